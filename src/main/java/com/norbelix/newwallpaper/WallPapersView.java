/*
 * Shows wallpaper thumbnails in a horizontally scrolling grid and handles pressing, tapping,
 * dragging, flinging and selection for editing. The wallpapers come from paged category queries,
 * searches, album-tag queries or the local pictures directory. Background AsyncTasks download
 * JSON, turn it into Wallpaper objects through getWallpaperList and append them to m_Data. When a
 * task finishes, it checks m_nCid and m_sTagUrl and drops its result if a newer request has
 * replaced it. Layout is column-major: GetItemRectEx computes each item's rect and caches it on
 * the item, and drawing, hit testing and scroll limits all use those rects shifted by m_nScrollX.
 * OnTimer posts fling steps to mHandler, which calls SetCurrentOffset to slow the scroll down.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.MotionEvent;

import com.dralafen.bitmapcache.bitmapDiskCache;
import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * m_nSpeedX, m_nFlingG, m_bPress and m_bVisible are not declared in this class, so they are
 * inherited from DirectUIWindow.
 */
public class WallPapersView extends DirectUIWindow {

    /**
     * OnTimer sends this message code to mHandler, with the elapsed milliseconds in arg1, so that
     * one fling step runs.
     */
    static final int MSG_ON_FLING = 1000;

    /**
     * These values are stored in WallpaperData.loadingState. Press retries the load when the state
     * is FAILED and ignores input while it is LOADING.
     */
    public static final int NORMAL = 0;
    public static final int LOADING = 1;
    public static final int FAILED = 2;
    public static final int END = 3;

    public static final int BASE_SCREEN_HEIGHT = 762;

    private int DEFICOSPEED = 2600;

    // data;
    private String m_sTagName;
    /**
     * Null means the view is in plain category mode. Any other value marks album, search or local
     * mode. A task result is kept only while this field still holds the very String object that
     * was handed to that task.
     */
    private String m_sTagUrl;

    private BaseResource m_wallPaper;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this limit is a number of entries, not
     * bytes. Keys are MD5 hashes of request URLs and values are raw JSON responses.
     */
    private LruCache<String, String> m_urlLruCache = new LruCache<String, String>(1024 * 1024 * 2);
    private internetImgMgr m_imgMgr = null;
    private WallpaperData m_Data;
    /**
     * Holds the category id of the latest category request. A LoadImgListTask started for any
     * other id discards its result.
     */
    private int m_nCid;
    /**
     * These two fields hold the fling state. m_nStartTime is the number of milliseconds since the
     * fling began, and m_nCurSpeed is the speed left over after deceleration.
     */
    private double m_nCurSpeed;
    private int m_nStartTime;
    private Paint m_DrawPaint;

    // UI;
    private Bitmap m_BmpdefIcon = null;
    private Bitmap m_BmpCheckBox_unSelect;
    private Bitmap m_BmpCheckBox_selectOk;
    private Bitmap m_AlbumArrowBmp;// 图集箭头（右侧）
    /**
     * Draw copies m_nScrollX into this field at the start of each frame, so every visibility and
     * drawing calculation in that frame uses the same offset.
     */
    private int m_nCurrentOffset;
    /**
     * Holds the cached leftmost scroll position, which is zero or negative. A value of 0 means it
     * has not been computed, so whenever m_Data changes this field is set back to 0 to force a
     * recalculation.
     */
    private int m_nMaxScrollX;
    /**
     * These are cached layout sizes in pixels. A value of 0 means the size has not been computed
     * yet.
     */
    private int m_nItemHeightP;
    private int m_nItemWidthP;
    private int m_nItemSpace;
    /**
     * Set when a press interrupts a running fling. onSingleTapUp does not treat the touch as an
     * item tap while this flag is set.
     */
    private boolean m_bStopScroll;
    /**
     * While this flag is true, Draw and the task callbacks return without doing anything.
     */
    private boolean m_bClearResource = false;
    private boolean m_bShowTips = false;
    /**
     * Becomes true once a real thumbnail, not the placeholder, has been drawn. Draw uses it to
     * decide when tips may be shown.
     */
    private boolean m_bShowImg = false;
    private boolean m_bShowCheckBox = false;

    /**
     * m_nScrollX ranges from GetMaxScrollX() up to 0. m_nScrollY is set from outside through
     * SetScrollY, and horizontal dragging only works while it is 0.
     */
    private int m_nScrollX, m_nScrollY;
    /**
     * These fields drive the loading spinner: m_nLostTime adds up milliseconds, and m_nAngle
     * advances by 30 degrees about every 100 ms.
     */
    private int m_nLostTime, m_nAngle;

    private boolean m_bIsLocalEdit = false;// 是否在本地编辑
    private boolean m_bLoadFinish = false;

    /**
     * Splits str on any of the characters in sSpliteKey and returns the value of the first token
     * that contains sName and splits on '=' into exactly two parts. For example, with
     * "a=1&cid=7&n=2", the name "cid" and the separator "&", the token "cid=7" yields "7". The
     * match uses contains, so a token such as "xcid=5" would also match. The method returns null
     * when no token qualifies.
     */
    public static String GetSubKeyValue(String str, String sName, String sSpliteKey) {
        String strRet = null;

        StringTokenizer st = new StringTokenizer(str, sSpliteKey);
        String strs[] = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            strs[i] = st.nextToken();
            if (strs[i].contains(sName)) {
                StringTokenizer st2 = new StringTokenizer(strs[i], "=");
                // A token such as "cid=" gives only one part here, so it is skipped and the search
                // continues with the next token.
                if (st2.countTokens() == 2) {
                    st2.nextToken();
                    strRet = st2.nextToken();
                    break;
                }
            }

            i++;
        }
        return strRet;
    }

    private void ShowWallPaperGroup() {
        int nCid = -1;
        // Integer.valueOf throws NumberFormatException if the extracted value is not numeric. If
        // there is no cid, nCid stays -1.
        String sCid = GetSubKeyValue(m_wallPaper.getDownloadUrl(), "cid", "&");
        if (sCid != null) {
            nCid = Integer.valueOf(sCid);
        }

        // The list is cleared and m_nCid is updated before the task starts, so any task still
        // running for an earlier category fails the cid check in onPostExecute. The start
        // parameter below is m_Data.size(), which is always 0 at this point.
        m_Data.clearData();
        m_nCid = nCid;
        LoadImgListTask LoadImgs = new LoadImgListTask();
        LoadImgs.execute(String.format("%s&start=%d&count=99", m_wallPaper.getDownloadUrl(), m_Data.size()),
                Integer.valueOf(nCid));
    }

    public WallPapersView(DirectUIView MainView) {
        super(MainView);
        m_wallPaper = null;
        m_sTagName = null;
        m_sTagUrl = null;
        m_nCid = -1;
        m_nAngle = 0;
        m_nScrollX = 0;
        m_nScrollY = 0;
        m_nLostTime = 0;
        m_DrawPaint = null;
        m_nCurSpeed = 0;
        m_nStartTime = 0;
        m_bStopScroll = false;
        m_nOldOffsetX = 0;

        m_nMaxScrollX = 0;
        m_nItemHeightP = 0;
        m_nItemWidthP = 0;
        m_nItemSpace = 0;
        m_nCurrentOffset = 0;
        m_BmpCheckBox_unSelect = null;
        m_BmpCheckBox_selectOk = null;
        m_AlbumArrowBmp = null;
        m_bIsLocalEdit = false;
        m_bLoadFinish = false;

        m_nStartScrollX = 0;

        m_Data = new WallpaperData();

        // The returned value is discarded. IsNoShowTips reads the same "tips" key each time it is
        // called.
        getConfigProperties().getInt("tips", 0);
    }

    /**
     * Keeps only the ASCII digits of s, so "1,234 KB" becomes "1234". If there are no digits it
     * returns "0", so Long.valueOf and Integer.valueOf never receive an empty string. A sign or
     * decimal point is dropped as well: "-5" becomes "5" and "1.5" becomes "15".
     */
    public static String retriveDigit(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                buf.append(c);
            }
        }

        String ret = buf.toString();
        return ret.length() > 0 ? ret : "0";
    }

    /**
     * Turns each pair of hex characters into an int from 0 to 255, so "ff8000" becomes {255, 128,
     * 0} and "1a" becomes {26}. The text is lower-cased first, so upper-case digits work too. An
     * odd-length string throws StringIndexOutOfBoundsException when charAt(i + 1) reads past the
     * end.
     */
    public static int[] HexString2Bytes(String src) {
        int nRet[] = new int[src.length() / 2];

        byte av = 0, bv = 0;
        src = src.toLowerCase();
        for (int i = 0; i < src.length(); i += 2) {
            int n = 0;
            char a = src.charAt(i);
            char b = src.charAt(i + 1);
            if (a >= 0x61 && a <= 0x66)// a-f
                av = (byte) (a - 0x61 + 10);
            else
                if (a >= 0x30 && a <= 0x39)// 0-9
                    av = (byte) (a - 0x30);

            if (b >= 0x61 && b <= 0x66)// a-f
                bv = (byte) (b - 0x61 + 10);
            else
                if (b >= 0x30 && b <= 0x39)// 0-9
                    bv = (byte) (b - 0x30);

            // The high digit goes in, is shifted up four bits and is then combined with the low
            // digit. For 'f' and '8' that gives 15 << 4 | 8 = 248.
            n |= av;
            n = n << 4;
            n |= bv;

            nRet[i / 2] = n;
        }

        return nRet;
    }

    /**
     * Reads the "data" array into Wallpaper objects and never returns null. An element needs
     * either "id" or "pid" and either "download_url" or "url", otherwise it is skipped. If "data"
     * is missing, the stack trace is printed and the result is empty. Only when bNew is true is
     * album information read from "tempdata".
     */
    public static ArrayList<Wallpaper> getWallpaperList(JSONObject jsonContent, boolean bNew) {
        ArrayList<Wallpaper> wallpaperList = new ArrayList<Wallpaper>();
        try {
            JSONArray wallpaperArray = jsonContent.getJSONArray("data");
            for (int i = 0; i < wallpaperArray.length(); i++) {
                try {
                    JSONObject wallpaperObject = (JSONObject) wallpaperArray.opt(i);
                    Wallpaper wallpaper = new Wallpaper();
                    // "id" takes precedence over "pid", and whichever one is found becomes both
                    // the id and the resource id.
                    if (!wallpaperObject.isNull("id")) {
                        wallpaper.setId(wallpaperObject.getString("id"));
                        wallpaper.setResId(wallpaperObject.getString("id"));
                    } else if (!wallpaperObject.isNull("pid")) {
                        wallpaper.setId(wallpaperObject.getString("pid"));
                        wallpaper.setResId(wallpaperObject.getString("pid"));
                    } else {
                        continue;
                    }

                    if (!wallpaperObject.isNull("title")) {
                        wallpaper.setName(wallpaperObject.getString("title"));
                    }
                    if (!wallpaperObject.isNull("size")) {
                        // An exception here, for example a digit string too long for Long, is
                        // caught by the per-item catch before the item is added, so the item is
                        // left out.
                        String tmpStr = retriveDigit(wallpaperObject.getString("size"));
                        wallpaper.setSize(Long.valueOf(tmpStr));
                    }
                    if (!wallpaperObject.isNull("download_url")) {
                        wallpaper.setIconUrl(wallpaperObject.getString("download_url"));
                        wallpaper.setDownloadUrl(wallpaperObject.getString("download_url"));
                    } else if (!wallpaperObject.isNull("url")) {
                        wallpaper.setIconUrl(wallpaperObject.getString("url"));
                        wallpaper.setDownloadUrl(wallpaperObject.getString("url"));
                    } else {
                        continue;
                    }
                    // The item is added before the optional fields are read, so an exception
                    // further down still leaves it in the list with only some of its fields filled
                    // in.
                    wallpaperList.add(wallpaper);

                    if (!wallpaperObject.isNull("dl_cnt")) {
                        String tmpStr = retriveDigit(wallpaperObject.getString("dl_cnt"));
                        // If the digit string is too long for an int, NumberFormatException goes
                        // to the per-item catch, and the item stays in the list without the fields
                        // that follow.
                        wallpaper.setDownloadCount(Integer.valueOf(tmpStr));
                    } else if (!wallpaperObject.isNull("download_times")) {
                        String tmpStr = retriveDigit(wallpaperObject.getString("download_times"));
                        wallpaper.setDownloadCount(Integer.valueOf(tmpStr));
                    }
                    if (!wallpaperObject.isNull("format")) {
                        wallpaper.setFormat(wallpaperObject.getString("format"));
                    }
                    if (!wallpaperObject.isNull("cid")) {
                        wallpaper.setCategoryID(wallpaperObject.getString("cid"));
                    }
                    if (!wallpaperObject.isNull("update_time")) {
                        String tmpStr = retriveDigit(wallpaperObject.getString("update_time"));
                        wallpaper.setUpdateTime(Long.valueOf(tmpStr));
                    }
                    wallpaper.setCategoryCode("Wallpaper");
                    wallpaper.setCanBeCut(true);

                    // "tempdata" must be in the form "tag|name|hex" with all three parts
                    // non-empty. For example, "t|Name|ff8000" sets the album color to rgb(255,
                    // 128, 0). A hex part shorter than six characters gives fewer than three
                    // values, and nVec[2] then throws, which the per-item catch swallows.
                    if (bNew) {
                        if (!wallpaperObject.isNull("tempdata")) {
                            String strarray[] = wallpaperObject.getString("tempdata").split("\\|");
                            if (strarray != null
                                    && strarray.length >= 3
                                    && strarray[0].length() > 0 && strarray[1].length() > 0 && strarray[2].length() > 0) {
                                wallpaper.SetAlbumTag(strarray[0]);
                                wallpaper.SetAlbumName(strarray[1]);
                                int nVec[] = HexString2Bytes(strarray[2]);
                                wallpaper.SetAlbumBkgndColor(Color.rgb(nVec[0], nVec[1], nVec[2]));
                                wallpaper.SetAlbumType(true);
                            }
                        }
                    }

                    // The compression ratios are read in order, and the first missing key throws.
                    // Ratios set before that point are kept, the rest stay unset, and the item
                    // itself is kept.
                    try {
                        wallpaper.setIconCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("small_3g"))));
                        wallpaper.setInfoDownloadCompRatio(Integer.valueOf(retriveDigit(wallpaperObject
                                .getString("download_3g"))));
                        wallpaper.setInfoBigCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("big_3g"))));
                        wallpaper.setInfoMiddleCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("middle_3g"))));
                        wallpaper.setIcon2GCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("small_2g"))));
                        wallpaper.setInfo2GDownloadCompRatio(Integer.valueOf(retriveDigit(wallpaperObject
                                .getString("download_2g"))));
                        wallpaper.setInfo2GBigCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("big_2g"))));
                        wallpaper.setInfo2GMiddleCompRatio(Integer.valueOf(retriveDigit(wallpaperObject.getString("middle_2g"))));
                    } catch (Exception e) {

                    }
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wallpaperList;
    }

    /**
     * Divides the screen width by the item height, not the item width, and adds 1. For example, a
     * width of 1080 with a height of 300 gives 4. DrawEmpty uses this value to decide how many
     * placeholder columns to draw.
     */
    int GetRowCount() {
        return DirectUIView.m_nScreenWidth / GetItemHeight() + 1;
    }

    int GetLineCount() {
        if (DirectUIView.m_nScreenHeight > DirectUIView.m_nScreenWidth) {
            // Returns 3 rows in portrait. A square or landscape screen gives 2.
            return 3;
        } else {
            return 2;
        }
    }

    public boolean IsNoShowTips() {
        // Returns true only if tips have not yet been shown by this instance and the stored "tips"
        // setting is not 1.
        if (!m_bShowTips && getConfigProperties().getInt("tips", 0) != 1) {
            return true;
        }
        return false;
    }

    /**
     * Computes the negative scroll limit from the right edge of the last item. For example, a
     * right edge of 2000 in a client area 1080 wide gives -920, and content narrower than the
     * window gives 0. Because 0 also means "not computed", a 0 result is recalculated on every
     * call.
     */
    private int GetMaxScrollX() {
        int nRet = 0;
        Rect rcWin = GetClientRect();
        if (m_Data != null && m_Data.size() != 0) {
            if (m_nMaxScrollX != 0) {
                nRet = m_nMaxScrollX;
            } else {
                nRet = GetItemRectEx(m_Data.size() - 1, true).right - rcWin.width();
                if (nRet < 0)
                    nRet = 0;
                nRet = nRet * (-1);
                m_nMaxScrollX = nRet;
            }
        }
        return nRet;
    }

    /**
     * Computes (screen height - ZoomNum(135) - space - (rows - 1) * (space / 2)) / rows. For 3
     * rows and a space of 8, the subtraction is 8 + 2 * 4 = 16 pixels plus the zoomed margin. The
     * value is cached once and not recalculated by this class afterwards.
     */
    private int GetItemHeight() {
        if (m_nItemHeightP == 0) {
            double nHeight;
            int nCount = GetLineCount();
            int nSpace = GetItemSpace();
            nHeight = (MainWindow.m_nScreenHeight - ZoomNum(135) - nSpace - (nCount - 1)
                    * (nSpace / 2))
                    / nCount;
            m_nItemHeightP = (int) nHeight;
        }
        return m_nItemHeightP;
    }

    private int GetItemWidth() {
        if (m_nItemWidthP == 0) {
            // The width keeps a 205:200 ratio to the height and is truncated, so a height of 300
            // gives a width of 307.
            m_nItemWidthP = (int) (GetItemHeight() * 205.0 / 200);
        }
        return m_nItemWidthP;
    }

    int GetItemSpace() {
        if (m_nItemSpace == 0) {
            m_nItemSpace = ZoomByDpi(4);
        }
        return m_nItemSpace;
    }

    /**
     * Lays out slot i column by column: the column is i / rows and the row is i % rows, with
     * space/2 as both the margin and the gap. For example, with 3 rows, a space of 8, a width of
     * 307 and a height of 300, slot 4 is column 1, row 1, with left 4 + 307 + 4 = 315 and top 4 +
     * 300 + 4 = 308.
     */
    Rect GetItemBaseRect(int i) {
        int w = GetItemWidth();
        int h = GetItemHeight();
        Rect rcRet = GetClientRect();
        int nSpace = GetItemSpace();
        int nLineNum = GetLineCount();
        rcRet.left = i / nLineNum * (nSpace / 2 + w) + nSpace / 2;
        rcRet.right = rcRet.left + w;
        int nCurLine = i % nLineNum;
        rcRet.top = nCurLine * (nSpace / 2 + h) + nSpace / 2;
        rcRet.bottom = rcRet.top + h;
        return rcRet;
    }

    /**
     * Maps item index nIndex to a layout rect. When bExtern is true, an album item fills its slot
     * and also the slot one column to the right (slot + rows), so it is two columns wide. The
     * result is cached on the item through SetItemRect, and the cached rect is returned regardless
     * of bExtern. A negative index gives slot 0, and an empty list gives the plain slot rect.
     */
    Rect GetItemRectEx(int nIndex, boolean bExtern) {
        Rect rcRet = null;
        int rectStats[];
        int nCurrent = 0;
        int nLineCnt = GetLineCount();
        if (nIndex < 0) {
            rcRet = GetItemBaseRect(0);
        } else if (m_Data == null || m_Data.size() == 0) {
            rcRet = GetItemBaseRect(nIndex);
        } else {
            if (nIndex < m_Data.size()) {
                rcRet = m_Data.get(nIndex).GetItemRect();
                if (rcRet != null) {
                    return rcRet;
                }
            }
            // 没有，则开始计算
            int iCnt = m_Data.size();
            rectStats = new int[iCnt * 2];
            int i;
            for (i = 0; i < iCnt * 2; i++) {
                rectStats[i] = 0;
            }
            // Walks the slots in order, using rectStats to mark the ones already taken. For
            // example, with 3 rows and item 0 an album, item 0 takes slots 0 and 3, items 1 and 2
            // take slots 1 and 2, and item 3 takes slot 4 because slot 3 is occupied. If the walk
            // ends before nIndex is reached, rcRet stays null.
            for (i = 0; i < iCnt * 2; i++) {
                if (nCurrent == nIndex && rectStats[i] == 0) {
                    rcRet = GetItemBaseRect(i);
                    if (nIndex < m_Data.size() && m_Data.get(nCurrent).IsAlbumType() && bExtern) {
                        Rect rcTmp = GetItemBaseRect(i + nLineCnt);
                        rcRet.right = rcTmp.right;
                    }
                    // A rect computed for an index past the end of the list is returned but not
                    // cached.
                    if (nIndex < m_Data.size()) {
                        m_Data.get(nIndex).SetItemRect(rcRet);
                    }
                    break;
                } else if (rectStats[i] == 0) {
                    rectStats[i] = 1;
                    if (nCurrent < m_Data.size() && m_Data.get(nCurrent).IsAlbumType() && bExtern) {
                        rectStats[i + nLineCnt] = 1;
                    }
                    nCurrent++;
                }
            }
        }
        return rcRet;
    }

    /**
     * Returns -1 for an empty list, and otherwise defaults to the last index. The first non-album
     * item that extends past the window's right edge gives i + 2, capped at the end of the list,
     * so the rest of its column is still drawn. An item whose left edge is already past the
     * window's right edge gives i - 1, or 0 if it is the first item.
     */
    public int GetLastVisibleIndex() {
        int nRet = -1;
        Rect rcItem;
        int nCnt = 0;
        Rect rcWin = GetClientRect();
        if (m_Data != null) {
            nCnt = m_Data.size();
        }
        if (nCnt > 0) {
            nRet = nCnt - 1;
        }

        for (int i = 0; i < nCnt; i++) {
            rcItem = GetItemRectEx(i, true);
            if (rcItem == null) {
                break;
            }
            rcItem.offset(m_nCurrentOffset, 0);
            if (rcItem.right > rcWin.right && !m_Data.get(i).IsAlbumType()) {
                if (i + 2 >= m_Data.size()) {
                    nRet = m_Data.size() - 1;
                } else {
                    nRet = i + 2;
                }
                break;
            } else if (rcItem.left > rcWin.right) {
                if (i > 0) {
                    nRet = i - 1;
                } else {
                    nRet = 0;
                }
                break;
            }
        }
        return nRet;
    }

    /**
     * Returns the first item whose shifted right edge is greater than 0, meaning it is at least
     * partly on screen. If no item qualifies it returns 0.
     */
    public int GetFirstVisibleIndex() {
        int nRet = 0;
        Rect rcItem;
        int nCnt = 0;
        if (m_Data != null) {
            nCnt = m_Data.size();
        }
        for (int i = 0; i < nCnt; i++) {
            rcItem = GetItemRectEx(i, true);
            if (rcItem == null) {
                break;
            }
            rcItem.offset(m_nCurrentOffset, 0);
            if (rcItem.right > 0) {
                return i;
            }
        }
        return nRet;
    }

    /**
     * After a failed load, a press retries loading from currentPage. While loading, presses are
     * ignored. Otherwise, pressing during a fling stops it and sets m_bStopScroll. Any other press
     * or release moves m_nScrollX back to the scroll limit if it has gone beyond it: for example,
     * -1500 with a limit of -920 becomes -920.
     */
    @Override
    public void Press(boolean bPress, float x, float y) {
        int nMaxScrollX = GetMaxScrollX();
        if (m_Data.loadingState == FAILED) {
            this.m_bPress = false;
            m_Data.loadingState = LOADING;
            if (m_Data.size() == 0 || m_wallPaper == null) {
                ((MainView) GetParent()).m_GroupsView.Refresh();
            }
            // When m_wallPaper is null, LoadWallPaper does nothing and the state stays LOADING.
            this.LoadWallPaper(m_wallPaper, m_Data.currentPage, false);

        } else if (m_Data.loadingState == LOADING) {

        } else {
            super.Press(bPress, x, y);

            if (bPress && m_nSpeedX != 0) {
                m_bStopScroll = true;
                m_nSpeedX = 0;
            } else {
                if (m_bStopScroll) {
                    m_bStopScroll = false;
                }
                if (!(m_Data.size() == 0 || m_nScrollX >= nMaxScrollX)) {
                    m_nOldOffsetX = m_nScrollX;
                    m_nScrollX = nMaxScrollX;
                    PostInvalidate();
                }
            }
        }
    }

    /**
     * Draws the default icon scaled to a single item size in rows * columns slots, shifted by the
     * scroll offsets. Any error thrown while drawing a bitmap is swallowed, so the loop goes on to
     * the next slot.
     */
    private void DrawEmpty(Canvas canvas, Rect rc) {
        Rect rcDef = GetItemBaseRect(0);
        int nCount = GetLineCount() * GetRowCount();
        if (m_BmpdefIcon == null || m_BmpdefIcon.isRecycled()) {
            m_BmpdefIcon = LoadBitmapEx(
                    m_DUIMainView.getResources(),
                    R.drawable.default_download,
                    rcDef.width(),
                    rcDef.height()
            );
        }
        Rect rcItem;
        for (int i = 0; i < nCount; i++) {
            rcItem = GetItemBaseRect(i);
            if (rcItem != null) {
                rcItem.offset(rc.left + m_nCurrentOffset, rc.top + m_nScrollY);

                if (m_BmpdefIcon != null) {
                    try {
                        Rect des = new Rect(rcItem);
                        des.right = des.left + rcDef.width();
                        des.bottom = des.top + rcDef.height();
                        canvas.drawBitmap(m_BmpdefIcon, null, des, null);
                    } catch (Throwable e1) {

                    }
                }
            }
        }
    }

    /**
     * Draws each item from the first to the last visible index. Thumbnails come from
     * internetImgMgr at the size requested, and the default icon is shown until a thumbnail
     * arrives. Local images are centered horizontally within one item width, and every image is
     * centered vertically. An album item also gets a colored side panel showing its name and an
     * arrow.
     */
    private void DrawPositionInfo(Canvas canvas, Rect rc) {
        int iLast = GetLastVisibleIndex();
        int iFirst = GetFirstVisibleIndex();
        Wallpaper wp;
        Boolean bSelected;
        Rect rcItem;
        Rect rcdes = new Rect();
        Rect rcDef = GetItemBaseRect(0);
        int w = rcDef.width();
        int h = rcDef.height();
        Bitmap bmp;
        int left = -1;
        int nItemSpace = GetItemSpace();
        String sUrl;
        if (m_imgMgr == null) {
            m_imgMgr = internetImgMgr.GetBmpMgrInstance();
        }
        // Nothing is drawn when there is no image manager or the list is empty, because then iLast
        // is -1.
        if (m_imgMgr == null || iLast < 0) {
            return;
        }
        if (m_BmpdefIcon == null || m_BmpdefIcon.isRecycled()) {
            m_BmpdefIcon = LoadBitmapEx(m_DUIMainView.getResources(), R.drawable.default_download, rcDef.width(),
                    rcDef.height());
            m_imgMgr.SetdefBitmap(m_BmpdefIcon);
        }
        if (m_DrawPaint == null) {
            m_DrawPaint = new Paint();
            m_DrawPaint.setStyle(Paint.Style.FILL);
            m_DrawPaint.setAntiAlias(true);
            m_DrawPaint.setFilterBitmap(true);
        }

        for (int i = iFirst; i <= iLast; i++) {
            rcItem = GetItemRectEx(i, true);
            if (rcItem != null && m_Data.size() > 0 && i < m_Data.size()) {
                wp = m_Data.get(i);
                sUrl = wp.GetNormalIconUrl();
                bSelected = wp.isSelected();
                rcItem.offset(rc.left + m_nCurrentOffset, rc.top + m_nScrollY);
                rcdes.left = rcItem.left;
                rcdes.top = rcItem.top;
                // An album rect is about two item widths wide, so its image takes 4/3 of one item
                // width. For example, with an item width of 300 the image is 400 pixels wide.
                if (rcItem.width() > w * 3 / 2) {
                    rcdes.right = rcdes.left + w * 2 * 2 / 3;
                } else {
                    rcdes.right = rcdes.left + w;
                }
                rcdes.bottom = rcdes.top + h;
                bmp = m_imgMgr.getBitmap(sUrl, rcdes.width(), rcdes.height());
                if (bmp == null || bmp.isRecycled()) {
                    bmp = m_BmpdefIcon;
                }

                if (bmp != null) {
                    if (bmp != m_BmpdefIcon) {
                        // Once a real thumbnail has been drawn, Draw is allowed to show the tips.
                        m_bShowImg = true;
                    }
                    left = rcItem.left;
                    canvas.drawBitmap(bmp,
                            left + ((wp.IsLocalImg() ? (rcDef.width() - bmp.getWidth()) / 2 : 0)),
                            rcItem.top + (rcDef.height() - bmp.getHeight()) / 2,
                            null
                    );

                    // In edit mode, each item gets a checked or unchecked box placed ZoomNum(10)
                    // in from its right edge and ZoomNum(30) down from its top.
                    if (m_bIsLocalEdit) {
                        // 绘制勾/叉
                        if (bSelected) {
                            if (m_BmpCheckBox_selectOk == null) {
                                m_BmpCheckBox_selectOk = LoadBitmap(m_DUIMainView.getResources(),
                                        R.drawable.checkbox_ok);
                            }
                            canvas.drawBitmap(m_BmpCheckBox_selectOk,
                                    rcItem.left + rcItem.width() - m_BmpCheckBox_selectOk.getWidth() - ZoomNum(10),
                                    rcItem.top + ZoomNum(30),
                                    null
                            );

                        } else {
                            if (m_BmpCheckBox_unSelect == null) {
                                m_BmpCheckBox_unSelect = LoadBitmap(m_DUIMainView.getResources(),
                                        R.drawable.checkbox_no);
                            }
                            canvas.drawBitmap(m_BmpCheckBox_unSelect,
                                    rcItem.left + rcItem.width() - m_BmpCheckBox_unSelect.getWidth() - ZoomNum(10),
                                    rcItem.top + ZoomNum(30),
                                    null
                            );
                        }
                    }
                }

                // Only album rects are wider than one item. For example, a rect 611 wide with a
                // space of 8 moves the panel's left edge by 611 * 2 / 3 - 8 - 4 = 395, so the
                // panel covers the rest of the rect at item height.
                if (rcItem.width() > w) {
                    // 绘制图集
                    m_DrawPaint.setColor((int) wp.GetAlbumBkgndColor());
                    rcItem.left += rcItem.width() * 2 / 3 - nItemSpace - 4;
                    rcItem.bottom = rcItem.top + h;
                    canvas.drawRect(rcItem, m_DrawPaint);
                    if (m_AlbumArrowBmp == null) {
                        m_AlbumArrowBmp = LoadBitmap(m_DUIMainView.getResources(), R.drawable.albumarrow);
                    }
                    rcItem.top += ZoomNum(20);
                    DrawText(canvas, rcItem, wp.GetAlbumName(), 21, 0xffffffff, DT_CENTER, false);
                    if (m_AlbumArrowBmp != null) {
                        rcItem.left = rcItem.right - m_AlbumArrowBmp.getWidth();
                        rcItem.top = rcItem.bottom - m_AlbumArrowBmp.getHeight();
                        canvas.drawBitmap(m_AlbumArrowBmp, rcItem.left, rcItem.top, m_DrawPaint);
                    }
                }
            }
        }
    }

    /**
     * Holds m_nScrollX as it was just before the latest change.
     */
    private int m_nOldOffsetX;

    /**
     * Dragging moves the content against the finger: a scroll position of -100 with distanceX 150
     * becomes -250. The result is clamped between the scroll limit and 0, and a toast appears at
     * either end. Dragging also cancels any fling, and it works only while m_nScrollY is 0.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int nMaxScrollX = GetMaxScrollX();
        m_bStopScroll = false;
        m_nSpeedX = 0;
        if (m_nScrollY == 0) {
            m_nOldOffsetX = m_nScrollX;
            m_nScrollX -= (int) distanceX;
            if (m_nScrollX > 0) {
                // While the list is empty and still loading, the toast says the content is
                // downloading instead of saying the first or last page has been reached.
                if (m_Data.size() == 0 && !m_bLoadFinish) {
                    ToastUtils.showToast(R.string.Downloading, 0);
                } else {
                    ToastUtils.showToast(R.string.wallpaper_first_page, 0);
                }
                m_nScrollX = 0;
            }
            if (m_nScrollX < nMaxScrollX) {
                if (m_Data.size() == 0 && !m_bLoadFinish) {
                    ToastUtils.showToast(R.string.Downloading, 0);
                } else {
                    ToastUtils.showToast(R.string.wallpaper_last_page, 0);
                }
                m_nScrollX = nMaxScrollX;
            }
            if (m_nScrollX != m_nOldOffsetX) {
                PostInvalidate();
            }
        }

        return false;
    }

    /**
     * A tap only counts when no fling is running and no fling was just stopped. If the groups view
     * is open, the tap closes it. In edit mode, the tap toggles the item's selection. In category
     * "-1", an album item opens its tag query. Any other item opens a preview. The method returns
     * true only when the tap hits no item.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (m_nSpeedX == 0 && !m_bStopScroll) {
            if (((MainView) GetParent()).IsShowGroupsView()) {
                ((MainView) GetParent()).ShowGroupsView(false);
                return false;
            }
            m_nSpeedX = 0;
            Rect rcItem;

            int nItem = HitTestItem(event.getX(), event.getY());
            if (nItem >= 0 && nItem < m_Data.size()) {
                if (m_bIsLocalEdit) {
                    m_Data.SelectItem(nItem, !m_Data.get(nItem).isSelected());
                    ((MainView) GetParent()).SetSelectedNum(m_Data.nTotalSelected);
                    rcItem = GetItemRectEx(nItem, true);
                    PostInvalidate(rcItem);
                    return false;
                } else if (((m_wallPaper.getId().compareTo("-1")) == 0) && (m_Data.get(nItem).IsAlbumType())) {
                    GetAlbumString(m_Data.get(nItem));
                    return false;
                } else {
                    m_sTagUrl = null;
                    if (m_Data.get(nItem).getDownloadUrl().substring(0, 7).compareToIgnoreCase("http://") == 0) {
                        ((MainView) GetParent()).ShowPreview(m_Data.get(nItem), true);
                        return false;
                    } else {
                        ((MainDUIView) GetParent().GetParent()).ShowFullPreView(m_Data.get(nItem), "壁纸管理");
                        return false;
                    }
                }
            }
        } else {
            m_nSpeedX = 0;
            return false;
        }

        return true;
    }

    /**
     * Builds the album's tag query, records it in m_sTagUrl and starts the task. This also stops
     * category pages from loading, because those only accept results while m_sTagUrl is null. The
     * one-argument URLEncoder.encode uses the platform's default charset.
     */
    public void GetAlbumString(Wallpaper wallpaper) {
        AlbumWorkerTask task = new AlbumWorkerTask();
        m_sTagUrl = String.format("http://catalog.example/index.php?c=WallPaperAndroid" +
                "&a=getAppsByTagsFromCategory&tags=%s&cids=%s&start=0&count=99",
                URLEncoder.encode(wallpaper.GetAlbumTag()), wallpaper.getCategoryID()
        );

        m_sTagName = wallpaper.GetAlbumName();
        ((MainView) GetParent()).m_topBar.SetId(m_sTagName);
        task.execute(m_sTagUrl);
        // Clearing right after execute still works, because onPostExecute runs later on the UI
        // thread and replaces the data itself.
        ClearOldData();
        ((MainView) GetParent()).ShowReturnOnGroupBar(true);
    }

    /**
     * Converts the touch point into content coordinates by subtracting the scroll offsets and the
     * window origin, then tests each visible item. The comparisons are strict, so a touch exactly
     * on an item's edge counts as a miss.
     */
    private int HitTestItem(float x, float y) {
        Rect rcWin = GetWindowRect();
        Rect rcItem;
        int iFirst = GetFirstVisibleIndex();
        int iEnd = GetLastVisibleIndex();
        x -= m_nScrollX;
        y -= m_nScrollY;
        x -= rcWin.left;
        y -= rcWin.top;
        for (int i = iFirst; i <= iEnd; i++) {
            rcItem = GetItemRectEx(i, true);
            if (rcItem == null) {
                return -1;
            }
            if (x > rcItem.left && x < rcItem.right && y > rcItem.top && y < rcItem.bottom) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The deceleration equals the starting speed, so every fling lasts exactly one second and
     * covers half of |v| in pixels. For example, 2000 px/s travels 1000 px.
     */
    private double GetFlingG(double nSpeedX) {
        return Math.abs(nSpeedX);
    }

    /**
     * Records the fling's starting state for SetCurrentOffset. If the groups view is open, it is
     * closed and the fling is cancelled. A fling is also cancelled whenever m_nScrollY is not 0.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        m_nOldLength = 0;
        m_nSpeedX = velocityX;
        m_nStartTime = 0;
        m_nOldOffsetX = m_nScrollX;
        // When scrolled past the start of the first page, the position is pinned to 0, and any
        // fling that would move further that way is dropped.
        if (m_Data.currentPage == 0 && m_nScrollX > 0) {
            m_nScrollX = 0;
            if (m_nSpeedX > 0) {
                m_nSpeedX = 0;
            }
        }
        m_nFlingG = GetFlingG(velocityX);
        m_nStartScrollX = m_nScrollX;

        if (((MainView) GetParent()).IsShowGroupsView()) {
            ((MainView) GetParent()).ShowGroupsView(false);
            m_nSpeedX = 0;

        }
        if (m_nScrollY != 0) {
            m_nSpeedX = 0;
        }
        return false;
    }

    private int m_nStartScrollX;
    private double m_nOldLength;

    /**
     * Uses constant deceleration, where speed = |v| - G * t and length = |v| * t - G * t * t / 2.
     * For example, with v = -2000, G = 2000 and 500 ms elapsed, the speed is 1000, the length is
     * 1000 - 250 = 750, and the position becomes the start minus 750. A positive speed moves
     * toward 0.
     */
    public void SetCurrentOffset(int nTimer) {
        int nMaxScrollX = GetMaxScrollX();
        m_nStartTime += nTimer;
        double n = m_nStartTime / 1000.0;
        m_nCurSpeed = Math.abs(m_nSpeedX);
        m_nCurSpeed -= m_nFlingG * n;
        double nLength = Math.abs(m_nSpeedX) * n - m_nFlingG * n * n / 2;

        // The position only changes when the whole-pixel distance has grown, which avoids redraws
        // that would move nothing.
        if (m_nCurSpeed > 0 && (int) (nLength) > (int) m_nOldLength) {
            m_nOldLength = nLength;
            if (m_nSpeedX > 0) {
                m_nOldOffsetX = m_nScrollX;
                m_nScrollX = (int) (m_nStartScrollX + nLength);
            } else {
                m_nOldOffsetX = m_nScrollX;
                m_nScrollX = (int) (m_nStartScrollX - nLength);
            }
            if (m_Data.currentPage == 0 && m_nScrollX > 0) {
                m_nCurSpeed = 0;
                m_nOldOffsetX = m_nScrollX;
                m_nScrollX = 0;
            }
            if (m_nScrollX < nMaxScrollX) {
                m_nCurSpeed = 0;
                m_nOldOffsetX = m_nScrollX;
                m_nScrollX = nMaxScrollX;
            }

        }
        // Once the speed reaches zero the fling ends, so OnTimer stops posting steps.
        if (m_nCurSpeed <= 0) {
            m_nSpeedX = 0;
        }
    }

    /**
     * While the list is empty, the spinner advances each time more than 100 ms has built up. Fling
     * steps are posted to mHandler rather than run here, and they run only while the view is not
     * pressed.
     */
    @Override
    public void OnTimer(int nTimer) {
        if (m_bVisible) {
            if (m_Data == null || m_Data.size() == 0) {
                m_nLostTime += nTimer;
                if (m_nLostTime > 100) {
                    m_nAngle += 30;
                    if (m_nAngle >= 360) {
                        m_nAngle = 0;
                    }
                    m_nLostTime = 0;
                }
            }
            if (m_nSpeedX != 0 && !m_bPress) {
                Message msg = new Message();
                msg.what = MSG_ON_FLING;
                msg.arg1 = nTimer;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the view, so
     * SetCurrentOffset runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_FLING:
                    SetCurrentOffset(msg.arg1);
                    break;
            }
        }
    };

    /**
     * If there is data, or loading has finished, the items are drawn. An empty but finished list
     * therefore draws nothing instead of a spinner. Otherwise placeholders are drawn, and rc is
     * shifted in place by m_nScrollY before the spinner is drawn.
     */
    @Override
    public void Draw(Canvas canvas, Rect rc) {
        m_nCurrentOffset = m_nScrollX;

        if (m_bClearResource) {
            return;
        }

        if (IsNoShowTips() && m_bShowImg) {
            ShowTips();
        }

        if (m_Data.size() > 0 || m_bLoadFinish) {
            DrawPositionInfo(canvas, rc);
        } else {
            DrawEmpty(canvas, rc);
            rc.offset(0, m_nScrollY);
            if (!m_bLoadFinish) {
                m_DUIMainView.DrawLoading(canvas, rc, this.m_nAngle);
            }
        }
    }

    /*
     * marks the tips as shown and lets the parent view display them
     */
    public void ShowTips() {
        // Setting this flag makes IsNoShowTips return false from then on, so each instance shows
        // the tips only once.
        m_bShowTips = true;
        ((MainView) GetParent()).ShowTips();
    }

    /**
     * Resets scrolling to the start and empties the list, which also resets loadingState and
     * nTotalCount. m_nMaxScrollX is not touched here, because callers and task callbacks reset it
     * themselves.
     */
    public void ClearOldData() {
        m_nStartScrollX = 0;
        m_nScrollX = 0;
        m_nCurrentOffset = 0;
        m_nOldOffsetX = 0;
        m_Data.clearData();
    }

    public void SetScrollY(int nOffset) {
        m_nScrollY = nOffset;
    }

    /**
     * With bPrev false this returns the item at the index one lower, and with bPrev true the item
     * at the index one higher. It returns null when the result is out of range or wallPaper is
     * null. It relies on each item's index matching its position, which adding and DeletSelected
     * keep in step.
     */
    public Wallpaper GetNextWallPaper(Wallpaper wallPaper, boolean bPrev) {
        Wallpaper wallpaper = null;
        int nIndex;
        int iCnt;
        if (wallPaper != null) {
            nIndex = wallPaper.getItemIndex();
            if (!bPrev) {
                nIndex--;
            } else {
                nIndex++;
            }
            iCnt = m_Data.size();
            if (nIndex >= 0 && nIndex < iCnt) {
                wallpaper = m_Data.get(nIndex);
            }
        }
        return wallpaper;
    }

    /**
     * With bClear set, tag mode is left and the old data is discarded before the group is loaded.
     * A null baseResource does nothing.
     */
    public void LoadWallPaper(BaseResource baseResource, int nStart, boolean bClear) {
        if (baseResource != null) {
            if (bClear) {
                m_sTagUrl = null;
                ClearOldData();
                ((MainView) GetParent()).ShowReturnOnGroupBar(false);
            }
            m_wallPaper = baseResource;
            ShowWallPaperGroup();
        }
    }

    // 获取前5张默认图片
    public boolean GetDefPic() {
        // Blocks while it downloads the recommended category and saves up to its first five images
        // into the pictures directory. Each file is named from the disk hash of its URL plus the
        // text from the URL's last dot onward, or ".jpg" if the URL has no dot. An existing file
        // is deleted first, and a file that cannot be opened is skipped. The method always returns
        // true.
        ByteArrayOutputStream baos;
        FileOutputStream picStream;
        List<?> appList = null;
        int iCnt = 0;

        baos = new ByteArrayOutputStream();
        String dataString = String.format("%s",
                " http://catalog.example/index.php?c=WallPaperAndroid&a=getAppsByCategory&cid=-1");
        try {
            internetImgMgr.downloadUrlToStream(dataString, baos);
            String inputContent = baos.toString();
            JSONObject resultJsonObject = new JSONObject(inputContent);
            appList = getWallpaperList(resultJsonObject, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appList != null) {
            iCnt = appList.size();
            if (iCnt >= 5)
                iCnt = 5;
        }
        Wallpaper wallPaper;
        String sUrl;
        int nPos;
        String sExt;
        File pic;
        File base = SDCardUtils.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
        base.mkdirs();
        for (int i = 0; i < iCnt; i++) {
            wallPaper = (Wallpaper) appList.get(i);
            sUrl = wallPaper.getDownloadUrl();
            nPos = sUrl.lastIndexOf('.');
            sExt = null;
            if (nPos >= 0) {
                sExt = sUrl.substring(nPos);
            }

            pic = new File(base + "/" + bitmapDiskCache.hashKeyForDisk(sUrl, false) + (sExt == null ? ".jpg" : sExt));
            if (pic.exists()) {
                pic.delete();
            }
            try {
                picStream = new FileOutputStream(pic);
            } catch (Throwable e) {
                continue;
            }

            internetImgMgr.downloadUrlToStream(sUrl, picStream);
            try {
                picStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Calls GetDefPic on its own thread, so the blocking downloads happen off the calling thread.
     */
    private class LoadThread implements Runnable {
        @Override
        public void run() {
            GetDefPic();
        }

    }

    /**
     * Starts the default-picture download when the pictures directory holds fewer than five files
     * of any kind, or when it cannot be listed.
     */
    private void CheckDefPic() {
        int iCnt = 0;

        File base = SDCardUtils.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
        File f = new File(base.toString());
        File[] files = f.listFiles();
        if (files != null) {
            iCnt = files.length;
        }
        if (iCnt < 5) {
            new Thread(new LoadThread()).start();
        }
    }

    /**
     * sResult is the first page of search JSON. ClearOldData sets nTotalCount back to 0, so the
     * "total" in that page is always taken. Any remaining results are then fetched in pages of at
     * most 99 by a SearchWorkerTask. For example, a total of 250 with 20 results already loaded
     * starts the next page at 20 with a count of 99. Invalid JSON is ignored.
     */
    public void GetSearchResult(String sSearch, String sResult) {
        if (sSearch == null || sSearch.length() == 0) {
            return;
        }
        ClearOldData();

        ((MainView) GetParent()).ShowReturnOnGroupBar(false);
        m_nMaxScrollX = 0;
        try {
            JSONObject resultJsonObject = new JSONObject(sResult);

            if (m_Data.nTotalCount == 0 && !resultJsonObject.isNull("total")) {
                m_Data.nTotalCount = resultJsonObject.getInt("total");
            }
            List<?> wallpaper = getWallpaperList(resultJsonObject, false);
            for (Object w : wallpaper) {
                ((Wallpaper) w).setItemIndex(m_Data.size());
                m_Data.add((Wallpaper) w);
            }
        } catch (Throwable e) {
        }

        SearchWorkerTask task = new SearchWorkerTask();
        m_sTagUrl = null;
        if (m_Data.nTotalCount > m_Data.size()) {
            if (m_Data.nTotalCount - m_Data.size() > 99) {
                m_sTagUrl = String.format("http://finder.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",
                        m_Data.size(), 99, java.net.URLEncoder.encode(sSearch));
            } else {
                m_sTagUrl = String.format("http://finder.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",
                        m_Data.size(), m_Data.nTotalCount - m_Data.size(), java.net.URLEncoder.encode(sSearch));
            }
            task.execute(m_sTagUrl);
        } else {
            // Even with nothing left to fetch, m_sTagUrl is set to a non-null value, which keeps
            // the view in tag mode so that category tasks still running discard their results.
            m_sTagUrl = String.format("http://finder.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",
                    0, m_Data.size(), java.net.URLEncoder.encode(sSearch));
        }

        m_sTagName = sSearch;
        ((MainView) GetParent()).m_topBar.SetId(m_sTagName);
    }

    public void SearchKey(String sSearch, String sResult) {
        GetSearchResult(sSearch, sResult);
    }

    public int getWallpaperCnt() {
        return m_Data == null ? 0 : m_Data.size();
    }

    /**
     * Returns the text after the last dot, so "a.png" gives "png". When there is no dot, or the
     * dot is the last character, it returns the input object itself. LocalWorkerTask relies on
     * that identity with its sExt != sFile check.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * "local" marks local mode. The task compares this exact object against its own copy when it
     * finishes. m_bLoadFinish is set to false so that Draw shows the spinner until the directory
     * scan is done.
     */
    public void ShowLocalImgs() {
        LocalWorkerTask task = new LocalWorkerTask();
        m_sTagUrl = String.format("local");
        m_sTagName = "壁纸管理";
        m_nMaxScrollX = 0;
        ((MainView) GetParent()).m_topBar.SetId(m_sTagName);
        m_bLoadFinish = false;
        task.execute(m_sTagUrl);
        ClearOldData();

        ((MainView) GetParent()).ShowReturnOnGroupBar(true);
    }

    /**
     * Entering edit mode is refused, with a toast and a false result, once the local scan has
     * finished with nothing found. Leaving edit mode deselects everything and reports the new
     * count. A call that does not change the mode does nothing and returns true.
     */
    public Boolean EditLocalImgs(Boolean bToEdit) {
        if (bToEdit && m_bLoadFinish && m_Data.size() == 0) {
            ToastUtils.showToast(R.string.msg_NoLocalWallpaper, 0);
            return false;
        } else if (m_bIsLocalEdit != bToEdit) {
            m_bIsLocalEdit = bToEdit;
            if (!m_bIsLocalEdit && m_Data != null) {
                m_Data.selectAll(false);
                ((MainView) GetParent()).SetSelectedNum(m_Data.nTotalSelected);
            }
            PostInvalidate();
        }
        return true;
    }

    /**
     * Deletes the selected files and list entries, reports the new selection count and forces the
     * scroll limit to be recomputed for the shorter list.
     */
    public void DeletSelectedWallpaper() {
        m_Data.DeletSelected();
        ((MainView) GetParent()).SetSelectedNum(m_Data.nTotalSelected);
        m_nMaxScrollX = 0;
        PostInvalidate();
    }

    /**
     * A list of wallpapers that also stores the paging, loading and selection counters.
     * nTotalSelected is updated only through selectAll, SelectItem and DeletSelected.
     */
    public static class WallpaperData extends ArrayList<Wallpaper> {

        private static final long serialVersionUID = -8599225409175018966L;

        int currentPage = 0;

        int loadingState = NORMAL;

        boolean hasTopicHeader = false;

        int nTotalCount = 0;// 总数应该以服务器返回的数据为准

        int nTotalSelected = 0;// 选中的总数
        boolean needGoFirst = false;

        /**
         * currentPage, nTotalSelected and the other flags are left as they are.
         */
        public void clearData() {
            this.loadingState = NORMAL;
            nTotalCount = 0;
            this.clear();
        }

        public void selectAll(Boolean bSelected) {
            int nCnt = this.size();
            for (int i = 0; i < nCnt; i++) {
                this.get(i).setSelected(bSelected);
            }
            if (bSelected) {
                nTotalSelected = this.size();
            } else {
                nTotalSelected = 0;
            }
        }

        /**
         * The counter changes only when setSelected reports a change, so selecting an item that is
         * already selected does not count it twice.
         */
        public void SelectItem(int nitem, boolean bselected) {
            if (this.get(nitem).setSelected(bselected)) {
                if (bselected) {
                    nTotalSelected++;
                } else {
                    nTotalSelected--;
                }
            }
        }

        /**
         * Deletes each selected item's file and removes the item. Every item after the first
         * deletion is flagged SetNeedResize, because it moves into an earlier slot. The surviving
         * items are renumbered from 0. For example, in [A, B*, C], B is removed and C is flagged
         * and gets index 1.
         */
        public void DeletSelected() {
            Iterator<Wallpaper> sListIterator = this.iterator();
            Wallpaper w = null;
            Boolean bStartNeedReSizeBoolean = false;
            int nIndex = 0;
            while (sListIterator.hasNext()) {
                w = sListIterator.next();
                if (bStartNeedReSizeBoolean) {
                    w.SetNeedResize();
                }
                if (w.isSelected()) {
                    w.DeletFile();
                    sListIterator.remove();
                    bStartNeedReSizeBoolean = true;
                    nTotalSelected--;
                } else {
                    w.setItemIndex(nIndex++);
                }
            }
        }
    }

    /**
     * Downloads an album's tag query. If it succeeds, the current list is replaced and nTotalCount
     * is set to the number of items received, so no further pages are requested.
     */
    class AlbumWorkerTask extends AsyncTask<String, Integer, List<?>> {
        private String data;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected List<?> doInBackground(String... params) {
            List<?> appList = null;
            data = params[0];
            ByteArrayOutputStream baos;
            String dataString = null;

            baos = new ByteArrayOutputStream();
            if (baos != null) {
                try {
                    if (internetImgMgr.downloadUrlToStream(data, baos)) {
                        dataString = baos.toString();
                    }
                    baos.close();

                    // When the download fails, dataString is still null and constructing the
                    // JSONObject throws. That exception is caught, so the task returns null and
                    // onPostExecute changes nothing.
                    JSONObject resultJsonObject = new JSONObject(dataString);
                    appList = getWallpaperList(resultJsonObject, false);

                } catch (Throwable e) {

                }
            }
            return appList;
        }

        @Override
        protected void onPostExecute(List<?> wallpapers) {
            if (m_bClearResource) {
                return;
            }

            // The != compares object identity, so the result is dropped as soon as m_sTagUrl has
            // been reassigned, even to a string with the same text.
            if (wallpapers == null || m_sTagUrl == null || m_sTagUrl != data) {
                return;
            }

            ((MainView) GetParent()).m_topBar.SetId(m_sTagName);
            m_Data.clearData();
            m_Data.nTotalCount = wallpapers.size();
            for (Object p : wallpapers) {
                ((Wallpaper) p).setItemIndex(m_Data.size());
                m_Data.add((Wallpaper) p);
            }

            m_nMaxScrollX = 0;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Scans the pictures directory for non-empty files with a jpg, gif, png or bmp extension, in
     * any case. Each match becomes a Wallpaper whose download URL is the file path. The task
     * returns null when nothing matches.
     */
    public class LocalWorkerTask extends AsyncTask<String, Integer, List<?>> {
        private String data;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected List<?> doInBackground(String... params) {
            List<Wallpaper> appList = null;
            data = params[0];
            int iCnt = 0;
            Wallpaper pager;
            String sFile;
            String sExt;

            try {
                File base = SDCardUtils.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
                File f = new File(base.toString());
                File[] files = f.listFiles();
                if (files != null) {
                    iCnt = files.length;
                }
                for (int i = 0; i < iCnt; i++) {
                    if (files[i].length() == 0) {
                        continue;
                    }
                    sFile = files[i].toString();
                    if (sFile != null && sFile.length() != 0) {
                        sExt = WallPapersView.getExtensionName(sFile);

                        if (sExt != sFile) {
                            if (sExt != null && sExt.length() != 0) {
                                if (sExt.compareToIgnoreCase("jpg") == 0 || sExt.compareToIgnoreCase("gif") == 0
                                        || sExt.compareToIgnoreCase("png") == 0
                                        || sExt.compareToIgnoreCase("bmp") == 0) {
                                    if (appList == null) {
                                        appList = new ArrayList<Wallpaper>();
                                    }
                                    pager = new Wallpaper();
                                    pager.setDownloadUrl(sFile);
                                    appList.add(pager);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {

            }
            return appList;
        }

        @Override
        protected void onPostExecute(List<?> wallpapers) {
            // This is set even when the result is rejected, so Draw stops the spinner either way.
            m_bLoadFinish = true;
            if (m_bClearResource || wallpapers == null || m_sTagUrl == null || m_sTagUrl != data) {
                ToastUtils.showToast(R.string.msg_NoLocalWallpaper, 0);
                return;
            }

            for (Object p : wallpapers) {
                ((Wallpaper) p).setItemIndex(m_Data.size());
                m_Data.add((Wallpaper) p);
            }
            m_nMaxScrollX = 0;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Fetches one search page, appends it and starts the next task while the total has not been
     * reached. Every chained request assigns a new m_sTagUrl, so only the newest chain keeps
     * going. doInBackground also sets nTotalCount on the background thread if it is still 0.
     */
    public class SearchWorkerTask extends AsyncTask<String, Integer, List<?>> {
        private String data;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected List<?> doInBackground(String... params) {
            List<?> appList = null;
            data = params[0];

            ByteArrayOutputStream baos;
            String dataString = null;

            baos = new ByteArrayOutputStream();
            if (baos != null) {
                try {
                    if (internetImgMgr.downloadUrlToStream(data, baos)) {
                        dataString = baos.toString();
                    }
                    baos.close();
                    JSONObject resultJsonObject = new JSONObject(dataString);
                    if (m_Data.nTotalCount == 0 && !resultJsonObject.isNull("total")) {
                        m_Data.nTotalCount = resultJsonObject.getInt("total");
                    }
                    appList = getWallpaperList(resultJsonObject, false);

                } catch (Throwable e) {

                }
            }
            return appList;
        }

        @Override
        protected void onPostExecute(List<?> wallpapers) {
            if (m_bClearResource) {
                return;
            }

            if (wallpapers == null || m_sTagUrl == null || m_sTagUrl != data) {
                return;
            }

            for (Object p : wallpapers) {
                ((Wallpaper) p).setItemIndex(m_Data.size());
                m_Data.add((Wallpaper) p);
            }

            // Chaining stops when a page comes back empty. For example, with a total of 250 and
            // 119 items loaded, the next request is start 119, count 99, then start 218, count 32,
            // and then it stops.
            if (m_Data.size() < m_Data.nTotalCount && wallpapers.size() > 0) {
                if (m_Data.nTotalCount - m_Data.size() > 99) {
                    m_sTagUrl = String.format("http://finder.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",
                            m_Data.size(), 99, java.net.URLEncoder.encode(m_sTagName));
                } else {
                    m_sTagUrl = String.format("http://finder.example/index.php?c=WallPaper&a=search&start=%d&count=%d&kw=%s",
                            m_Data.size(), m_Data.nTotalCount - m_Data.size(), java.net.URLEncoder.encode(m_sTagName));
                }
                SearchWorkerTask task = new SearchWorkerTask();
                task.execute(m_sTagUrl);
            }
            m_nMaxScrollX = 0;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Loads the wallpaper list of a category page by page.
     */
    class LoadImgListTask extends AsyncTask<Object, Void, String> {
        /**
         * m_data holds the request URL, and m_nCurrentCid the category id this request was started
         * for. onPostExecute compares that id with m_nCid.
         */
        private Object m_data;
        private int m_nCurrentCid = 0;

        public LoadImgListTask() {
            m_nCurrentCid = 0;
        }

        /**
         * Checks the in-memory cache, keyed by the MD5 of the URL, before downloading. Only
         * non-empty responses are cached, so a failed download is retried next time. It returns
         * null if the download fails or throws.
         */
        @Override
        protected String doInBackground(Object... params) {
            String dataString = null;
            m_data = params[0];
            m_nCurrentCid = (Integer) params[1];
            ByteArrayOutputStream baos;
            try {
                String sKey = Md5Util.md5(String.valueOf(m_data));
                dataString = m_urlLruCache.get(sKey);
                if (dataString == null) {
                    baos = new ByteArrayOutputStream();
                    if (baos != null) {
                        if (internetImgMgr.downloadUrlToStream(String.valueOf(m_data), baos)) {
                            dataString = baos.toString();
                        }
                        baos.close();
                    }
                    if (dataString != null && dataString.length() > 0) {
                        m_urlLruCache.put(sKey, dataString);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return dataString;
        }

        /**
         * The page is used only if its category is still current and the view is not in tag mode.
         * The first page sets nTotalCount and whether the recommended type is on, which is when
         * the group's id is "-1". Pages are parsed with bNew true, so album information is read.
         * Invalid JSON is logged and adds nothing, and that also ends the chain.
         */
        @Override
        protected void onPostExecute(String result) {
            int nOldSize = m_Data.size();
            if (result != null) {
                if (m_nCurrentCid == m_nCid && m_sTagUrl == null) {
                    JSONObject resultJsonObject = null;
                    try {
                        resultJsonObject = new JSONObject(result);
                        if (m_Data.nTotalCount == 0 && !resultJsonObject.isNull("total")) {
                            m_Data.nTotalCount = resultJsonObject.getInt("total");
                            boolean bExtrc = false;
                            if (m_wallPaper.getId().compareTo("-1") == 0) {
                                bExtrc = true;
                            }
                            Wallpaper.SetRecommendType(bExtrc);
                        }

                        ArrayList<Wallpaper> wallpapers = getWallpaperList(resultJsonObject, true);
                        for (Wallpaper p : wallpapers) {
                            p.setItemIndex(m_Data.size());
                            m_Data.add(p);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    m_nMaxScrollX = 0;
                }
            }
            // This keeps fetching pages of 99 until m_Data reaches nTotalCount, while each page
            // adds wallpapers. With a total of 250 the starts are 0, 99 and 198, and it stops at 250.
            if (m_nCurrentCid == m_nCid
                    && m_Data.size() > nOldSize && m_Data.size() < m_Data.nTotalCount && m_sTagUrl == null) {
                LoadImgListTask LoadImgs = new LoadImgListTask();
                // Follow-on pages are requested from the fixed catalog query using m_nCid, not
                // from the original download URL.
                String sUrl = String.format("http://catalog.example/index.php?" +
                        "c=WallPaperAndroid&a=getAppsByCategory" +
                        "&cid=%d&start=%d&count=99", m_nCid, m_Data.size());
                LoadImgs.execute(sUrl, m_nCurrentCid);
            }
        }
    }
}
