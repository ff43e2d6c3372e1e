/*
 * Shows a vertically scrolling column of wallpaper categories as images, tracks the selected one
 * and hands it to the enclosing MainView to list its wallpapers. The constructor fills m_Groups
 * with eleven built-in categories and starts a LoadGroupsTask. When the download finishes, the
 * task keeps the first built-in entry and appends the categories parsed by
 * getWallpaperCategoryList. Draw paints every category once into m_cacheBitmap, then copies the
 * slice selected by m_nScrollY, which onScroll and onFling with OnTimer keep between GetMaxScrollY
 * and zero. Taps map to an index through HitTestItem, and ClearResource releases the list and
 * bitmaps, after which only the methods that check m_Groups for null may run.
 */
package com.norbelix.newwallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;

import com.dralafen.bitmapcache.internetImgMgr;
import com.qihoo360.wallpaper.R;
import com.view.DirectUIView.DirectUIView;
import com.view.DirectUIView.DirectUIWindow;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallPaperGroupsView extends DirectUIWindow {
	private static final String TAG = null;
	private static final String CategoryUrl = "http://awp.example/index.php?c=WallPaperAndroid&a=getAppsByCategory&";
	private static final String CategoryAllUrl = "http://awp.example/index.php?c=WallPaperAndroid&a=getAllCategories";

	/**
	 * Generation number of the category request; Refresh increments it and each LoadGroupsTask
	 * carries the value it was started with, so an older response that arrives late is dropped in
	 * onPostExecute.
	 */
	private int m_nKey = 0;
	private List<BaseResource> m_Groups = null;
	/**
	 * Vertical offset of the list, kept between GetMaxScrollY() and 0; negative values move the
	 * items up.
	 */
	private int m_nScrollY = 0;
	/**
	 * Milliseconds since the current fling began, summed from the intervals passed to OnTimer and
	 * reset by onFling.
	 */
	private int m_nStartTime = 0;
	private int m_nSelectItem = 0;
	private int m_nItemWidth = 0;
	private int m_nItemHeight = 0;
	/**
	 * Highlight image of the selected category, drawn over the cached list; null when the selected
	 * id has no image.
	 */
	private Bitmap m_currentSelect = null;
	/**
	 * m_nScrollY at the moment of the fling, the base that OnTimer adds the travelled distance to.
	 */
	private int m_nStartScrollY = 0;
	/**
	 * All categories painted once in their unselected look, as tall as GetCacheBmpHeight; Draw
	 * rebuilds it when its size no longer matches.
	 */
	private Bitmap m_cacheBitmap = null;

	/**
	 * Downloads the category list off the UI thread and merges it into m_Groups in onPostExecute
	 * on the UI thread.
	 */
	class LoadGroupsTask extends AsyncTask<Object, Void, String> {
		private Object m_data;
		/**
		 * Key passed as the second execute argument; stays 0 if none is given.
		 */
		private int m_nCurrentKey = 0;

		public LoadGroupsTask() {

		}

		@Override
		protected void onPostExecute(String result) {
			// doInBackground returns null when the download failed, leaving the current list as it
			// is.
			if (result == null) {
				return;
			}
			// ClearResource may have released the list while the request ran.
			if (m_Groups == null) {
				return;
			}
			// only the result of the most recent request is applied
			if (m_nCurrentKey != m_nKey) {
				return;
			}
			try {
				JSONObject resultJsonObject = new JSONObject(result);
				// An answer without a "data" array yields an empty list, which still removes all
				// but the first group below.
				ArrayList<BaseResource> resources = getWallpaperCategoryList(resultJsonObject);
				List<BaseResource> groups = new ArrayList<BaseResource>();
				for (BaseResource r : resources) {
					groups.add(r);
				}
				// Keeps index 0, the built-in "-1" category, and removes the rest, counting down
				// so a removal never shifts an index still to be visited.
				for (int i = m_Groups.size() - 1; i >= 1; i--) {
					m_Groups.remove(i);
				}
				int iCnt = groups.size();
				// At most eleven server categories are added, so the list holds at most twelve;
				// for 15 parsed entries it ends with 1 + 11 = 12.
				for (int i = 0; i < (iCnt > 11 ? 11 : iCnt); i++) {
					m_Groups.add(groups.get(i));
				}
					// With the first item selected, the highlight is reloaded from the id of the
					// kept entry, "-1".
					if (m_nSelectItem == 0) {
						m_currentSelect = GetClsidBitmap(Integer.parseInt(m_Groups.get(0).getId()), true);
					}
				Rect rc = GetWindowRect();
				// Draw sees a new cache height when the group count changed and repaints the
				// cache; this canvas has no bitmap attached.
				Canvas canvas = new Canvas();
				Draw(canvas, rc);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Object... params) {
			String dataString = null;
			// The first argument is the URL, turned into a string with String.valueOf.
			m_data = params[0];
			if (params.length > 1 && params[1] instanceof Integer) {
				m_nCurrentKey = (Integer) params[1];
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (baos != null) {
				try {
					if (internetImgMgr.downloadUrlToStream(String.valueOf(m_data), baos)){
						// Decodes the body with the platform default charset.
						dataString = baos.toString();
					}

					baos.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

			// Null when the download reported failure or threw.
			return dataString;
		}
	}

	public WallPaperGroupsView(DirectUIView MainView) {
		super(MainView);
		// Each item is two fifths of the screen wide with a 280:187 aspect; on a 720-pixel screen
		// that is 288 by 192 (288 * 187 / 280 = 192.3, truncated).
		m_nItemWidth = DirectUIView.m_nScreenWidth * 2 / 5;
		m_nItemHeight = (int) (m_nItemWidth * 187.0 / 280.0);
		m_Groups = new ArrayList<BaseResource>();
		LoadGroupsTask LoadImgs = new LoadGroupsTask();
		String sUrl = String.format(CategoryAllUrl);
		// Runs before InitGroups, but onPostExecute is delivered on the main thread, so when the
		// constructor runs there the built-in list is in place before the result is merged.
		LoadImgs.execute(sUrl, m_nKey);
		InitGroups();
	}

	/**
	 * Turns the server answer into category resources; a missing "data" array gives an empty list,
	 * and any entry that throws while parsing is skipped without a log line.
	 */
	public static ArrayList<BaseResource> getWallpaperCategoryList(
			JSONObject jsonContent) {
		ArrayList<BaseResource> categoryList = new ArrayList<BaseResource>();
		JSONArray categoryArray = null;
		int arraySize = 0;
		try {
			categoryArray = jsonContent.getJSONArray("data");
			arraySize = categoryArray.length();
		} catch (Exception ex) {
			Log.d(TAG, "WallpaperParser exception: data " + ex.getMessage());
			return categoryList;
		}
		JSONObject jsonCategory = null;
		BaseResource br = null;
		for (int i = 0; i < arraySize; ++i) {
			try {
				// A null or non-object element makes the following calls throw, so that entry is
				// dropped.
				jsonCategory = (JSONObject) categoryArray.opt(i);
				br = new BaseResource();
				// Every entry gets the array length as its rating.
				br.setRating(arraySize);
				// "name" is required: getString throws when it is missing, dropping the entry.
				br.setName(jsonCategory.getString("name"));

				if (!jsonCategory.isNull("brief")) {
					br.setCategoryBrief(jsonCategory.getString("brief"));
				}
				if (!jsonCategory.isNull("logo_url")) {
					br.setIconUrl(jsonCategory.getString("logo_url"));
				}
				if (!jsonCategory.isNull("large_logo_url")) {
					br.setLargeIconUrl(jsonCategory.getString("large_logo_url"));
				}
				if (!jsonCategory.isNull("totalcnt")) {
					// A non-numeric "totalcnt" throws here, outside the inner try below, so the
					// whole entry is dropped.
					br.setTotalCount(Integer
							.parseInt(jsonCategory.getString("totalcnt")));
				}
				String cid = null;
				// "id" wins over "csid"; with neither the id stays null.
				if (!jsonCategory.isNull("id")) {
					cid = jsonCategory.getString("id");
				} else if (!jsonCategory.isNull("csid")) {
					cid = jsonCategory.getString("csid");
				}
				br.setId(cid);
				if (!jsonCategory.isNull("totalcnt")) {
					try {
						br.setDownloadCount(Integer
								.parseInt(jsonCategory.getString("totalcnt")));
					} catch (Exception e) {

					}
				}
				br.setbPackage(0);
				br.setCategoryCode("Wallpaper");
				String url;
				if (!jsonCategory.isNull("url")) {
					url = jsonCategory.getString("url");
					// The market id is the text after the last slash, for example "123" from
					// "a/b/123".
					br.setMarketId(url
							.substring(url.lastIndexOf("/") + 1));
				}else{
					// Without "url" the address is built from "id" alone, so an entry that has
					// only "csid" throws here and is dropped.
					url = String.format("%scid=%s", WallPaperGroupsView.CategoryUrl, jsonCategory.getString("id"));
				}
				br.setDownloadUrl(url);
				categoryList.add(br);
			} catch (Exception e) {
			}
		}
		return categoryList;

	}

	/**
	 * Built-in categories shown before the server answer arrives; each id has a case in
	 * GetClsidBitmap, and the first, id "-1", is the one onPostExecute keeps.
	 */
	private void InitGroups() {
		BaseResource r = new BaseResource();
		String strCateUrl = String.format("%s%s",CategoryUrl, "cid=-1");
		r.setDownloadUrl(strCateUrl);
		r.setId("-1");
		r.setCategoryCode("Wallpaper");
		r.setName("最IN");
		m_Groups.add(r);
		
		r = new BaseResource();
		 strCateUrl = String.format("%s%s",CategoryUrl, "cid=6");
		r.setDownloadUrl(strCateUrl);
		r.setId("6");
		r.setCategoryCode("Wallpaper");
		r.setName("美女模特新");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=30");
		r.setDownloadUrl(strCateUrl);
		r.setId("30");
		r.setCategoryCode("Wallpaper");
		r.setName("爱情美图");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=9");
		r.setDownloadUrl(strCateUrl);
		r.setId("9");
		r.setCategoryCode("Wallpaper");
		r.setName("风景大片");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=15");
		r.setDownloadUrl(strCateUrl);
		r.setId("15");
		r.setCategoryCode("Wallpaper");
		r.setName("小清新");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=26");
		r.setDownloadUrl(strCateUrl);
		r.setId("26");
		r.setCategoryCode("Wallpaper");
		r.setName("动漫卡通");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=11");
		r.setDownloadUrl(strCateUrl);
		r.setId("11");
		r.setCategoryCode("Wallpaper");
		r.setName("明星时尚");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=14");
		r.setDownloadUrl(strCateUrl);
		r.setId("14");
		r.setCategoryCode("Wallpaper");
		r.setName("萌宠动物");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=10");
		r.setDownloadUrl(strCateUrl);
		r.setId("10");
		r.setCategoryCode("Wallpaper");
		r.setName("炫酷时尚");
		m_Groups.add(r);

		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=16");
		r.setDownloadUrl(strCateUrl);
		r.setId("16");
		r.setCategoryCode("Wallpaper");
		r.setName("劲爆体育");
		m_Groups.add(r);
		
		r = new BaseResource();
		strCateUrl = String.format("%s%s",CategoryUrl, "cid=32");
		r.setDownloadUrl(strCateUrl);
		r.setId("32");
		r.setCategoryCode("Wallpaper");
		r.setName("纹理");
		m_Groups.add(r);

	}

	@Override
	public void OnTimer(int nTimer) {
		// m_nSpeedY and m_nFlingG are set by onFling; a nonzero speed means a fling is running.
		if (m_nSpeedY != 0) {
			int nMaxScrollY = GetMaxScrollY();
			if (IsWindowVisible() == false) {
				// A hidden window stops the fling at once.
				m_nSpeedY = 0;
				return;
			}
			m_nStartTime += nTimer;
			double nTime = m_nStartTime / 1000.0;
			double nCurSpeed = Math.abs(m_nSpeedY);

			// decelerating fling: speed and distance under growing deceleration
			nCurSpeed = nCurSpeed - m_nFlingG * nTime;
			// The deceleration grows by a thousandth per tick, so the fling ends a little sooner
			// than speed divided by deceleration.
			m_nFlingG += m_nFlingG / 1000;
			// Distance under uniform deceleration, v·t − g·t²/2; with v = g = 900 at t = 0.5 s it
			// is about 450 − 112.5 = 337.5 pixels.
			double nLength = Math.abs(m_nSpeedY) * nTime - m_nFlingG * nTime
					* nTime / 2;
			// Positive speed moves the content down, raising the offset towards 0.
			if (m_nSpeedY > 0) {
				m_nScrollY = (int) (m_nStartScrollY + nLength);
			} else {
				m_nScrollY = (int) (m_nStartScrollY - nLength);
			}
			// Hitting either end also stops the fling.
			if (m_nScrollY > 0) {
				nCurSpeed = 0;
				m_nScrollY = 0;
			}
			if (m_nScrollY < nMaxScrollY) {
				nCurSpeed = 0;
				m_nScrollY = nMaxScrollY;
			}
			if (nCurSpeed <= 0) {
				m_nSpeedY = 0;
			}
			PostInvalidate();
		}
	}

	public void Refresh() {
		LoadGroupsTask LoadImgs = new LoadGroupsTask();
		String sUrl = String.format(CategoryAllUrl);
		// Incremented before executing so any older task still running no longer matches m_nKey.
		m_nKey++;
		LoadImgs.execute(sUrl, m_nKey);

	}

	/**
	 * Item rects are in client coordinates without scrolling; with item height 192 and ZoomNum(10)
	 * equal to 10, index 2 starts 404 pixels below the client top.
	 */
	public Rect GetItemRect(int index) {
		Rect rcRet = GetClientRect();
		rcRet.top += (index) * (m_nItemHeight + ZoomNum(10));
		rcRet.bottom = rcRet.top + m_nItemHeight;
		return rcRet;
	}

	public int GetCacheBmpHeight() {
		// One item pitch (height plus the ZoomNum(10) gap) per group, so the cache height grows
		// with the group count.
		return m_Groups.size() * (m_nItemHeight + ZoomNum(10));
	}

	public int GetCacheBmpWidth() {
		return m_nItemWidth;
	}

	/**
	 * Most negative allowed offset: content height minus visible height minus one gap, negated; 12
	 * items of pitch 202 in a 1000-pixel client give -(2424 − 1000 − 10) = -1414.
	 */
	private int GetMaxScrollY() {
		Rect rcWin = GetClientRect();
		int nRet = m_Groups.size() * (m_nItemHeight + ZoomNum(10))
				- rcWin.height() - ZoomNum(10);
		return nRet * -1;
	}

	/**
	 * Converts the tap y into an unscrolled list position and divides by the item pitch; 450 with
	 * pitch 202 gives 2.2, truncated to 2. A tap in a gap counts as the item above it, small
	 * negative quotients truncate to 0, and positions past the last item give -1.
	 */
	public int HitTestItem(float x, float y) {
		Rect rcWin = GetWindowRect();
		float nRet = y - rcWin.top - m_nScrollY;
		nRet = nRet / (m_nItemHeight + ZoomNum(10));
		if (nRet >= m_Groups.size()) {
			nRet = -1;
		}
		return (int) nRet;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		// A tap stops any running fling.
		m_nSpeedY = 0;
		int nItem = HitTestItem(event.getX(), event.getY());
		if (nItem != -1) {
			m_nSelectItem = nItem;
			if (m_currentSelect != null && !m_currentSelect.isRecycled()){
				m_currentSelect.recycle();
			}
			m_currentSelect = null;
			// A category without a numeric id has no highlight, as in Draw.
			try {
				m_currentSelect = GetClsidBitmap(Integer.parseInt(
						m_Groups.get(m_nSelectItem).getId()), true);
			} catch (NumberFormatException e) {
			}
			// Title and wallpaper list follow the tapped group.
			GetMainView().Settitle(m_Groups.get(nItem).getId());
			GetMainView().ShowWallPaper(m_Groups.get(nItem), 0, true);

		}
		return false;
	}

	private MainView GetMainView() {
		// The grandparent window must be a MainView, otherwise the cast throws ClassCastException.
		return (MainView) GetParent().GetParent();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Speed is clamped to ±900 pixels per second and the deceleration is set equal to it, so
		// OnTimer brings the fling to rest within about one second.
		m_nSpeedY = velocityY;
		m_nStartTime = 0;
		if (m_nSpeedY < -900) {
			m_nSpeedY = -900;
		}
		if (m_nSpeedY > 900) {
			m_nSpeedY = 900;
		}
		m_nFlingG = Math.abs(m_nSpeedY);
		// OnTimer measures travel from this offset.
		m_nStartScrollY = m_nScrollY;
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		int nMaxScrollY = GetMaxScrollY();
		m_nSpeedY = 0;
		// distanceY is positive when the finger moves up, which lowers the offset and moves the
		// content up; the result is clamped to the same range as a fling.
		m_nScrollY -= (int) distanceY;
		if (m_nScrollY > 0) {
			m_nScrollY = 0;
		}
		if (m_nScrollY < nMaxScrollY) {
			m_nScrollY = nMaxScrollY;
		}
		return false;
	}

	@Override
	public void Draw(Canvas canvas, Rect rc) {
		int iCnt = m_Groups.size();
		Rect rcTmp = new Rect(rc);
		boolean bNew = false;
		Rect rcSrc = new Rect();
		int nWidth = GetCacheBmpWidth();
		int nHeight = GetCacheBmpHeight();
		Rect rcClient = GetClientRect();
		// A cache of another size, as after the group count changed, is dropped and rebuilt.
		if (m_cacheBitmap != null) {
			if (m_cacheBitmap.getWidth() != nWidth
					|| m_cacheBitmap.getHeight() != nHeight) {
				m_cacheBitmap = null;
			}
		}
		if (m_cacheBitmap == null) {

			try {
				m_cacheBitmap = Bitmap.createBitmap(nWidth, nHeight,
						Bitmap.Config.ARGB_8888);
				bNew = true;
			} catch (Throwable e) {
				e.printStackTrace();
				int gcCount = 0;
				while (gcCount < 20) {
					System.gc();
					System.runFinalization();
					gcCount++;
				}
				try {
					m_cacheBitmap = Bitmap.createBitmap(nWidth, nHeight,
							Bitmap.Config.ARGB_8888);
					bNew = true;
				} catch (Throwable e1) {
				}
			}
		}

		if (m_cacheBitmap != null) {
			// Only a fresh cache is repainted; otherwise the existing pixels are reused.
			if (bNew) {
				Canvas cacheCanvas = new Canvas();
				cacheCanvas.setBitmap(m_cacheBitmap);
				Bitmap bmp = null;
				for (int i = 0; i < iCnt; i++) {
					Rect rcItem = GetItemRect(i);
					bmp = null;
					try {
						// Ids that are not numeric or have no case in GetClsidBitmap leave their
						// slot empty.
						bmp = GetClsidBitmap(
							Integer.parseInt(m_Groups.get(i).getId()), false);
					} catch (Throwable e) {
					}

					if (bmp != null) {
						cacheCanvas.drawBitmap(bmp, rcItem.left, rcItem.top,
								null);

					}
				}
				// The source slice starts at the scrolled position and is as tall as the target,
				// so the copy is not stretched vertically.
				rcSrc.set(rcClient);
				rcSrc.top -= m_nScrollY;
				rcSrc.bottom = rcSrc.top + rc.height();
				rcSrc.left = 0;
				rcSrc.right = m_nItemWidth;

				rcTmp.bottom = rc.top + rcSrc.height();
				// This path centres the column inside rc.
				rcTmp.left = rc.left + (rc.width() - nWidth) / 2;
				rcTmp.right = rcTmp.left + rcSrc.width();
				canvas.drawBitmap(m_cacheBitmap, rcSrc, rcTmp, null);

			} else {
				rcSrc.set(rcClient);
				rcSrc.top -= m_nScrollY;
				rcSrc.bottom = rcSrc.top + rc.height();
				rcSrc.left = 0;
				rcSrc.right = m_nItemWidth;
				rcTmp.bottom = rc.top + rcSrc.height();
				// This path places the column from the right edge of rc, inset by half the spare
				// client width.
				rcTmp.right = rcTmp.right - (rcClient.width() - nWidth) / 2;
				rcTmp.left = rcTmp.right - nWidth;
				canvas.drawBitmap(m_cacheBitmap, rcSrc, rcTmp, null);
			}
			if (m_currentSelect != null) {
				Rect rcSelect = GetItemRect(m_nSelectItem);
				// Moves the selection into screen coordinates and clamps it so it stays fully
				// visible, pinned to the top or bottom edge when scrolled away; with rc from 0 to
				// 1000 and item height 192, -300 becomes 0 and 900 becomes 808.
				rcSelect.top += m_nScrollY + rc.top;
				if (rcSelect.top < rc.top) {
					rcSelect.top = rc.top;
				}
				if (rcSelect.top > (rc.bottom - m_nItemHeight)) {
					rcSelect.top = rc.bottom - m_nItemHeight;
				}
				rcSelect.right = rc.right - (rcClient.width() - nWidth) / 2;
				rcSelect.left = rcSelect.right - nWidth;
				canvas.drawBitmap(m_currentSelect, rcSelect.left, rcSelect.top,
						null);
			}
		}
	}

	/**
	 * Share text for a category id; ids without a case, including -1, get the generic text, and
	 * the same suffix is appended to every result.
	 */
	public static String GetClsIdShareInfo(int nCid) {
		String sInfo;
		switch (nCid) {
		case 6:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#现代科学认为，每天凝视美女15分钟，能够延长男性寿命十年。为了促进自身血液循环，提升身体免疫力，延长寿命，特将在@示例应用 发现的一张美女壁纸分享给大家，你也来为自己延长十年寿命[偷笑]");
			break;
		case 9:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#想出去走走，带上相机，记录沿途风景，用风景写下心情……而工作与生活，将自己困在钢铁水泥的牢笼，渴望挣脱，却迫于现实，只能用一张张风景壁纸装饰我的梦，我在用@示例应用 壁纸装饰我渴望旅行的心，你呢？");
			break;
		case 10:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#与其在纷繁复杂中迷失自己，不如在极致简约中回归；仅仅是一条线，一个圆，一张纠缠的网，一架钢琴的侧角……简约，而不简单，我在@示例应用 用创意打造我的屏幕世界，你喜欢吗？");
			break;
		case 11:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#哪个明星让你疯狂？韩庚？赵薇？李俊基？刘翔？五月天？少女时代？还是……作为一名粉丝，要用行动来表示，我在@示例应用 将我最爱的明星设为壁纸，你也来为你的超级大明星提升人气吧！");
			break;
		case 14:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#萌宠才是真正的治愈系！！！生气的猫咪、脑袋穿过面包片的狗狗、窝在沙发里的兔子、喝水卡在杯子里的沙皮狗、躺在垫子上的小猪……我在@示例应用 把它们设为壁纸，你也来设置你的萌宠壁纸吧！");
			break;
		case 15:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#我在屏幕里的世界，种一盆薰衣草，摘一束白百合，或是叠一朵纸玫瑰，亦或是收集一朵花的泪滴；我设置的每张壁纸，都在诉说一个心情，开心难过明媚伤悲；我在用@示例应用 你也为你的手机换个心情！");
			break;
		case 16:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#是C罗，还是贝克汉姆？是世界杯，还是NBA？是足球宝贝，还是运动员？渴望运动，不仅仅是在屏幕前敲击键盘，更渴望挥汗如雨的淋漓快感！@示例应用 劲爆体育壁纸，带给你体育激情！");
			break;
		case 26:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#如果让你将某一部动漫设为壁纸，你是选择火影忍者，还是海贼王，魔法少女还是初音，蜡笔小新还是麦兜，死神还是银魂……我在@示例应用 将我最钟爱的动漫设为壁纸，你也来寻找你最爱的动漫壁纸吧！");
			break;
		case 30:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#最好的事情就是找到一个人，TA爱你，接受你的一切，无论你是开心还是生气，无论你是乖巧还是美丽，爱你的人在你身上每个部位都能看到阳光，一张张壁纸见证着爱情的甜蜜。和@示例应用 一起与幸福相遇。你也开始行动吧！");
			break;
		case 32:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#与其在纷繁复杂中迷失自己，不如在极致简约中回归；仅仅是一条线，一个圆，一朵花，一颗心……简约，而不简单，我在@示例应用 用纹理打造我的屏幕世界，你喜欢吗？");
			break;
		default:
			sInfo = String
					.format("%s",
							"#示例手机壁纸分享#我发现一个特别好的壁纸");
			break;
		}
		return sInfo+"http://share.example";
	}

	/**
	 * Maps a category id to its selected or unselected drawable, loaded at one item's width and
	 * height; ids without a case return null.
	 */
	private Bitmap GetClsidBitmap(int cid, boolean bSelect) {
		Bitmap bmpRet = null;
		switch (cid) {
		case 6:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_2 : R.drawable.cid_2d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 9:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_3 : R.drawable.cid_3d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 30:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_4 : R.drawable.cid_4d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 15:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_5 : R.drawable.cid_5d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 26:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_6 : R.drawable.cid_6d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 11:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(), bSelect ? R.drawable.cid_7 : R.drawable.cid_7d, m_nItemWidth,
					m_nItemHeight);
			break;
		case 14:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_8 : R.drawable.cid_8d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 10:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_9 : R.drawable.cid_9d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 16:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_10 : R.drawable.cid_10d,
					m_nItemWidth, m_nItemHeight);
			break;
		case 32:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_11 : R.drawable.cid_11d,
					m_nItemWidth, m_nItemHeight);
			break;
		case -1:
			bmpRet = LoadBitmapEx(m_DUIMainView.getResources(),
					bSelect ? R.drawable.cid_1 : R.drawable.cid_1d,
					m_nItemWidth, m_nItemHeight);
			break;
		}
		return bmpRet;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This needs at least one group, which InitGroups guarantees until ClearResource. It
		// selects group 0 and shows its images and wallpaper.
		if (m_Groups != null) {
			m_nSelectItem = 0;
			// Dropping the cache makes the next Draw rebuild and repaint it.
			m_cacheBitmap = null;
			m_currentSelect = GetClsidBitmap(Integer.parseInt(m_Groups.get(0)
					.getId()), true);
			GetMainView().Settitle(m_Groups.get(0).getId());
			GetMainView().ShowWallPaper(m_Groups.get(0), 0, true);
			Rect rc = GetWindowRect();
			Canvas canvas = new Canvas();
			Draw(canvas, rc);
		}
	}

	@Override
	public void ClearResource() {
		// After this m_Groups is null; onPostExecute, onSizeChanged and the two getters check for
		// that, while Draw, the scroll handlers and HitTestItem need the list.
		if (m_Groups != null) {
			m_Groups.clear();
			m_Groups = null;
		}
		if (m_currentSelect!=null){
			m_currentSelect.recycle();
			m_currentSelect = null;
		}
		if (m_cacheBitmap != null){
			m_cacheBitmap.recycle();
		}
		m_cacheBitmap = null;
	}
	/**
	 * Returns an empty string when the list is gone or the selected index is out of range.
	 */
	public String getcurId(){
		return (m_Groups!=null&&m_nSelectItem>=0)&&m_Groups.size()>m_nSelectItem?(m_Groups.get(m_nSelectItem).getId()):"";
	}
	/**
	 * Returns null under the same conditions as getcurId.
	 */
	public BaseResource getcurWallpaper(){
		return (m_Groups!=null&&m_nSelectItem>=0)&&m_Groups.size()>m_nSelectItem?(m_Groups.get(m_nSelectItem)):null;
	}
}
