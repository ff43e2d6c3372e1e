/*
 * Draws and lays out lightweight controls inside one Android View, forming a parent/child tree in
 * which each node holds an offset from its parent, a size and an optional scroll offset for its
 * children. GetWindowRect walks up through the parents to turn those offsets into view
 * coordinates, and HitTest walks down to find the deepest visible node under a point. The text
 * helpers share one static Paint and a cached font size. GetTextHeight repeats DrawText's wrapping
 * so that callers can size a box before drawing into it. The bitmap helpers decode resources or
 * files and scale or subsample them.
 */
package com.view.DirectUIView;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Vector;

/*
 * 直接绘制控件
 * */

public abstract class DirectUIWindowBase {
    /**
     * Guards changes to m_childs in AddChild and the RemoveChild methods.
     */
    public Object m_Lock = new Object();

    private DisplayMetrics m_metrics = null;
    /**
     * One Paint shared by every control, so the colour, text size, alignment and underline set by
     * one call stay in effect until another call changes them.
     */
    protected static Paint m_Paint = null;
    /**
     * Zero means the paint's text size may not match any cached font, so DrawText must set it
     * again; the measuring methods reset this to zero because they change the size themselves.
     */
    private static int m_nLastFont = 0;                                //DrawText 上次使用的字号
    /**
     * Height (bottom minus top) and descent (bottom) from the font metrics of m_nLastFont;
     * DrawText reuses them while the font size stays the same.
     */
    private static float m_nLastFontHeight = 0;
    private static float m_nLastFontBottom = 0;

    protected Vector<DirectUIWindowBase> m_childs = new Vector<DirectUIWindowBase>();    //子窗口列表
    protected Point m_dragPt = new Point(0, 0);                        //按下点
    protected boolean m_bPress = false;                                //是否在按下时，对于在Tab子控件有用

    protected Point m_topLeft = new Point(0, 0);                    //本子控件左上角坐标，相对于ScrollView
    protected Point m_wndSize = new Point(0, 0);                    //本控件大小
    protected Point m_ViewSize = new Point(0, 0);                    //ScrollView的滚动大小，只是在该控件作为ScrollView的Parent起作用
    protected Point m_OffsetPt = new Point(0, 0);                    //m_ViewSize*本控件位置 的偏移量，只是在该控件作为ScrollView的Parent起作用
    protected boolean m_bVisible = true;

    protected double m_nFlingG = 80;
    protected double m_nSpeedX = 0;
    protected double m_nSpeedY = 0;
    public final static int TIME_SPACE = 2;

    //函数参数用
    public static final long DT_LEFT = 0;
    /**
     * Horizontal values occupy the low bits and vertical values the next bits, so one of each can
     * be ORed together; DT_LEFT and DT_TOP are both zero. DrawText chooses wrapping or truncation
     * from its bSingleLine argument.
     */
    public static final long DT_CENTER = 1;
    public static final long DT_RIGHT = 2;

    public static final long DT_TOP = 0;
    public static final long DT_VCENTER = 4;
    public static final long DT_BOTTOM = 8;

    public static final long DT_WORDBREAK = 16;    //自动换行,SINGLELINE>WORDBREAK,第一个参数宽度，第二行参数是高度，不用写left
    public static final long DT_SINGLELINE = 32;	//单行,不自动换行，多余的省略号..代替
    public static final long DT_CALCULATE = 64;	//只计算大小，不画图
    public static final long DT_UNDERLINE = 128;    //加下划线

    /**
     * Both edges are inclusive, so a point on rc.right or rc.bottom counts as inside.
     */
    public boolean PtInRect(Rect rc, int x, int y) {
        return (x >= rc.left && x <= rc.right && y >= rc.top && y <= rc.bottom);
    }

    //控件消息函数,改变后需要重画
    public void PostInvalidate() {
        // Marks this control as needing a repaint, which IsInValidate reports, and asks the host
        // View to redraw.
        m_bInvalidate = true;
        GetView().postInvalidate();
    }

    public void PostInvalidate(Rect rc) {
        m_bInvalidate = true;
        GetView().postInvalidate(rc.left, rc.top, rc.right, rc.bottom);
    }

    public boolean IsPressed() {
        return m_bPress;
    }

    public Point GetPressPoint() {
        return new Point(m_dragPt);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //设置一直按下状态
    public void SetPress(boolean bPress) {
        m_bPress = bPress;
    }

    //设置一次按下状态
    public void Press(boolean bPress, float x, float y) {
        // The coordinates are truncated to int. Unlike SetPress, this also redraws the whole host
        // View so the pressed look shows at once.
        m_dragPt.x = (int) x;
        m_dragPt.y = (int) y;
        m_bPress = bPress;
        GetView().postInvalidate();
    }

    /**
     * The default gesture and touch handlers do nothing and return false (not consumed);
     * subclasses override the ones they need.
     */
    public boolean onDown(MotionEvent event) {
        return false;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent event) {
        return;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent event) {
        return;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    //座标事件函数
    DirectUIWindowBase HitTest(float x, float y)    //在View里面的，返回自己
    {
        DirectUIWindowBase pRetView = null;
        Rect rc = GetWindowRect();
        int iCnt = GetChildCount();

        // A hidden control hides its whole subtree, because its children are never tested.
        if (!this.IsWindowVisible()) return null;

        // Children are tried from the last added to the first, so a later child wins where two
        // overlap, and the deepest hit is returned before this control's own rectangle is checked.
        for (int i = iCnt - 1; i >= 0; i--)
        {
            pRetView = GetChild(i).HitTest(x, y);
            if (pRetView != null)
                return pRetView;
        }

        if (!PtInRect(rc, (int) x, (int) y)) pRetView = null;
        else pRetView = this;

        return pRetView;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    public void Draw(Canvas canvas, Rect invalidRect) {
    }

    public void DrawFinish(Canvas canvas, Rect invalidRect) {
    }

    /**
     * Creates the shared paint with anti-aliasing, bitmap filtering, subpixel text and a shadow of
     * radius 3 offset by 3,3.
     */
    public void InitPaint() {
        m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.SUBPIXEL_TEXT_FLAG);
        m_Paint.setAntiAlias(true);
        m_Paint.setFilterBitmap(true);
        m_Paint.setSubpixelText(true);
        m_Paint.setShadowLayer(3, 3, 3, 0x131517);
    }

    /**
     * Quadratic ease-out over t = nCurCnt / nTotalCnt, giving nLength * t * (2 - t) + nLength,
     * which rises from nLength at t = 0 to 2 * nLength at t = 1. Example: nLength 100, 5 of 10
     * gives 100 * 0.5 * 1.5 + 100 = 175.
     */
    public static double GetOffset(double nLength, double nCurCnt, double nTotalCnt) {
        return -nLength * nCurCnt / nTotalCnt * (nCurCnt / nTotalCnt - 2) + nLength;
    }

    /**
     * Truncates GetOffset's result to an int.
     */
    public static int GetMotionNextOffset(double nLength, double nCurCnt, double nTotalCnt, double nTurnNum) {
        return (int) GetOffset(nLength, nCurCnt, nTotalCnt);
    }

    ////////////////////////////////////////////文本属性
    public int GetTextWidth(String sText, Rect rc, int nFontSize) {
        // Only the text before the first newline is measured, and the result is capped at
        // rc.width(). Example: a 180px line in a 150px-wide rc gives 150. A null string gives 0.
        int nRet = 0;
        int nEnter = (sText == null) ? -1 : sText.indexOf('\n');
        if (nEnter >= 0)
            sText = String.format("%s", sText.substring(0, nEnter));    //只画上面一行就好了

        if (sText != null) {
            if (m_Paint == null) InitPaint();
            if (m_metrics == null) {
                m_metrics = new DisplayMetrics();
                GetActivity().getWindowManager().getDefaultDisplay().getMetrics(m_metrics);
            }
            m_Paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nFontSize, m_metrics));
            // The size just set may differ from the one DrawText cached, so DrawText is forced to
            // set it again.
            m_nLastFont = 0;
            nRet = (int) m_Paint.measureText(sText);
            if (nRet > rc.width()) nRet = rc.width();
        }
        return nRet;
    }

    /**
     * Line height is the font height plus one sixth of it. Example: if bottom minus top is 36px,
     * the result is 36 + 6 = 42.
     */
    public int GetTextLineHeight(int nFontSize) {
        Paint.FontMetrics fm;

        if (m_Paint == null) InitPaint();
        if (m_metrics == null) {
            m_metrics = new DisplayMetrics();
            GetActivity().getWindowManager().getDefaultDisplay().getMetrics(m_metrics);
        }

        m_Paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nFontSize, m_metrics));
        m_nLastFont = 0;
        fm = m_Paint.getFontMetrics();
        float nFontHeight = fm.bottom - fm.top;
        float nLineHeight = nFontHeight / 6;
        return (int) (nLineHeight + nFontHeight);
    }

    /**
     * Splits the text into lines the same way DrawText does and returns the number of lines times
     * GetTextLineHeight's value. Unlike DrawText it does not stop at rc.bottom, so it counts every
     * line. With bSingleLine the result is always one line, and null text gives 0.
     */
    public int GetTextHeight(String sText, Rect rc, int nFontSize, boolean bSingleLine) {
        int nLine = 0;                  //行数
        String sText1 = null;
        String sText2 = null;

        Paint.FontMetrics fm;
        if (sText == null) return 0;
        if (m_Paint == null) InitPaint();

        if (m_metrics == null) {
            m_metrics = new DisplayMetrics();
            GetActivity().getWindowManager().getDefaultDisplay().getMetrics(m_metrics);
        }
        m_Paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nFontSize, m_metrics));
        m_nLastFont = 0;
        //字符串长，文字多了 nextline　顶格输入
        while (true) {
            // Each pass takes one line off the front of sText into sText1 and leaves the rest in
            // sText2; the loop ends on the pass that leaves nothing behind.
            int nEnter = sText.indexOf('\n');

            if (!bSingleLine && (nEnter >= 0 || m_Paint.measureText(sText) > rc.width())) {
                boolean bSplite = true;
                boolean bEnd = false;
                if (nEnter >= 0)//单行是否带固定回车？没见过
                {
                    sText1 = String.format("%s", sText.substring(0, nEnter));
                    sText2 = String.format("%s", sText.substring(nEnter + 1));

                    // When the segment before the newline fits, it becomes the line without a
                    // width search. When it does not fit, the width search below runs over the
                    // whole remaining text.
                    if (m_Paint.measureText(sText1) <= rc.width())
                        bSplite = false;
                    else
                        sText2 = null;
                }

                int nStart = 0;
                int nEnd = sText.length();
                // Binary search for the longest prefix whose measured width fits rc.width().
                // nStart is the longest length known to fit and nEnd is the upper bound. Example:
                // 10 chars of 15px in 100px: mid 5 (75) fits, mid 7 (105) doesn't, mid 6 (90)
                // fits, then the last step tries 7, fails and settles on 6.
                while (bSplite) {
                    int nCnt = (nStart + nEnd) / 2;
                    // Once the bracket has narrowed to one character, nStart + 1 is tried once as
                    // the final step, and bEnd makes that the last pass.
                    if (nCnt == nStart) {
                        if (nStart + 1 < sText.length()) nCnt = nStart + 1;            //TODO:char 其实这样可能有问题
                        bEnd = true;
                    }
                    int nLen1 = (int) m_Paint.measureText(sText.substring(0, nCnt));
                    if (nLen1 < rc.width()) {
                        nStart = nCnt;
                        if (bEnd) nEnd = nStart; //跳一步，且首末已经跳过了
                    } else if (nLen1 == rc.width()) {
                        nStart = nCnt;
                        nEnd = nStart;
                    } else {
                        nEnd = nCnt;
                        if (bEnd) {
                            nEnd--;
                            nStart = nEnd;
                        } else if (nStart + 1 == nEnd)
                            nEnd = nStart;

                    }

                    // Keeps searching until the final step has run or the bracket has closed.
                    if (!bEnd && nStart != nEnd || nStart >= sText.length()) continue;                                        //为了字符串都显示，比如一个很长的字符串穿
                    //分割出字符串中没有上下空格的字符串,支持大小写
                    // A line narrower than one char still takes one.
                    if (nStart == 0) nStart = 1;
                    // A cut between two ASCII letters is moved back to just after the last
                    // non-letter, so English words are not split. Example: "hello wo|rld" moves to
                    // "hello |world". A run of letters back to the start keeps the original cut.
                    char cKey = sText.charAt(nStart - 1);
                    char cKey2 = sText.charAt(nStart);
                    if ((cKey >= 'a' && cKey <= 'z' || cKey >= 'A' && cKey <= 'Z') &&
                            (cKey2 >= 'a' && cKey2 <= 'z' || cKey2 >= 'A' && cKey2 <= 'Z')) {
                        for (int i = nStart - 1; i >= 0; i--) {
                            char cKey1 = sText.charAt(i);
                            if ((cKey1 >= 'a' && cKey1 <= 'z') || (cKey1 >= 'A' && cKey1 <= 'Z'))
                                continue;
                            nStart = i + 1;
                            break;
                        }
                    }
                    sText1 = String.format("%s", sText.substring(0, nStart));
                    sText2 = String.format("%s", sText.substring(nStart));
                    break;
                }
            } else if (bSingleLine) {
                // Single-line mode keeps only the first line. Any text wider than rc is cut to fit
                // and "..." is appended.
                if (nEnter >= 0)
                    sText = String.format("%s", sText.substring(0, nEnter));    //只画上面一行就好了

                if ((m_Paint.measureText(sText) > rc.width())) {
                    // The prefix has to leave room for the ellipsis, so the search limit is rc
                    // width minus the width of "...".
                    int nRcWidth = (int) (rc.width() - m_Paint.measureText("..."));
                    {
                        int nStart = 0;
                        int nEnd = sText.length();
                        boolean bEnd = false;
                        while (true) {
                            int nCnt = (nStart + nEnd) / 2;
                            if (nCnt == nStart) {
                                if (nStart + 1 < sText.length()) nCnt = nStart + 1;            //TODO:char 其实这样可能有问题
                                bEnd = true;
                            }
                            int nLen1 = (int) m_Paint.measureText(sText.substring(0, nCnt));
                            if (nLen1 < nRcWidth) {
                                nStart = nCnt;
                                if (bEnd)                nEnd = nStart; //跳一步，且首末已经跳过了
                            } else if (nLen1 == nRcWidth) {
                                nStart = nCnt;
                                nEnd = nStart;
                            } else {
                                nEnd = nCnt;
                                if (bEnd) {
                                    nEnd--;
                                    nStart = nEnd;
                                } else if (nStart + 1 == nEnd)
                                    nEnd = nStart;
                            }
                            if (bEnd || nStart == nEnd) {
                                sText1 = String.format("%s", sText.substring(0, nStart));
                                sText1 += "...";
                                break;
                            }
                        }
                    }
                }
            }

            // Every pass adds one line, including the last, shorter line that ends the loop.
            nLine++;
            if (sText2 == null) {
                //再计算一个fontheight
                fm = m_Paint.getFontMetrics();
                float nFontHeight = fm.bottom - fm.top;
                float nLineHeight = nFontHeight / 6;
                int nRet = (int) (nLineHeight + nFontHeight);
                return nLine * nRet;
            }

            sText = sText2;
            sText2 = null;
        }
    }

    /**
     * Draws the text at rc with the given size, colour and DT_ flags and returns the rectangle of
     * the last line handled. The top of that rectangle is the baseline y and its height is one
     * font height. With DT_CALCULATE only the rectangle is computed. Lines that overflow are drawn
     * by calling this method again on the remainder, until the next line would pass rc.bottom.
     * Null text returns null.
     */
    public Rect DrawText(Canvas canvas, Rect rc, String sText, int nFontSize, int color, long uFormat, boolean bSingleLine) {
        Rect rcRet = new Rect();

        Paint.FontMetrics fm;
        String sText1 = null;
        String sText2 = null;
        if (sText == null) return null;

        if (m_Paint == null) InitPaint();
        if (m_metrics == null) {
            m_metrics = new DisplayMetrics();
            GetActivity().getWindowManager().getDefaultDisplay().getMetrics(m_metrics);
        }
        m_Paint.setColor(color);
        // The text size is set only when the size changes, relying on m_nLastFont as the cache
        // key.
        if (m_nLastFont != nFontSize)
            m_Paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, nFontSize, m_metrics));

        //字符串长，文字多了 nextline　顶格输入
        {
            int nEnter = sText.indexOf('\n');
            if (!bSingleLine && (nEnter >= 0 || m_Paint.measureText(sText) > rc.width())) {
                boolean bSplite = true;
                boolean bEnd = false;
                if (nEnter >= 0)//单行是否带固定回车？没见过
                {
                    sText1 = String.format("%s", sText.substring(0, nEnter));
                    sText2 = String.format("%s", sText.substring(nEnter + 1));

                    // Unlike GetTextHeight, both parts are cleared when the first segment is too
                    // wide, so sText1 comes only from the width search.
                    if (m_Paint.measureText(sText1) <= rc.width()) {
                        bSplite = false;
                    } else {
                        sText1 = null;
                        sText2 = null;
                    }
                }

                int nStart = 0;
                int nEnd = sText.length();
                while (bSplite) {
                    int nCnt = (nStart + nEnd) / 2;
                    if (nCnt == nStart) {
                        if (nStart + 1 < sText.length()) nCnt = nStart + 1;            //TODO:char 其实这样可能有问题
                        bEnd = true;
                    }
                    int nLen = (int) m_Paint.measureText(sText.substring(0, nCnt));
                    if (nLen < rc.width()) {
                        nStart = nCnt;
                        if (bEnd) nEnd = nStart; //跳一步，且首末已经跳过了
                    } else if (nLen == rc.width()) {
                        nStart = nCnt;
                        nEnd = nStart;
                    } else {
                        nEnd = nCnt;
                        if (bEnd) {
                            nEnd--;
                            nStart = nEnd;
                        } else if (nStart + 1 == nEnd)
                            nEnd = nStart;
                    }
                    if (!bEnd && nStart != nEnd || nStart >= sText.length()) continue;                                        //为了字符串都显示，比如一个很长的字符串穿
                    //分割出字符串中没有上下空格的字符串,支持大小写
                    // A line narrower than one char still takes one.
                    if (nStart == 0) nStart = 1;
                    // Same word-boundary backtrack as in GetTextHeight: a cut inside an ASCII word
                    // moves back to the word's start.
                    char cKey = sText.charAt(nStart - 1);
                    char cKey2 = sText.charAt(nStart);
                    if ((cKey >= 'a' && cKey <= 'z' || cKey >= 'A' && cKey <= 'Z') &&
                            (cKey2 >= 'a' && cKey2 <= 'z' || cKey2 >= 'A' && cKey2 <= 'Z')) {
                        for (int i = nStart - 1; i >= 0; i--) {
                            char cKey1 = sText.charAt(i);
                            if ((cKey1 >= 'a' && cKey1 <= 'z') || (cKey1 >= 'A' && cKey1 <= 'Z'))
                                continue;
                            nStart = i + 1;
                            break;
                        }
                    }

                    sText1 = String.format("%s", sText.substring(0, nStart));
                    sText2 = String.format("%s", sText.substring(nStart));
                    break;
                }
            } else if (bSingleLine) {
                if (nEnter >= 0)
                    sText = String.format("%s", sText.substring(0, nEnter));    //只画上面一行就好了

                if ((m_Paint.measureText(sText) > rc.width())) {
                    int nRcWidth = (int) (rc.width() - m_Paint.measureText("..."));
                    {
                        int nStart = 0;
                        int nEnd = sText.length();
                        boolean bEnd = false;
                        while (true) {
                            int nCnt = (nStart + nEnd) / 2;
                            if (nCnt == nStart) {
                                if (nStart + 1 < sText.length()) nCnt = nStart + 1;            //TODO:char 其实这样可能有问题
                                bEnd = true;
                            }
                            int nLen = (int) m_Paint.measureText(sText.substring(0, nCnt));
                            if (nLen < nRcWidth) {
                                nStart = nCnt;
                                if (bEnd) nEnd = nStart; //跳一步，且首末已经跳过了
                            } else if (nLen == nRcWidth) {
                                nStart = nCnt;
                                nEnd = nStart;
                            } else {
                                nEnd = nCnt;
                                if (bEnd) {
                                    nEnd--;
                                    nStart = nEnd;
                                } else if (nStart + 1 == nEnd)
                                    nEnd = nStart;
                            }
                            if (bEnd || nStart == nEnd) {
                                sText1 = String.format("%s", sText.substring(0, nStart));
                                sText1 += "...";
                                break;
                            }
                        }
                    }
                }
            }
        }

        // No split or truncation happened, so the whole string is one line.
        if (sText1 == null) sText1 = String.format("%s", sText);

        // Underline is switched on only for this call and switched off again before returning, so
        // the shared paint does not carry it into other controls' text.
        if ((uFormat & DT_UNDERLINE) != 0) m_Paint.setUnderlineText(true);
        if ((uFormat & DT_CENTER) != 0)
            m_Paint.setTextAlign(Paint.Align.CENTER);
        else if ((uFormat & DT_RIGHT) != 0)
            m_Paint.setTextAlign(Paint.Align.RIGHT);
        else
            m_Paint.setTextAlign(Paint.Align.LEFT);
        float nFontHeight;
        // Font metrics are read only when the size differs from the cached one, and are then
        // stored in the static height and descent.
        if (m_nLastFont != nFontSize) {
            fm = m_Paint.getFontMetrics();
            nFontHeight = fm.bottom - fm.top;
            m_nLastFontBottom = fm.bottom;
            m_nLastFontHeight = nFontHeight;
        } else
            nFontHeight = m_nLastFontHeight;
        m_nLastFont = nFontSize;

        //文字基线位置
        float nLineHeight = nFontHeight / 2 + 2;
        // nLineHeight is the baseline's distance below rc.top. By default it is half the font
        // height plus 2, plus 2 more when uFormat is exactly 0. DT_VCENTER centres the font box
        // and sits the baseline its descent above the box's bottom. Example: height 100, font 40,
        // descent 8 gives 100 - 30 - 8 = 62.
        if ((uFormat & DT_VCENTER) != 0)
            nLineHeight = rc.height() - (rc.height() - nFontHeight) / 2 - m_nLastFontBottom;
        else if ((uFormat & DT_BOTTOM) != 0)
            nLineHeight = rc.height() - m_nLastFontBottom - 2;
        else if (uFormat == DT_LEFT)
            nLineHeight += 2;

        // For centred text the x passed to drawText is the middle of rc, because the paint is in
        // CENTER alignment. The returned left edge is then worked out as the middle minus half the
        // measured width.
        if ((uFormat & DT_CENTER) != 0) {
            if ((uFormat & DT_CALCULATE) == 0)
                canvas.drawText(sText1, rc.left + rc.width() / 2, rc.top + nLineHeight, m_Paint);
            rcRet.left = (int) (rc.left + rc.width() / 2 - m_Paint.measureText(sText1) / 2);
            rcRet.top = (int) (rc.top + nLineHeight);
            rcRet.right = (int) (rcRet.left + m_Paint.measureText(sText1));
            rcRet.bottom = (int) (rcRet.top + nFontHeight);
        } else {
            // A right-aligned line ends at rc.right.
            if ((uFormat & DT_CALCULATE) == 0)
                canvas.drawText(sText1, (uFormat & DT_RIGHT) != 0 ? rc.right : rc.left, rc.top + nLineHeight, m_Paint);

            rcRet.left = rc.left;
            rcRet.top = (int) (rc.top + nLineHeight);
            rcRet.right = (int) (rc.left + m_Paint.measureText(sText1));
            rcRet.bottom = (int) (rcRet.top + nFontHeight);
        }
        // The next line's rc starts half a font height below this line's baseline. Example: rc
        // 0..100, font 40, uFormat 0: baseline 24, next top 44, and 44 + 40 < 100 so a second line
        // is drawn; the third would start at 88, which fails the check.
        if (sText2 != null) {
            Rect nRc = new Rect(rc);
            nRc.top = (int) (rcRet.top + nFontHeight / 2);
            if (nRc.top + nFontHeight < rc.bottom)//能显示的区间
            {
                // Clearing DT_VCENTER makes later lines sit from the top of their shifted rc
                // rather than being centred again.
                if ((uFormat & DT_VCENTER) != 0) uFormat &= ~DT_VCENTER;    //第二行置顶
                rcRet = DrawText(canvas, nRc, sText2, nFontSize, color, uFormat, bSingleLine);
            }
        }

        if ((uFormat & DT_UNDERLINE) != 0) m_Paint.setUnderlineText(false);

        return rcRet;
    }

    //////////////////////////////////////////////窗口属性
    public abstract View GetView();

    public abstract Activity GetActivity();

    public abstract Rect GetViewRect();

    public abstract void HookTouchEvent(DirectUIWindowBase pView);

    public abstract void SendEmptyMessage(int uMsg);

    public abstract void SendMessage(Message msg);

    public abstract int ZoomByDpi(int xy);

    public abstract int ZoomNum(int xy);

    /**
     * This changes only the offset from the parent; onSizeChanged is not called.
     */
    public void MoveWindow(int x, int y) {
        m_topLeft.x = x;
        m_topLeft.y = y;
    }

    /**
     * The old size is always reported as 0,0.
     */
    public void SetWindowRect(int x, int y, int w, int h) {
        m_topLeft.x = x;
        m_topLeft.y = y;
        m_wndSize.x = w;
        m_wndSize.y = h;
        onSizeChanged(w, h, 0, 0);
    }

    public boolean IsWindow() {
        return true;
    }

    protected boolean m_bInvalidate = false;

    public boolean IsInValidate() {
        return m_bInvalidate;
    }

    /**
     * Both IsWindow and the visibility flag must hold.
     */
    public boolean IsWindowVisible() {
        if (!IsWindow()) return false;
        return m_bVisible;
    }

    public void SetVisible(boolean bVisible) {
        m_bVisible = bVisible;
        OnVisibleChanged();//回调，用来改变其他控件的显示属性
    }

    public void OnVisibleChanged() {
    }

    public void DoClick(DirectUIWindowBase view) {
    }

    public int GetChildCount() {
        return m_childs.size();
    }

    /**
     * An index at or past the end gives null. A negative index is passed to Vector.get, which
     * throws.
     */
    public DirectUIWindowBase GetChild(int nAt) {
        if (nAt >= GetChildCount()) return null;
        return m_childs.get(nAt);
    }

    /**
     * Subtracts this control's window origin, so a point in view coordinates becomes relative to
     * the control's top-left corner.
     */
    public Point ScreenToClient(Point pt) {
        Rect rcWin = GetWindowRect();
        Point ptRet = new Point(0, 0);

        ptRet.x = pt.x - rcWin.left;
        ptRet.y = pt.y - rcWin.top;
        return ptRet;
    }

    /**
     * Keeps rc's width and height and moves its origin by this control's window origin.
     */
    public Rect ScreenToClient(Rect rc) {
        int nWidth = rc.width();
        int nHeight = rc.height();
        Rect rcWin = GetWindowRect();
        rcWin.left = rc.left - rcWin.left;
        rcWin.top = rc.top - rcWin.top;
        rcWin.right = rcWin.left + nWidth;
        rcWin.bottom = rcWin.top + nHeight;
        return rcWin;
    }

    //控件操作函数
    public void AddChild(DirectUIWindowBase ctrl) {
        // The child's parent link is set before it is added, so GetWindowRect on the child already
        // resolves through this control.
        synchronized (m_Lock) {
            ctrl.m_ParentView = this;
            m_childs.add(ctrl);
        }
    }

    public void RemoveChild(DirectUIWindowBase ctrl) {
        synchronized (m_Lock) {
            // Matching is by identity, scanning from the end. Only the last occurrence is removed.
            for (int i = m_childs.size() - 1; i >= 0; i--)
                if (m_childs.get(i) == ctrl) {
                    m_childs.remove(i);
                    break;
                }
        }
    }

    void RemoveChild(int nAt) {
        // Indexes at or past the end are ignored.
        synchronized (m_Lock) {
            // Indexes at or past the end are ignored. A negative index is passed to Vector.remove,
            // which throws.
            if (nAt >= GetChildCount()) return;
            m_childs.remove(nAt);
        }
    }

    public DirectUIWindowBase GetParent() {
        return m_ParentView;
    }

    protected DirectUIWindowBase m_ParentView = null;

    public void SetScrollViewOffsetPt(Point pt) {
        Rect rc;
        // The given Point object itself is stored and its x is forced to 0, so only vertical
        // scrolling exists. y is clamped to 0..(content height - client height). Example: content
        // 1000, client 300, a request of 900 becomes 700.
        m_OffsetPt = pt;
        m_OffsetPt.x = 0;

        rc = GetClientRect();
        if (m_OffsetPt.y < 0) m_OffsetPt.y = 0;
        if (m_OffsetPt.y > m_ViewSize.y - rc.height()) m_OffsetPt.y = m_ViewSize.y - rc.height();
    }

    public void SetScrollViewSize(Point sz) {
        // Compares object references, not coordinates, and then stores the given Point itself.
        if (m_ViewSize != sz) {
            m_ViewSize = sz;
            CalcScrollSize();
        }
    }

    private void CalcScrollSize() {
    }

    public Point GetScrollViewOffsetPt() {
        return new Point(m_OffsetPt);
    }

    /**
     * Builds the rectangle in view coordinates by recursion. The root starts from GetViewRect, and
     * each level adds its own m_topLeft and subtracts its parent's scroll offset. Example: parent
     * at top 100 scrolled by 40, child at (10,50) sized 200x30: top 100 - 40 + 50 = 110, left 10,
     * right 210, bottom 140.
     */
    public Rect GetWindowRect() {
        Rect rc;
        if (m_ParentView != null) {
            rc = m_ParentView.GetWindowRect();
            rc.top -= m_ParentView.m_OffsetPt.y;
            rc.left -= m_ParentView.m_OffsetPt.x;
        } else {
            rc = GetViewRect();
        }

        rc.top += m_topLeft.y;
        rc.left += m_topLeft.x;
        rc.right = rc.left + m_wndSize.x;
        rc.bottom = rc.top + m_wndSize.y;
        return rc;
    }

    public Rect GetClientRect() {
        return new Rect(0, 0, m_wndSize.x, m_wndSize.y);
    }

    /////////////////////////////////////////////////虚拟函数
    ///////////////消息
    public void OnTimer(int nTimer) {
    }

    public boolean OnHandleMessage(Message msg) {
        return false;
    }

    public void ClearResource() {
    }

    /**
     * Decodes the resource and scales it to exactly nWidth x nHeight with filtering, recycling the
     * unscaled original when a new bitmap was made. If scaling throws, the unscaled decode is
     * returned; a failed decode returns null.
     */
    public static Bitmap LoadBitmapEx(Resources r, int id, int nWidth, int nHeight) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(r, id);
            if (bmp == null) return null;
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
            if (bitmapScaled != bmp)
                try {
                    bmp.recycle();
                } catch (Throwable e) {
                }
            return bitmapScaled;
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        return bmp;
    }

    public Bitmap LoadBitmap(Resources r, int id) {
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeResource(r, id);
            if (bmp == null) return null;
            // When ZoomNum leaves 100 unchanged the zoom is taken as 1:1, and the decoded bitmap
            // is returned without scaling.
            if (ZoomNum(100) == 100) return bmp;                //自适应
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bmp, ZoomNum(bmp.getWidth()), ZoomNum(bmp.getHeight()), true);
            if (bitmapScaled != bmp)
                bmp.recycle();
            return bitmapScaled;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return bmp;
    }

    /**
     * Picks the subsampling factor as the smaller of the width ratio and the height ratio, rounded
     * down and never below 1, and only when the image is larger than requested in either
     * dimension. Example: 4000x3000 requested at 1000x1000 gives min(4, 3) = 3.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int roundedSize = 1;

        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int h = options.outWidth / reqWidth;
            int v = options.outHeight / reqHeight;

            roundedSize = (h < v ? h : v);
        }
        if (roundedSize < 1) roundedSize = 1;

        return roundedSize;
    }

    /**
     * Reads the file's size first with a bounds-only decode, then decodes with a sample size from
     * computeSampleSize. A null or missing file, or a failed retry, gives null.
     */
    public static Bitmap getBitmapFromFile(File dst, int width, int height) {
        if (null != dst && dst.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(dst.getPath(), opts);
            // With width or height 0 the request equals the image size, so the sample size comes
            // out as 1.
            if (width == 0 || height == 0) {
                //未指定大小时按原图大小
                width = opts.outWidth;
                height = opts.outHeight;
            }
            opts.inSampleSize = computeSampleSize(opts, width, height);
            if (opts.inSampleSize <= 1) opts.inSampleSize = 1;
            opts.inJustDecodeBounds = false;
            opts.inInputShareable = true;
            opts.inPurgeable = true;

            try {
                return BitmapFactory.decodeFile(dst.getPath(), opts);
            } catch (Throwable e) {
                e.printStackTrace();
                // After a failed decode, such as running out of memory, it collects garbage and
                // runs finalizers repeatedly, then retries in RGB_565. That format uses 2 bytes
                // per pixel instead of ARGB_8888's 4.
                try {
                    for (int i = 0; i < 20; i++) {
                        System.gc();
                        System.runFinalization();
                    }
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    return BitmapFactory.decodeFile(dst.getPath(), opts);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                }
            }
        }
        return null;
    }

    public abstract void SetFocus();

    public abstract SharedPreferences getConfigProperties();
}
