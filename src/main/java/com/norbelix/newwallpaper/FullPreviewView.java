/*
 * Full-screen wallpaper preview with a top toolbar, set and share buttons at the bottom, and
 * previous/next arrows. SetWallPaper resets the view and stores the wallpaper. On each paint, Draw
 * fetches the large bitmap through the main window's image manager and draws a horizontal slice
 * chosen by m_nScrollX. The slice stays centred until onScroll moves it, and OnTimer turns a
 * loading spinner while waiting. A single tap toggles the toolbar, buttons and arrows, and hiding
 * the window recycles the shown bitmap.
 */
package com.norbelix.newwallpaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.umeng.analytics.MobclickAgent;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;

public class FullPreviewView extends DirectUIWindow {
	/**
	 * Spinner angle, stepped by 30 and wrapped at 360 in OnTimer.
	 */
	private int m_nAngle = 0;
	/**
	 * While true, Draw recentres the bitmap on each paint; onScroll clears it and SetWallPaper
	 * sets it again.
	 */
	private boolean m_bCenter = true;
	private DirectUIButton m_btnLeft = null;
	/**
	 * When true, the scroll range spans twice the bitmap width and Draw halves the offset into the
	 * bitmap.
	 */
	private boolean m_bScale = false;
	private String m_currImg = null;
	private DirectUIButton m_btnRight = null;
	private int m_nScrollX = 0;
	private boolean m_bLoading = false;
	private DirectUIButton m_btnShare = null;
	private Bitmap m_showBmp = null;
	private int m_nLostTime = 0;
	private boolean m_bShowBtn = false;
	private Wallpaper m_wallPaper = null;
	private boolean m_bShowBmp = false;
	private DirectUIButtonPanel m_bottomPanel = null;
	private PreviewToolbar m_toolbarPanel = null;
	private DirectUIButton m_btnWallpaper = null;
	/**
	 * Result of initSingleScreen, passed to WallPaperPreview.setting; bInitSingleScreen makes that
	 * check run once.
	 */
	private boolean bSingleScreen = false;
	private boolean bInitSingleScreen = false;

	public FullPreviewView(DirectUIView MainView) {
		super(MainView);
		m_toolbarPanel = new PreviewToolbar(MainView,
				R.drawable.ftoolbg, R.drawable.ic3, R.drawable.fic3_p);
		m_toolbarPanel.SetTransParent(true);

		m_btnWallpaper = new DirectUIButton(MainView,
				R.drawable.setwallpaper, 0,
				R.drawable.datu_bar_line);
		m_btnWallpaper.CenterIcoX();

		m_btnShare = new DirectUIButton(MainView,
				R.drawable.sharewallpaper, 0, 0, 0);
		m_btnShare.CenterIcoX();

		m_btnRight = new DirectUIButton(MainView, R.drawable.ic5,
				R.drawable.ic5_p, 0, 0);
		m_btnLeft = new DirectUIButton(MainView, R.drawable.ic4,
				R.drawable.ic4_p, 0, 0);

		m_btnShare.SetBkgnd(R.drawable.fbtn, R.drawable.fbtn_p);
		m_btnShare.SetImageOffsetY(ZoomNum(6));
		m_btnShare.SetName("分享", 12, Color.rgb(255, 255, 255));
		m_btnShare.CenterIcoX();

		m_btnWallpaper.SetBkgnd(R.drawable.fbtn, R.drawable.fbtn_p);
		m_btnWallpaper.SetImageOffsetY(ZoomNum(6));
		m_btnWallpaper.SetName("设为壁纸", 12, Color.rgb(255, 255, 255));
		m_btnWallpaper.CenterIcoX();

		AddChild(m_toolbarPanel);
		AddChild(m_btnWallpaper);
		AddChild(m_btnShare);
		AddChild(m_btnRight);
		AddChild(m_btnLeft);
	}

	@Override
	@SuppressLint("NewApi")
	public void DoClick(DirectUIWindow obj) {
		if (this.m_toolbarPanel.m_btnReturn == obj) {
			((MainDUIView) (this.GetParent())).onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, 0));
		} else if (m_btnLeft == obj) {
			// false asks for the wallpaper on the left; null means there is none, and a first-page
			// toast is shown.
			Wallpaper tmpWallPaper = ((MainDUIView) (this.GetParent()))
					.GetMainView().GetNextWallPaper(m_wallPaper, false);
			if (tmpWallPaper != null) {
				this.SetWallPaper(tmpWallPaper);
			} else {
				ToastUtils.showToast(R.string.wallpaper_first_page, 0);
			}
		} else if (m_btnRight == obj) {
			Wallpaper tmpWallPaper = ((MainDUIView) (this.GetParent()))
					.GetMainView().GetNextWallPaper(m_wallPaper, true);
			if (tmpWallPaper != null) {
				this.SetWallPaper(tmpWallPaper);
			} else {
				ToastUtils.showToast(R.string.wallpaper_last_page, 0);
			}

		} else if (this.m_btnWallpaper == obj) {
			// Only acts once a wallpaper and its bitmap are loaded.
			if (this.m_wallPaper != null && this.m_showBmp != null) {
				ToastUtils.showToast(R.string.wallpaper_details_setting, 0);
				try {
					if (!this.bInitSingleScreen) {
						this.initSingleScreen();
					}

					Rect rcClient = GetClientRect();
					// The offset passed is |m_nScrollX| capped at the client width: a scroll of
					// -900 in a 720-wide view passes 720, and a scroll of -300 passes 300.
					WallPaperPreview.setting(m_wallPaper, this,
							this.bSingleScreen,
							Math.abs(this.m_nScrollX) > rcClient.width() ? rcClient
									.width() : Math.abs(this.m_nScrollX));

					MobclickAgent.onEvent(Wallpaper360Activity.m_Activity, "setwallpaper",  "1");
				} catch (Throwable ex) {
					ToastUtils.showToast(
							R.string.wallpaper_details_setting_fail, 0);
				}
			}
		} else if (this.m_btnShare == obj) {
			if (this.m_wallPaper != null) {
				int id = 0;
				// The category id is turned to text with %s and parsed as an int, defaulting to 0
				// when absent; if there is no share info for that id, nothing is shared.
				if (this.m_wallPaper.getCategoryID() != null) {
					id = Integer.parseInt(String.format("%s",
							this.m_wallPaper.getCategoryID()));
				}
				String sInfo = WallPaperGroupsView.GetClsIdShareInfo(id);
				if (sInfo != null && m_showBmp != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/*");
					File f = new File(m_wallPaper.getSavedPath());
					// If the wallpaper was never saved, the shown bitmap is written to a temporary
					// share file and that file is sent.
					if (!f.exists()) {
						String sFile = WallPaperPreview
								.SaveBitmapToShareTmpFile(m_showBmp);
						f = new File(sFile);
					}

					Uri u = Uri.fromFile(f);
					intent.putExtra(Intent.EXTRA_STREAM, u); // 分享的内容
					intent.putExtra(Intent.EXTRA_SUBJECT, "360手机分享"); // 分享的主题
					intent.putExtra(Intent.EXTRA_TEXT, sInfo); // 分享的内容
					intent.putExtra("sms_body", sInfo); // 短信
					this.m_DUIMainView.m_Context.startActivity(Intent
							.createChooser(intent, "360壁纸"));
					
					MobclickAgent.onEvent(Wallpaper360Activity.m_Activity, "sharewallpaper",  "1");
				}
			}
		}
	}

	@Override
	public void OnVisibleChanged() {
		// Hiding frees the bitmap memory; the next Draw fetches it again through LoadBigWallPaper.
		if (this.IsWindowVisible() == false) {
			if (this.m_showBmp != null && !this.m_showBmp.isRecycled()) {
				this.m_showBmp.recycle();
			}
			this.m_showBmp = null;
		}
	}

	@Override
	public void Draw(Canvas canvas, Rect rc) {		
		// The loading indicator area runs from the top of the view to the top of the bottom
		// buttons.
		Rect rcWin = m_btnWallpaper.GetWindowRect();
		Rect rcLoading = new Rect(rc);
		rcLoading.bottom = rcWin.top;
		if (this.m_wallPaper != null) {
			// Fetched again on each paint, so a bitmap recycled on hide or not yet downloaded is
			// picked up once it is ready.
			this.m_showBmp = LoadBigWallPaper(this.m_wallPaper);
			if (this.m_showBmp != null) {
				Rect rcSrc = new Rect(rc);
				// Centring example: a 1440-wide bitmap in a 720-wide view gives m_nScrollX =
				// -(1440-720)/2 = -360; in scaled mode the width counts as 2880, giving -1080.
				if (this.m_bCenter) {
					if (this.m_bScale == false) {
						if (this.m_showBmp.getWidth() > rc.width()) {
							this.m_nScrollX = -(this.m_showBmp.getWidth() - rc
									.width()) / 2;
						}
					} else {
						if ((this.m_showBmp.getWidth() * 2) > rc.width()) {
							this.m_nScrollX = -(this.m_showBmp.getWidth() * 2 - rc
									.width()) / 2;
						}
					}
				}
				// Scaled mode maps the offset back to bitmap pixels by halving it, so -1080 gives
				// left 540.
				if (m_bScale) {
					rcSrc.left = Math.abs(this.m_nScrollX / 2);
				} else {
					rcSrc.left = Math.abs(this.m_nScrollX);
				}
				// The slice width keeps the view's aspect ratio at full bitmap height: a 720x1280
				// view over a 1280-high bitmap takes 720 pixels, so left 360 gives right 1080.
				rcSrc.right = rcSrc.left + rc.width()
						* this.m_showBmp.getHeight() / rc.height();
				// Past the bitmap's right edge, the slice is shifted left to end at that edge
				// instead of being narrowed.
				if (rcSrc.right > this.m_showBmp.getWidth()) {
					rcSrc.right = this.m_showBmp.getWidth();
					rcSrc.left = rcSrc.right - rc.width()
							* this.m_showBmp.getHeight() / rc.height();
				}
				rcSrc.top = 0;
				rcSrc.bottom = this.m_showBmp.getHeight();
				try {
					if (!this.m_showBmp.isRecycled()) {
						canvas.drawBitmap(this.m_showBmp, rcSrc, rc, null);
					} else {
						m_DUIMainView.DrawLoading(canvas, rcLoading, m_nAngle);
					}
				} catch (Throwable ex) {

				}
			}

			// The spinner is drawn over the image while loading or when there is no usable bitmap,
			// but not for local images.
			if ((this.m_bLoading || this.m_showBmp == null || this.m_showBmp
					.isRecycled()) && this.m_wallPaper.IsLocalImg() == false) {
				m_DUIMainView.DrawLoading(canvas, rcLoading, m_nAngle);
			}
		} else {
			m_DUIMainView.DrawLoading(canvas, rcLoading, m_nAngle);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Sizes are ZoomNum-scaled: a 65-high toolbar at the top, and the two bottom buttons
		// splitting the width into 60-high halves.
		m_toolbarPanel.SetWindowRect(0, 0, w, ZoomNum(65));
		

		m_btnWallpaper.SetWindowRect(0, h - ZoomNum(60), w / 2, ZoomNum(60));
		m_btnShare.SetWindowRect(w / 2, h - ZoomNum(60), w / 2, ZoomNum(60));

		// The two 80-square arrows sit side by side at the right edge, their bottom 75 scaled
		// units above the view's bottom.
		m_btnLeft.SetWindowRect(w - ZoomNum(80) * 2,
				(h - ZoomNum(65) - ZoomNum(10)) - ZoomNum(80), ZoomNum(80),
				ZoomNum(80));
		m_btnRight.SetWindowRect(w - ZoomNum(80),
				h - ZoomNum(65) - ZoomNum(10) - ZoomNum(80), ZoomNum(80),
				ZoomNum(80));
	}

	@Override
	public void OnTimer(int nTimer) {
		if (this.IsWindowVisible()) {
			// Each time more than 100 ticks have accumulated, the angle steps by 30, so twelve
			// steps make a full turn.
			if (this.m_bShowBmp == false || this.m_bLoading) {
				this.m_nLostTime += nTimer;
				if (this.m_nLostTime > 100) {
					this.m_nAngle += 30;
					this.m_nLostTime = 0;
					if (this.m_nAngle >= 360) {
						this.m_nAngle = 0;
					}
					this.PostInvalidate();
				}
			}
		}
	}

	
	protected Bitmap LoadBigWallPaper(Wallpaper wallpaper) {
		internetImgMgr imgMgr = null;
		MainWindow mainwnd = (MainWindow) m_DUIMainView;
		if (mainwnd != null) {
			imgMgr = mainwnd.GetImgMgr();
		}

		Bitmap bmp = null;
		if (imgMgr == null) {
			return null;
		}
		
		String url = wallpaper.getIconUrlByWallpaperType(4, 1);

		// Requests a bitmap sized twice the screen width by the screen height.
		bmp = imgMgr.getBitmap(url, MainWindow.m_nScreenWidth * 2,
				MainWindow.m_nScreenHeight);
		// The manager's default bitmap is a placeholder, so it is reported as null and callers
		// keep showing the spinner.
		if (bmp == imgMgr.m_hDefbmp) {
			return null;
		}

		return bmp;
	}

	public void SetWallPaper(Wallpaper wallPaper) {

		this.m_nScrollX = 0;
		this.m_bShowBmp = false;
		this.m_bCenter = true;

		// For local images the two neighbours are fetched in advance so arrow navigation need not
		// wait; the returned bitmaps are discarded here.
		if (wallPaper.IsLocalImg()) {
			// 预下壁纸
			Wallpaper tmpWallPaperNext = ((MainDUIView) (this.GetParent()))
					.GetMainView().GetNextWallPaper(wallPaper, false);
			if (tmpWallPaperNext != null && tmpWallPaperNext.IsLocalImg()) {
				this.LoadBigWallPaper(tmpWallPaperNext);
			}
			Wallpaper tmpWallPaperPrev = ((MainDUIView) (this.GetParent()))
					.GetMainView().GetNextWallPaper(wallPaper, true);
			if (tmpWallPaperPrev != null && tmpWallPaperPrev.IsLocalImg()) {
				this.LoadBigWallPaper(tmpWallPaperPrev);
			}
		}
		this.m_wallPaper = wallPaper;
		if (this.m_wallPaper != null) {
			this.m_showBmp = LoadBigWallPaper(this.m_wallPaper);
		}

		this.m_bShowBtn = true;
		this.ShowBtn(this.m_bShowBtn);
	}

	private void ShowBtn(boolean bShow) {
		this.m_btnShare.SetVisible(bShow);
		this.m_toolbarPanel.SetVisible(bShow);
		this.m_btnWallpaper.SetVisible(bShow);
		this.m_btnLeft.SetVisible(bShow);
		this.m_btnRight.SetVisible(bShow);
	}

	public void SetNameId(String sId) {
		this.m_toolbarPanel.SetNameId(sId);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// 按下
		if (m_bShowBtn) {
			this.m_bShowBtn = false;
		} else {
			this.m_bShowBtn = true;
		}
		this.ShowBtn(this.m_bShowBtn);
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int nOldX = this.m_nScrollX;
		Rect rcClient = GetClientRect();
		// Any drag stops Draw's automatic recentring and zeroes the inherited fling speed.
		this.m_bCenter = false;
		this.m_nSpeedX = 0;
		this.m_nScrollX -= (int) distanceX;
		// Clamp: with a bitmap, m_nScrollX stays within [clientWidth - 2*bitmapWidth, 0], for
		// example [-2160, 0] for a 1440-wide bitmap in a 720-wide view; without one it stays
		// within [-clientWidth, 0].
		if (m_showBmp != null) {
			if (m_nScrollX < (-this.m_showBmp.getWidth() * 2 + rcClient
					.width())) {
				m_nScrollX = -this.m_showBmp.getWidth() * 2 + rcClient.width();
			}
		} else {
			if (this.m_nScrollX < -rcClient.width()) {
				this.m_nScrollX = -rcClient.width();
			}
		}
		if (m_nScrollX >= 0) {
			m_nScrollX = 0;
		}
		if (nOldX != m_nScrollX) {
			this.PostInvalidate();
		}
		return false;
	}

	@Override
	public boolean OnHandleMessage(Message msg) {
		boolean bRet = false;
		if (msg.what == MainView.SETWALLPAPER_FAILED) {
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("设置壁纸失败"));
			bRet = true;
		} else if (msg.what == MainView.SETWALLPAPER_FINISH) {
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("设置壁纸成功"));
			bRet = true;
		}
		return bRet;
	}

	private void initSingleScreen() {
		// The flag is set before the check, so the check is not repeated even if reading the build
		// info throws.
		this.bInitSingleScreen = true;
		try {
			bSingleScreen = false;
			String sBrand = Build.BRAND;

			// true only for the first brand from API level 14 on, or for the second brand at any
			// level.
			if ((sBrand.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= 14)
					|| (sBrand.equalsIgnoreCase("meizu"))) {
				bSingleScreen = true;
			}
		} catch (Exception ex) {
			bSingleScreen = false;
		}
	}
}
