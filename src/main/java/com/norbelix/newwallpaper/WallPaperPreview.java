/*
 * Shows one wallpaper at a time, full width, with its neighbours beside it, and offers buttons to
 * set it as wallpaper, download it or share it. SetWallPaper fills the previous, current and next
 * slots. Draw re-reads the bitmaps of those slots from the main window's image manager, slides
 * them by the drag offset, and shows a spinning loading indicator until the current image arrives.
 * Background threads do the downloading and wallpaper setting, then report back through messages
 * that OnHandleMessage turns into toasts. Swiping past a third of the width, or pressing the arrow
 * buttons, asks the parent view to move to the neighbouring wallpaper.
 */
package com.norbelix.newwallpaper;

import android.app.WallpaperManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dralafen.bitmapcache.bitmapDiskCache;
import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;
import com.umeng.analytics.MobclickAgent;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WallPaperPreview extends DirectUIWindow{
	
	/**
	 * Set by onFling so that the release reported to Press right after a fling does not trigger a
	 * second page switch; onScroll clears it.
	 */
	private boolean m_bFling = false;
	/**
	 * Rotation of the loading indicator in degrees, stepped by 30 in OnTimer and wrapped back to 0
	 * at 360, so one turn takes twelve steps.
	 */
	private int m_nAngle=0;
	private DirectUIButton m_btnLeft = null;
	
	/**
	 * The previous, current and next bitmaps come from the image manager. SetWallPaper shifts them
	 * between slots, and OnVisibleChanged recycles them.
	 */
	private Bitmap m_curBmp = null;
	private Bitmap m_prevBmp = null;
	private Bitmap m_nextBmp = null;
	
	private String m_sNameId = null;
	/**
	 * Horizontal drag offset in pixels. A positive value drags right and reveals the previous
	 * image, and a negative value reveals the next one. onScroll keeps it within plus or minus the
	 * client width.
	 */
	private int m_nScrollX = 0;
	private DirectUIButton m_btnRight = null;
	private DirectUIButton m_btnShare = null;
	private DirectUIButton m_btnDown = null;
	/**
	 * Timer milliseconds gathered since the last spinner step; only counted while the window is
	 * visible and no image is shown.
	 */
	private int m_nLostTime = 0;
	private Wallpaper m_wallPaper = null;
	private Wallpaper m_prevPaper = null;
	private Wallpaper m_nextPaper = null;
	/**
	 * Becomes true once Draw has a current bitmap, which stops the spinner animation; reset
	 * whenever the wallpaper changes or the window hides.
	 */
	private boolean m_bShowBmp = false;
	private PreviewToolbar m_toolbarPanel = null;
	private DirectUIButton m_btnWallpaper = null;
	
	
	
	/**
	 * Builds the toolbar, two arrow buttons and three action buttons, with their icons and labels.
	 * Their positions are set later, in onSizeChanged.
	 */
	public WallPaperPreview(DirectUIView MainView){
		super(MainView);
		
		
		m_toolbarPanel = new PreviewToolbar(MainView,R.drawable.tag_bg);
		m_btnRight = new DirectUIButton(MainView,R.drawable.ic5,R.drawable.ic5_p,0,0);
		m_btnLeft = new DirectUIButton(MainView,R.drawable.ic4,R.drawable.ic4_p,0,0);
		
		m_btnWallpaper = new DirectUIButton(MainView,R.drawable.setwallpaper, 0, 0, 0);
		m_btnShare = new DirectUIButton(MainView,R.drawable.sharewallpaper, 0, 0, 0);
		m_btnDown = new DirectUIButton(MainView,R.drawable.downwallpaper, 0, 0, 0);

		

		
		// Share and download use the same background pair; the set-wallpaper button gets its own,
		// and all three centre the icon and push it down by a scaled 6.
		m_btnShare.SetBkgnd(R.drawable.bar_bg,R.drawable.bar_bg_p);
		m_btnShare.CenterIcoX();
		m_btnShare.SetImageOffsetY(ZoomNum(6));
		m_btnShare.SetName("分享", 12, Color.rgb(255, 255, 255));
		
		
		m_btnWallpaper.SetBkgnd(R.drawable.rbar_bg, R.drawable.rbar_bg_p);
		m_btnWallpaper.SetImageOffsetY(ZoomNum(6));
		m_btnWallpaper.CenterIcoX();
		m_btnWallpaper.SetName("设为壁纸", 12, Color.rgb(255, 255, 255));
		
		m_btnDown.SetBkgnd(R.drawable.bar_bg, R.drawable.bar_bg_p);
		m_btnDown.SetImageOffsetY(ZoomNum(6));
		m_btnDown.CenterIcoX();
		m_btnDown.SetName("下载", 12, Color.rgb(255, 255, 255));
		
		
		// Children are added in this order, the toolbar first and the action buttons last.
		this.AddChild(m_toolbarPanel);
		this.AddChild(m_btnRight);
		this.AddChild(m_btnLeft);
		this.AddChild(m_btnWallpaper);
		this.AddChild(m_btnShare);
		this.AddChild(m_btnDown);
	}
	/**
	 * Turns the three result codes into toasts: the download folder for a finished download, and a
	 * failure or success notice for setting the wallpaper. It returns false for any other code so
	 * the caller can handle it elsewhere.
	 */
	@Override
	public boolean OnHandleMessage(Message msg){
		boolean bRet = true;
		if( msg.what == MainView.DOWNLOAD_IMAGE_FINISH ){
			// msg.obj carries the folder path that SaveThread extracted from the saved file.
			String sBase = String.valueOf( msg.obj );
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("图片下载到%s目录中",sBase));
			
		}else if( msg.what == MainView.SETWALLPAPER_FAILED ){
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("设置壁纸失败"));
		}else if( msg.what == MainView.SETWALLPAPER_FINISH ){
			ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
					String.format("设置壁纸成功"));
		}else{
			bRet = false;
		}
		return bRet; 
	}

	
	/**
	 * Saves the image at sUrl into the public Pictures directory and returns the path reported by
	 * the disk cache, or null. The file name is the MD5 of the URL, so downloading the same URL
	 * again reuses the same file name.
	 */
	public static String DownloadPic( String sUrl ){
		File pathFile = SDCardUtils.getExternalStoragePublicDirectory(SDCardUtils.DIRECTORY_PICTURES);
		pathFile.mkdirs();
		int nPos = sUrl.lastIndexOf('.');
		String sExt = null;
		if( nPos >= 0 && nPos > sUrl.lastIndexOf('/') && nPos > sUrl.lastIndexOf('\\') ){
			sExt = sUrl.substring(nPos);
		}
		File saveFile = new File( pathFile + "/" + Md5Util.md5(sUrl) + ((sExt==null)?".jpg":sExt) );
		
		
		return bitmapDiskCache.DownloadPic(sUrl, saveFile.getPath());
	}
	/**
	 * Writes the bitmap as a lossless PNG to a fixed file in the icon cache directory and returns
	 * its path, or null on an IO error. The name comes from the constant "share", so each call
	 * replaces the previous file.
	 */
	public static String SaveBitmapToShareTmpFile( Bitmap msgBmp ){
		String sRet = null;
		String sFile = String.format("%s", "share");
		File ShareFile = new File( FileOperatorContext.getInstance().getFileOperator().getIconCacheDir(),Md5Util.md5(sFile) + ".png" );
		// The old file is deleted first so createNewFile starts from an empty file.
		if( ShareFile.exists() ){
			ShareFile.delete();
		}
		try {
			ShareFile.createNewFile();
			FileOutputStream fOut=null;
			try {
				fOut = new FileOutputStream(ShareFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			msgBmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
				// The path is returned only after close succeeds.
				sRet = ShareFile.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sRet;
	}
	/**
	 * Starts a thread that fetches the wallpaper's type-2 image, or uses its local path, and
	 * applies it to the system wallpaper. With bSingleScreen it crops one screen-wide slice at
	 * xoffset; otherwise it hands over the whole file.
	 */
	public static void setting( final Wallpaper wallpaper, final DirectUIWindow win, final boolean bSingleScreen,final int xoffset ){

		class SetWallpaperThread implements Runnable{
			public String m_sUrl;
			public SetWallpaperThread( String sUrl ){
				// For local images, a path that starts with the marker prefix keeps only the part
				// from its first slash, which leaves a plain file path.
				if( wallpaper.IsLocalImg() ){
					String strPathString = sUrl;
					if( strPathString.startsWith("___360wallpaper") ){
						strPathString = strPathString.substring(strPathString.indexOf("/"));
					}
					m_sUrl = strPathString; 
				}else{
					m_sUrl = sUrl;
				}
			}
			/**
			 * Decodes the file in two passes when both sizes are positive: the first reads only
			 * the bounds to choose inSampleSize, and the second decodes at that reduced size. With
			 * no sizes, opts stays null and the file decodes at full size. A missing file returns
			 * null, and an out-of-memory error gets one retry after a GC, then null.
			 */
			public Bitmap getBitmapFromFile( File dst, int width, int height )
			{
				if(null != dst && dst.exists())
				{
					BitmapFactory.Options opts = null;
					if(width > 0 && height > 0)
					{
						opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(dst.getPath(), opts);
						// 计算图片缩放比例
						opts.inSampleSize = computeSampleSize(opts, width, height);
						opts.inJustDecodeBounds = false;
						opts.inInputShareable = true;
						opts.inPurgeable = true;
					}
					try
					{
						return BitmapFactory.decodeFile(dst.getPath(), opts);
					}
					catch (OutOfMemoryError e)
					{
						try
						{
							System.gc();
							return BitmapFactory.decodeFile(dst.getPath(), opts);
						}
						catch (OutOfMemoryError e2)
						{
							e2.printStackTrace();
						}
					}
				}
				return null;
			}
			/**
			 * Crops the decoded image to one screen's share and draws it into a new bitmap before
			 * setting it as the wallpaper. A null decode fails at getWidth, outside the try, and
			 * the exception reaches run, which reports failure.
			 */
			public void SetWallpaperByCut( File spath, int xoffset, WallpaperManager wallpaperManager, DisplayMetrics dm ){
				Bitmap bmp = null;
				// The target is twice the screen width, so the image is treated as spanning two
				// screens.
				Bitmap bitmap = getBitmapFromFile( spath, dm.widthPixels * 2, dm.heightPixels );
				Bitmap oldBmp=null;
				int srcWidth = bitmap.getWidth();
				int srcHeight = bitmap.getHeight();
				Canvas canvas = new Canvas();
				try {
					int desiredWidth = wallpaperManager.getDesiredMinimumWidth();
					wallpaperManager.getDesiredMinimumHeight();
					Rect src = new Rect();
					Rect dst = new Rect();
					// Converts the screen-pixel offset into image pixels. For a 720x1280 screen
					// and a 1440-wide bitmap, xoffset 360 gives 360*1440/1440 = 360, so the source
					// runs from 360 to 1080, half the image.
					float offset = Math.abs(xoffset);
					offset *= srcWidth;
					offset /= (dm.widthPixels * 2);
					src.top = 0;
					src.left = (int) offset;
					src.right = src.left + srcWidth / 2;
					src.bottom = srcHeight;
					
					float s1 = (float) dm.widthPixels / dm.heightPixels;
					float s2 = (float) src.width() / src.height();
					// Trims the slice to the screen's aspect ratio. For a 720x1000 slice on a
					// 720x1280 screen, s2 0.72 is above s1 0.5625, so w = 1000*720/1280 = 562 and
					// left moves in by (720-562)/2 = 79.
					if (s2 < s1 ){
						int h = src.width() * dm.heightPixels/dm.widthPixels;
						src.top = (src.height() - h) / 2;
						src.bottom = src.top + h;
					}else if(s2 > s1) {
						int w = src.height() * dm.widthPixels/dm.heightPixels;
						src.left += (src.width() - w) / 2;
						src.right = src.left + w;
					}
					String sJudgeMeizu = Build.BRAND;
					// For one specific Build.BRAND the target is exactly the screen size; for all
					// others it is a desiredWidth square, with the screen-wide slice centred in it
					// below.
					if( sJudgeMeizu.equalsIgnoreCase("meizu") ){
						bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
								Bitmap.Config.ARGB_8888);
					}else{
						bmp = Bitmap.createBitmap(desiredWidth, desiredWidth,
								Bitmap.Config.ARGB_8888);
					}

					canvas.setBitmap(bmp);
					// Flags 3 are ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG, applied to every draw on
					// this canvas.
					canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));


					if( sJudgeMeizu.equalsIgnoreCase("meizu") ){
						dst.top = 0;
						dst.left = 0;
						dst.right = dm.widthPixels;
						dst.bottom = dm.heightPixels;							
					}else{
						dst.top = 0;
						// Centres the screen-wide slice in the desired width; with desiredWidth
						// 1440 and a 720 screen it spans 360 to 1080.
						dst.left = (desiredWidth - dm.widthPixels) / 2;
						dst.right = dst.left + dm.widthPixels;
						dst.bottom = dm.heightPixels;
					}
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					canvas.drawBitmap(bitmap, src, dst, paint);
					// After a successful draw, bitmap points to the cropped result and oldBmp to
					// the decoded source. If drawing failed, bitmap still holds the decoded image.
					oldBmp = bitmap;
					bitmap = bmp;
				} catch (Throwable e) {
					e.printStackTrace();
				}

				try {
					wallpaperManager.setBitmap(bitmap);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// Clears whichever alias equals bitmap, so that each distinct bitmap is recycled
				// once after setBitmap, whichever path was taken.
				if (bitmap == bmp) {
					bmp = null;
				}
				if (bitmap == oldBmp) {
					oldBmp = null;
				}
				if (bmp != null) {
					bmp.recycle();
				}
				if (bitmap != null) {
					bitmap.recycle();
				}
				if (oldBmp != null) {
					oldBmp.recycle();
				}
			}
			@Override
			public void run(){
				try{
					String savedPath = null;
					if( wallpaper.IsLocalImg() ){
						savedPath = m_sUrl;
					}else{
						savedPath = DownloadPic(m_sUrl);
					}
					if( savedPath != null ){
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(Wallpaper360Activity.m_Activity);
						File spath = new File(savedPath);
						if( bSingleScreen ){
							ContextWrapper cw = new ContextWrapper(Wallpaper360Activity.m_Activity);
							DisplayMetrics dm = cw.getResources().getDisplayMetrics();
							SetWallpaperByCut( spath, xoffset, wallpaperManager, dm );
						}else{
							// Non-cropping mode streams the whole file to setWallpaper; the
							// finally block closes the stream even if the call throws.
							InputStream is = new FileInputStream(spath);
							ContextWrapper cw = new ContextWrapper(Wallpaper360Activity.m_Activity);
							try{
								cw.setWallpaper(is);
							}finally{
								is.close();
							}
						}

						win.SendEmptyMessage(MainView.SETWALLPAPER_FINISH);
					}else{
						win.SendEmptyMessage(MainView.SETWALLPAPER_FAILED);
					}
				}catch(Throwable e){
					win.SendEmptyMessage(MainView.SETWALLPAPER_FAILED);
				}
			}
		}
		// The work runs on its own thread, and the result comes back as a message to win. An
		// exception or a failed download sends SETWALLPAPER_FAILED.
		new Thread(new SetWallpaperThread(wallpaper.getIconUrlByWallpaperType(2,1))).start();
	}
	/**
	 * Routes clicks. Return acts like the back key, and the arrows move to a neighbour, the left
	 * arrow with true and the right with false. The three action buttons need a current wallpaper.
	 */
	@Override
	public void DoClick(DirectUIWindow obj){
		if( m_toolbarPanel.m_btnReturn == obj ){
			((MainDUIView)GetParent()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0,0) );
		}else if( m_btnLeft == obj ){
			((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,true);
		}else if( m_btnRight == obj ){
			((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,false);
		}else if( m_btnWallpaper == obj ){
			if( m_wallPaper != null ){
				// The brand check runs only on the first set-wallpaper click; its result stays
				// cached in bSingleScreen.
				if( !bInitSingleScreen ){
					initSingleScreen();
				}
				// In single-screen mode the button opens the full preview, where a slice is
				// chosen, instead of setting the wallpaper here.
				if( bSingleScreen ){
					if( m_wallPaper != null ){
						((MainDUIView)GetParent()).ShowFullPreView(m_wallPaper,m_sNameId);
					}
				}else{
					ToastUtils.showToast(R.string.wallpaper_details_setting,Toast.LENGTH_SHORT);
					// Sets the full, uncropped image and records an analytics event.
					setting(m_wallPaper,this, false,0);
					
					MobclickAgent.onEvent(Wallpaper360Activity.m_Activity
							, "setwallpaper", "1");
				}
			}
		}else if( m_btnDown == obj && m_wallPaper != null ){
			// Download needs mounted external storage; otherwise only a toast is shown.
			if( !android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
				ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
						"无法检测到SD卡");
			}else{
				ToastUtils.showToast(wallPaper360App.instance.getApplicationContext(),
						"正在下载图片...");
				MobclickAgent.onEvent(Wallpaper360Activity.m_Activity
						, "downwallpaper", "1");
				new Thread(new SaveThread(m_wallPaper.getIconUrlByWallpaperType(2,1))).start();
			}
				
		}else if( m_btnShare == obj ){
			if( m_wallPaper != null ){
				int nCid = 0;
				// The category id is formatted as a string and parsed as an int, so a non-numeric
				// id throws NumberFormatException here. A null id stays 0.
				if( m_wallPaper.getCategoryID() != null ){
					nCid = Integer.parseInt(String.format("%s", m_wallPaper.getCategoryID()));
				}    		
				String sInfo = WallPaperGroupsView.GetClsIdShareInfo(nCid);
				// Sharing happens only when share text exists for the category and the preview
				// bitmap is loaded.
				if( sInfo != null ){
					if( m_curBmp != null ){
						Intent intent=new Intent(Intent.ACTION_SEND);   
						intent.setType("image/*");   
						try{
							// Shares the already saved file if it exists, otherwise the preview
							// bitmap written to the temporary PNG. Any failure is ignored.
							File file = new File(m_wallPaper.getSavedPath());
							if( !file.exists() ){
								String sFile = SaveBitmapToShareTmpFile(m_curBmp);
								file=new File(sFile);
							}
							Uri uri=Uri.fromFile(file);   
							intent.putExtra(Intent.EXTRA_STREAM, uri);   
							intent.putExtra(Intent.EXTRA_SUBJECT, "360手机分享");   
							intent.putExtra(Intent.EXTRA_TEXT, sInfo);
							intent.putExtra("sms_body", sInfo); 
							m_DUIMainView.m_Context.startActivity(Intent.createChooser(intent, "360壁纸"));
							
							MobclickAgent.onEvent(Wallpaper360Activity.m_Activity
									, "sharewallpaper", "1");
						}catch(Throwable e){
							
						}
					}
				}    		
			}
		}
	}

	/**
	 * Reloads all three bitmaps from the image manager on every draw and lays them side by side,
	 * shifted by m_nScrollX, below the toolbar. Without a wallpaper or a current bitmap it draws
	 * the spinner instead.
	 */
	@Override
	public void  Draw(Canvas canvas,Rect rc){
		Rect rcWin = this.m_btnWallpaper.GetWindowRect();
		Rect rcLoading = new Rect(rc);
		Rect rcToolbar = m_toolbarPanel.GetWindowRect();
		// The loading area stops at the top of the action buttons.
		rcLoading.bottom = rcWin.top;
		if( m_wallPaper != null ){
			m_curBmp = LoadImage( m_wallPaper,3 );
			if( m_nextPaper != null ){
				m_nextBmp = LoadImage( m_nextPaper,3 );				
			}
			if( m_prevPaper != null ){
				m_prevBmp = LoadImage( m_prevPaper,3 );			
			}
			if( m_curBmp != null ){
				m_bShowBmp = true;
				try{
					if(m_nScrollX > 0 && m_prevBmp != null ){
						// The previous image sits one bitmap width to the left of the current one.
						// With width 720 and a scroll of 200, the current image starts at 200 and
						// the previous one at -520.
						canvas.drawBitmap(m_prevBmp, rc.left + (rc.width()-m_prevBmp.getWidth())/2 + m_nScrollX-m_prevBmp.getWidth(), rc.top + rcToolbar.height(), null);
						
					}
					canvas.drawBitmap(m_curBmp, rc.left + (rc.width()-m_curBmp.getWidth())/2 + m_nScrollX, rc.top + rcToolbar.height(), null);
					
					if( m_nScrollX < 0 && m_nextBmp != null ){
						canvas.drawBitmap(m_nextBmp, rc.left + (rc.width()-m_nextBmp.getWidth())/2 + m_nScrollX+m_nextBmp.getWidth(), rc.top + rcToolbar.height(), null);
					}
				}catch( Throwable e ){
					
				}
			}else{
				m_DUIMainView.DrawLoading(canvas,rcLoading,m_nAngle);
			}
		}else{
			m_DUIMainView.DrawLoading(canvas,rcLoading,m_nAngle);
		}
	}
	/**
	 * Looks up the image of the given type through the main window's image manager. It returns
	 * null if there is no manager or only its default placeholder bitmap is available, so callers
	 * treat a null as still loading.
	 */
	private Bitmap LoadImage( Wallpaper wallPaper, int typeInfo ){

		Bitmap bmp = null;
		internetImgMgr imgMgr = null;
		MainWindow mainwnd = (MainWindow)m_DUIMainView;
		if( mainwnd != null ){
			imgMgr = mainwnd.GetImgMgr();
		}
		if( imgMgr == null ){
			return null;
		}
		String url =wallPaper.getIconUrlByWallpaperType(typeInfo,1);
		bmp = imgMgr.getBitmap(url,0,0);
		if( bmp == imgMgr.m_hDefbmp ){
			bmp = null;
		}		
		return bmp;
	}
	/**
	 * Lays out the toolbar across the top and the buttons below. Portrait places the button row
	 * under a square area of width w, and landscape places it near the bottom edge. The row splits
	 * into sevenths: two each for download and share, and the middle for set-wallpaper.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh){
		m_toolbarPanel.SetWindowRect(0, 0, w, this.ZoomNum(65));
		if( h > w ){
			int width = (w - ZoomNum(20))/7;
			m_btnDown.SetWindowRect(ZoomNum(5), ZoomNum(70)+w,width*2,ZoomNum(60));
			m_btnWallpaper.SetWindowRect(ZoomNum(10)+width*2, ZoomNum(70)+w,w-width*4-ZoomNum(20),ZoomNum(60));
			m_btnShare.SetWindowRect(w-ZoomNum(5)-width*2, ZoomNum(70)+w,width*2,ZoomNum(60));
			m_btnLeft.SetWindowRect(w-ZoomNum(80)*2, w-ZoomNum(20),ZoomNum(80),ZoomNum(80));
			m_btnRight.SetWindowRect(w-ZoomNum(80), w-ZoomNum(20),ZoomNum(80),ZoomNum(80));    		
		}else{
			int width = (w - ZoomNum(40))/7;
			m_btnDown.SetWindowRect(ZoomNum(10), h-ZoomNum(78),width*2,ZoomNum(60));
			m_btnWallpaper.SetWindowRect(ZoomNum(20)+width*2, h-ZoomNum(78),width*3,ZoomNum(60));
			m_btnShare.SetWindowRect(w-ZoomNum(10)-width*2, h-ZoomNum(78),width*2,ZoomNum(60));
			m_btnLeft.SetWindowRect(w-ZoomNum(80)*2, h-ZoomNum(78)-20-ZoomNum(80),ZoomNum(80),ZoomNum(80));
			m_btnRight.SetWindowRect(w-ZoomNum(80), h-ZoomNum(78)-20-ZoomNum(80),ZoomNum(80),ZoomNum(80));
		}
	}
	/**
	 * Advances the spinner by 30 degrees once more than 100 timer units have gathered, but only
	 * while visible with no image shown.
	 */
	@Override
	public void OnTimer(int nTimer){
		if( IsWindowVisible() && !m_bShowBmp ){
			m_nLostTime += nTimer;
			if( m_nLostTime > 100 ){
				m_nAngle += 30;
				m_nLostTime = 0;
				if( m_nAngle >= 360 ){
					m_nAngle = 0;
				}
				PostInvalidate();
			}
		}
	}
	/**
	 * When hidden, recycles all three bitmaps and resets m_bShowBmp; Draw reloads them through
	 * LoadImage the next time it runs.
	 */
	@Override
	public void OnVisibleChanged(){
		if( !IsWindowVisible() ){
			if( m_prevBmp != null && !m_prevBmp.isRecycled() ){
				m_prevBmp.recycle();
			}
			if( m_curBmp != null && !m_curBmp.isRecycled() ){
				m_curBmp.recycle();
			}
			if( m_nextBmp != null && !m_nextBmp.isRecycled() ){
				m_nextBmp.recycle();
			}
			m_curBmp = null;
			m_nextBmp = null;
			m_prevBmp = null;
			m_bShowBmp = false;
		}
	}
    /**
     * Asks the main view for the neighbour of wallPaper; false fills the previous slot and true
     * the next slot throughout this class.
     */
    public Wallpaper GetNextPaper( Wallpaper wallPaper,boolean bPrev ){
    	return ((MainDUIView)GetParent()).GetMainView().GetNextWallPaper(wallPaper,bPrev);
    }
    /**
     * Makes wallPaper current. When it is the current paper's neighbour, the existing bitmaps
     * shift one slot and only the new neighbour is loaded. The bitmap that drops out is recycled.
     * Any other paper reloads all three slots, and null clears only the neighbours.
     */
    public void SetWallPaper( Wallpaper wallPaper ){
    	Wallpaper prevPaper = null;
    	Wallpaper nextPaper = null;
    	if( wallPaper !=null ){
    		Bitmap bmp;
        	if( m_wallPaper != null ){
        		prevPaper = GetNextPaper( m_wallPaper ,false );
        		nextPaper = GetNextPaper( m_wallPaper ,true );
        	}

	    	// Moving to the previous paper: the old next bitmap is dropped, the old current
	    	// becomes next, the old previous becomes current, and a new previous is fetched.
	    	if( prevPaper == wallPaper ){
	    		bmp = m_nextBmp;
	    		m_nextBmp = m_curBmp;
	    		m_curBmp = m_prevBmp;
	    		m_nextPaper = m_wallPaper;
	    		
	    		m_wallPaper = wallPaper;
	    		m_prevPaper = GetNextPaper( m_wallPaper, false );
	    		if( m_prevPaper != null ){
	    			m_prevBmp = LoadImage( m_prevPaper ,3);
	    		}else{
	    			m_prevBmp = null; 
	    		}
	    		if( bmp != null && !bmp.isRecycled() ){
	    			bmp.recycle();
	    		}
	    	}else if( nextPaper == wallPaper ){
	    		bmp = m_prevBmp;
	    		m_prevBmp = m_curBmp;
	    		m_curBmp = m_nextBmp;
	    		m_prevPaper = m_wallPaper;
	    		
	    		m_wallPaper = wallPaper;
	    		m_nextPaper = GetNextPaper( m_wallPaper, true );	    		
	    		if( m_nextPaper != null ){
	    			m_nextBmp = LoadImage( m_nextPaper ,3);
	    		}else{
	    			m_nextBmp = null; 
	    		}

	    		if( bmp != null && !bmp.isRecycled() ){
	    			bmp.recycle();
	    		}	    		
	    	}else{
	    		m_wallPaper = wallPaper;
	    		m_prevPaper = GetNextPaper( m_wallPaper, false );
	    		if( m_prevPaper != null ){
	    			m_prevBmp = LoadImage( m_prevPaper ,3);
	    		}else{
	    			m_prevBmp = null;
	    		}
	    		m_curBmp = LoadImage( m_wallPaper ,3);
	    		m_nextPaper = GetNextPaper( m_wallPaper, true );
	    		if( m_nextPaper != null ){
	    			m_nextBmp = LoadImage( m_nextPaper ,3);
	    		}else{
	    			m_nextBmp = null;
	    		}
	    	}    		
    	}else{
    		m_prevPaper = null;
    		m_nextPaper = null;
    	}
    	// Reset here for every branch, including null, so a new wallpaper starts unscrolled with
    	// the spinner active.
    	m_nScrollX = 0;
    	m_bShowBmp = false;
    	m_wallPaper = wallPaper;
    }
    public void SetNameId( String sId ){
    	m_sNameId = sId;
    	m_toolbarPanel.SetNameId(sId);
    }
    /**
     * A tap opens the full preview of the current wallpaper.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event){
    	if( m_wallPaper != null ){
    		((MainDUIView)GetParent()).ShowFullPreView(m_wallPaper,m_sNameId);
    	}

    	return false;
    }
    
    /**
     * On release without a fling, an offset beyond a third of the client width switches pages.
     * With width 720, below -240 it moves to the next paper and above 240 to the previous one. The
     * offset then snaps back to 0.
     */
    @Override
    public void Press(boolean bPress,float x,float y){
    	if( !bPress && !m_bFling ){
        	Rect rcClient = GetClientRect();
        	if( m_nScrollX < -rcClient.width()*1/3 ){
        		m_nScrollX = 0;
        		((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,false);
        	}else if( m_nScrollX > rcClient.width()*1/3 ){
        		m_nScrollX = 0;
        		((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,true);
        	}
    		m_nScrollX = 0;
    		PostInvalidate();    		
    	} 
    }
    /**
     * Uses the same one-third rule as Press, but decides on the drag offset alone, ignoring the
     * velocity.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY){
    	Rect rcClient = GetClientRect();
    	m_bFling = true;
    	if( m_nScrollX < -rcClient.width()*1/3 ){
    		((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,false);
    	}else if( m_nScrollX > rcClient.width()*1/3 ){
    		((MainDUIView)GetParent()).ShowNextPreview(m_wallPaper,true);
    	}    	
    	m_nScrollX = 0;
    	PostInvalidate();
    	return false;
    }
    
    /**
     * distanceX is the change since the last scroll event, so subtracting it makes the offset
     * follow the finger. The offset is clamped to one client width in each direction, and a redraw
     * is requested only when the offset changed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY){
    	int nOldX = m_nScrollX;
    	Rect rcClient = GetClientRect();
    	
    	m_bFling = false;
    	m_nSpeedX = 0.0;
    	m_nScrollX -= (int)distanceX;
    	if( m_nScrollX < -rcClient.width() ){
    		m_nScrollX = - rcClient.width();
    	}
    	if( m_nScrollX > rcClient.width() ){
    		m_nScrollX = rcClient.width();
    	}    	
    	if( m_nScrollX != nOldX ){
    		PostInvalidate();
    	}
		return false;
    }		
	
	 
	/**
	 * Releases each child button and the toolbar and drops the references; the bitmaps are left to
	 * OnVisibleChanged.
	 */
	@Override
    public void ClearResource(){
		if( m_btnLeft != null ){
			m_btnLeft.ClearResource();
		}
		m_btnLeft = null;
		if( m_btnRight != null ){
			m_btnRight.ClearResource();
		}
		m_btnRight = null;
		if( m_btnShare != null ) {
			m_btnShare.ClearResource();
		}
		m_btnShare = null;
		if( m_btnDown != null ) {
			m_btnDown.ClearResource();
		}
		m_btnDown = null;
		m_wallPaper = null;
		if( m_toolbarPanel != null ){
			m_toolbarPanel.ClearResource();
		}
		m_toolbarPanel = null;
		if( m_btnWallpaper != null ){
			m_btnWallpaper.ClearResource();
		}
		m_btnWallpaper = null;
	}
	public Wallpaper getCurrWallpaper(){
		 return m_wallPaper;
	}
	private boolean bSingleScreen = false;
	private boolean bInitSingleScreen = false;
	/**
	 * Single-screen mode is chosen for one Build.BRAND on API level 14 or higher, and for another
	 * brand at any level. Any exception leaves it off.
	 */
	private void initSingleScreen(){
		//是否进行截图
		bInitSingleScreen = true;
		try {
			String sBrand = Build.BRAND;
			if ((sBrand.equalsIgnoreCase("samsung")
					&& (Build.VERSION.SDK_INT >= 14))
					|| sBrand.equalsIgnoreCase("meizu")) {
				bSingleScreen = true;
			} else {
				bSingleScreen = false;
			}
		} catch (Exception e) {
			bSingleScreen = false;
		}

	}	
	/**
	 * Downloads the type-2 image. On success, it sends DOWNLOAD_IMAGE_FINISH with the directory
	 * part of the saved path. A failed download sends nothing.
	 */
	private class SaveThread implements Runnable{
		public String m_sUrl;
		public SaveThread( String sUrl ){
			m_sUrl = sUrl;
		}
		@Override
		public void run(){
			try{
				String sBase = DownloadPic(m_sUrl);
				if( sBase != null ){
					// Cuts the file name off the saved path, so "/sdcard/Pictures/a.jpg" becomes
					// "/sdcard/Pictures".
					int nPos = sBase.lastIndexOf("/");
					sBase = sBase.substring(0,nPos);
					Message msg = new Message();
					msg.what = MainView.DOWNLOAD_IMAGE_FINISH;
					msg.obj = sBase;
					SendMessage(msg);
				}
			}catch(Throwable e){
				
			}
		}
	}		
}
