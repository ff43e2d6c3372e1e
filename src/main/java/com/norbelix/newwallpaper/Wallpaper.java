/*
 * Holds one wallpaper item and builds the image URLs used to fetch it at different sizes.
 * getFormatIconUrl rewrites a URL by putting a "/bdm/width_height_ratio" segment right after the
 * host. The size is taken from a thumbnail size that is computed once and shared by every
 * instance, or from the static screen size in MainWindow. The ratio comes from per-item fields
 * chosen by network type. Besides this, the class keeps display state such as selection, an item
 * rectangle, album data and an attached ImageView.
 */
package com.norbelix.newwallpaper;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.qihoo360.wallpaper.android.Wallpaper360Activity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class Wallpaper extends BaseResource implements Comparable<Wallpaper>,
		Parcelable {

	/**
	 * Any netType other than NET_TYPE_WIFI selects the 2G ratios in getFormatIconUrl.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_3G = 2;

	public static final int TYPE_SMALL = 0; // 桌面缩列图
	/**
	 * TYPE_MIDDLE has no branch in getFormatIconUrl, so it gets the URL back with only the
	 * "/bdr/__85/" segment taken out.
	 */
	public static final int TYPE_MIDDLE = 1;
	public static final int TYPE_BIG = 2; // 放大图
	public static final int TYPE_INFO = 3; // 保存图,
	// 也就是大图.截取可显示手机尺寸.
	public static final int TYPE_BIG_40 = 4; // 打开图片详细查看界面图片大小

	private static final long serialVersionUID = -7163434420747967796L;
	/**
	 * 相册缩列图间距
	 */
	private static double nItemSpace = 0;
	/**
	 * 相册缩列图宽
	 */
	private static double nItemWidth = 0;
	/**
	 * 相册缩列图高
	 */
	private static double nItemHeight = 0;
	/**
	 * 获取图片的方式 默认非推荐壁纸方式
	 */
	private static boolean m_bRecommend = false;

	private boolean mCanBeCut = false;

	public boolean isZoom = false;
	public int zoomHeight = 0;
	public int zoomWidth = 0;
	private String cid;
	public int mIndex = -1;

	private String m_sAlbumName = null;
	private boolean m_bIsAlbum = false;
	private long m_colAlbumBkgnd = 0xff000000;
	private String m_sAlbumTag = null;

	private Rect m_rect = null;

	private String format;
	/**
	 * wifi状态下,加载icon图片时图片下载比例
	 */
	private int iconCompRatio = 85;
	/**
	 * wifi状态下,加载downloadInfo图片时图片下载比例
	 */
	private int infoDownloadCompRatio = 80;
	/**
	 * wifi状态下,加载download大图时图片下载比例
	 */
	private int infoBigCompRatio = 80;
	/**
	 * wifi状态下,加载download收藏或放大图时图片下载比例
	 */
	private int infoMiddleCompRatio = 40;

	/**
	 * 非wifi状态下,加载2Gicon图片时图片下载比例
	 */
	private int icon2GCompRatio = 30;
	/**
	 * 非wifi状态下,加载2GdownloadInfo图片时图片下载比例
	 */
	private int info2GDownloadCompRatio = 80;
	/**
	 * 非wifi状态下,加载2Gdownload大图时图片下载比例
	 */
	private int info2GBigCompRatio = 80;
	/**
	 * 非wifi状态下,加载2Gdownload收藏图时图片下载比例
	 */
	private int info2GMiddleCompRatio = 40;
	
	private boolean bBeloaded = false;
	private boolean bSelected = false;
	private boolean bNeedReSize = false;
	public ImageView imageView = null;
	public int positionInThisList;

	private long updateTime;

	public static final void SetRecommendType(boolean bRecommend) {
		m_bRecommend = bRecommend;
	}

	public static final boolean GetRecommendType(boolean bRecommend) {
		return m_bRecommend;
	}

	// 初始化
	public void setItemIndex(int nIndex) {
		mIndex = nIndex;
	}

	// 获取
	public int getItemIndex() {
		return mIndex;
	}

	public boolean IsBeloaded() {
		return bBeloaded;
	}

	public void SetBeloaded() {
		bBeloaded = true;
	}

	@Override
	public int compareTo(Wallpaper another) {
		return 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean getCanBeCut() {
		return mCanBeCut;
	}

	/**
	 * 获取本地桌面最大方式缩列图
	 * 
	 * @return String
	 */
	public String GetNormalIconUrl() {
		return getIconUrlByWallpaperType(TYPE_SMALL, NET_TYPE_WIFI);
	}

	@Override
	public String getDownloadUrl() {
		return getFormatIconUrl(downloadPath, TYPE_BIG, NET_TYPE_WIFI, false);
	}

	public String getFormat() {
		return format;
	}

	/**
	 * 根据wallpaperType,netType,albumType,判断是否为相册类型,获取固定图片或相册中的图片
	 * 
	 * @param urlStr
	 * @param imageType
	 * @param netType
	 * @param bAlbum
	 * @return 返回图片URl
	 */
	private String getFormatIconUrl(String urlStr, int imageType, int netType,
			boolean bAlbum) {
		// Items that cannot be cut get their URL back untouched, so no size segment is added.
		if (!mCanBeCut) {
			return urlStr;
		}
		// Taking out this segment first keeps it from ending up after the new /bdm/ segment.
		urlStr = urlStr.replaceAll("/bdr/__85/", "/");
		URL netUrl = null;
		try {
			netUrl = new URL(urlStr);
		} catch (MalformedURLException e) {
			// A URL that does not parse is returned with only the /bdr/ segment removed.
			return urlStr;
		}
		// 获得host
		String start = netUrl.getProtocol() + "://" + netUrl.getHost();
		// end is everything after the host, such as the path and query, so the new segment sits
		// between host and path.
		String end = urlStr.substring(
				urlStr.indexOf(netUrl.getHost()) + netUrl.getHost().length(),
				urlStr.length());
		// 获得桌面的宽和高
		String img = null;

		if (nItemSpace == 0) {
			nItemSpace = Wallpaper360Activity.m_Activity.m_mainWindow
					.ZoomByDpi(4);
		}
		if (nItemHeight == 0) {
			// If ZoomNum(140) returns 140 and ZoomByDpi(4) returns 4, the height is (1280 - 140 -
			// 8) / 3 = 377.33.
			nItemHeight = (1280
					- Wallpaper360Activity.m_Activity.m_mainWindow.ZoomNum(140) - nItemSpace * 2) / 3;
		}
		if (nItemWidth == 0) {
			// The cast applies to nItemHeight alone, so 377 * 205 / 200 = 386.425 is stored.
			nItemWidth = (int) nItemHeight * 205.0 / 200.0;
		}

		if (imageType == TYPE_SMALL) {
			if (bAlbum) {
				// With the numbers above, album thumbnails get 2 * 2 * 386.425 / 3 = 515 by 377,
				// and other thumbnails get 386 by 377, so a WiFi icon segment reads
				// /bdm/386_377_85.
				img = String.format("/bdm/%d_%d", (int) (2 * 2 * nItemWidth / 3), (int) (nItemHeight));
			} else {
				img = String.format("/bdm/%d_%d", (int) (nItemWidth),
						(int) (nItemHeight));
			}
			if (netType == NET_TYPE_WIFI) {
				urlStr = (start + img + "_" + iconCompRatio + end);
			} else {
				urlStr = (start + img + "_" + icon2GCompRatio + end);
			}
		} else if (TYPE_INFO == imageType) {
			// The info image is a square with the shorter screen side, so 720 by 1280 gives
			// /bdm/720_720.
			if (MainWindow.m_nScreenWidth > MainWindow.m_nScreenHeight) {
				img = String.format("/bdm/%d_%d", MainWindow.m_nScreenHeight,
						MainWindow.m_nScreenHeight);
			} else {
				img = String.format("/bdm/%d_%d", MainWindow.m_nScreenWidth,
						MainWindow.m_nScreenWidth);
			}
			if (netType == NET_TYPE_WIFI) {
				urlStr = (start + img + "_" + infoMiddleCompRatio + end);
			} else {
				urlStr = (start + img + "_" + info2GMiddleCompRatio + end);
			}
		} else if (TYPE_BIG_40 == imageType || TYPE_BIG == imageType) {
			// The size is twice the screen width by the screen height, scaled down so the height
			// is at most 1080. For example, 1080 by 1920 gives y = 1080 and x = 2160 * 1080 / 1920
			// = 1215, while 480 by 800 stays 960 by 800.
			if (MainWindow.m_nScreenWidth * 2 > 1920
					|| MainWindow.m_nScreenHeight > 1080) {
				int nHeight = MainWindow.m_nScreenHeight;
				int nWidth = 2 * MainWindow.m_nScreenWidth;
				double y = nHeight > 1080 ? 1080 : nHeight;
				double x = (nWidth * y) / nHeight;
				img = String.format("/bdm/%d_%d", (int) x, (int) y);
			} else {
				img = String.format("/bdm/%d_%d", 2 * MainWindow.m_nScreenWidth,
						MainWindow.m_nScreenHeight);
			}
			if (netType == NET_TYPE_WIFI) {
				urlStr = (start + img + "_" + infoBigCompRatio + end);
			} else {
				urlStr = (start + img + "_" + info2GBigCompRatio + end);
			}
		}
		return urlStr;
	}

	public int getIcon2GCompRatio() {
		return icon2GCompRatio;
	}

	public int getIconCompRatio() {
		return iconCompRatio;
	}

	public String getIconOriginal() {
		return iconPath;
	}

	@Override
	public String getIconUrl() {
		return getIconUrlByWallpaperType(TYPE_SMALL, NET_TYPE_WIFI);
	}

	/**
	 * 根据wallpaperType,netType,albumType,判断是否为相册类型,获取固定图片或相册中的图片
	 * 
	 * @param wallPaperType
	 * @param netType
	 * @return 返回图片URl
	 */
	public String getIconUrlByWallpaperType(int wallPaperType, int netType) {
		String urlString = getFormatIconUrl(downloadPath, wallPaperType,
				netType, IsAlbumType());
		// 如果本地 获取本地图标路径
		if (IsLocalImg()) {
			// Local items get the fixed prefix plus the type number and "__" in front of the URL,
			// so each size has its own key.
			urlString = "___360wallpaper" + wallPaperType + "__" + urlString;
		}
		return urlString;
	}

	public int getInfo2GBigCompRatio() {
		return info2GBigCompRatio;
	}

	public int getInfo2GDownloadCompRatio() {
		return info2GDownloadCompRatio;
	}

	public int getInfo2GMiddleCompRatio() {
		return info2GMiddleCompRatio;
	}

	public int getInfoBigCompRatio() {
		return infoBigCompRatio;
	}

	public int getInfoDownloadCompRatio() {
		return infoDownloadCompRatio;
	}

	public int getInfoMiddleCompRatio() {
		return infoMiddleCompRatio;
	}

	public String getOriginalUrl() {
		return downloadPath;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public boolean IsLocalImg() {
		String sUrl = getDownloadUrl();
		if (sUrl == null || sUrl.length() <= 7
				|| sUrl.substring(0, 7).compareToIgnoreCase("http://") != 0) {
			return true;
		}
		return false;
	}

	public void setCanBeCut(boolean canBeCut) {
		mCanBeCut = canBeCut;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setIcon2GCompRatio(int icon2gCompRatio) {
		if (icon2gCompRatio > 0) {
			this.icon2GCompRatio = icon2gCompRatio;
		}
	}

	public void setIconCompRatio(int iconCompRatio) {
		if (iconCompRatio > 0) {
			this.iconCompRatio = iconCompRatio;
		}
	}

	public void setInfo2GBigCompRatio(int info2gBigCompRatio) {
		if (info2gBigCompRatio > 0) {
			this.info2GBigCompRatio = info2gBigCompRatio;
		}
	}

	public void setInfo2GDownloadCompRatio(int info2gDownloadCompRatio) {
		if (info2gDownloadCompRatio > 0) {
			this.info2GDownloadCompRatio = info2gDownloadCompRatio;
		}
	}

	public void setInfo2GMiddleCompRatio(int info2gMiddleCompRatio) {
		if (info2gMiddleCompRatio > 0) {
			this.info2GMiddleCompRatio = info2gMiddleCompRatio;
		}
	}

	public void setInfoBigCompRatio(int infoBigCompRatio) {
		if (infoBigCompRatio > 0) {
			this.infoBigCompRatio = infoBigCompRatio;
		}
	}

	public void setInfoDownloadCompRatio(int infoDownloadCompRatio) {
		if (infoDownloadCompRatio > 0) {
			this.infoDownloadCompRatio = infoDownloadCompRatio;
		}
	}

	public void setInfoMiddleCompRatio(int infoMiddleCompRatio) {
		if (infoMiddleCompRatio > 0) {
			this.infoMiddleCompRatio = infoMiddleCompRatio;
		}
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	/**
	 * 获取当前壁纸的CategoryID
	 * 
	 * @return CategoryID
	 */
	public String getCategoryID() {
		return cid;
	}

	/**
	 * 
	 * 设置当前壁纸的CategoryID
	 * 
	 * @param categoryID
	 */
	public void setCategoryID(String categoryID) {
		cid = categoryID;
	}

	public String GetAlbumTag() {
		return m_sAlbumTag;
	}

	public void SetAlbumTag(String s) {
		m_sAlbumTag = new String(s);
	}

	public String GetAlbumName() {
		return m_sAlbumName;
	}

	public void SetAlbumName(String sName) {
		m_sAlbumName = new String(sName);
	}

	public void SetAlbumType(boolean bAlbumType) {
		m_bIsAlbum = bAlbumType;
	}

	public boolean IsAlbumType() {
		// Album layout applies only in recommend mode, even when the item's own flag is set.
		return m_bIsAlbum && m_bRecommend;
	}

	public void SetAlbumBkgndColor(long l) {
		m_colAlbumBkgnd = l;
	}

	public long GetAlbumBkgndColor() {
		return m_colAlbumBkgnd;
	}

	public void SetItemRect(Rect rc) {
		// The rectangle is copied on the way in and out, so callers cannot change the stored one.
		m_rect = new Rect(rc);
		bNeedReSize = false;
	}

	public Rect GetItemRect() {
		// After SetNeedResize this returns null until the next SetItemRect sets a new rectangle.
		if (m_rect == null || bNeedReSize)
			return null;
		return new Rect(m_rect);
	}
	public void LoadFinish(){
		if(imageView != null){
			try{
				imageView.setImageDrawable(null);
			}catch(Exception e){
				// If clearing the image throws, the reference is dropped so it is not used again.
				imageView = null;
			}
		}
	}
	public boolean isSelected() {
		return bSelected;
	}
	public boolean setSelected(boolean bSelected) {
		boolean bUpdate = false;
		// Returns true only when the state changes, so callers redraw only then.
		if(this.bSelected != bSelected){
			this.bSelected = bSelected;
			bUpdate = true;
		}
		return bUpdate;
	}
	public void DeletFile() {
		// Nothing is deleted when the SD card is read-only, or when downloadPath is not a regular
		// file.
		if (SDCardUtils.isSDCardReadOnly()) return;
		File file = new File(downloadPath);
		try {
			if (file.isFile() && file.exists() == true) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SetNeedResize(){
		bNeedReSize = true;
	}
}
