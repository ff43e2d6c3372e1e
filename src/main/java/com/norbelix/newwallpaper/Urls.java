/*
 * Assembles request URLs by joining a host prefix, a fixed API path and shared query fragments
 * (OS, CPU_AND_MODEL, SCREEN_SIZE) held in static fields. initHost picks test or release hosts
 * from the bundled conf asset and fills CPU_AND_MODEL. setAndroidId, usually reached through
 * setAndroidInfo, caches device ids, version name and screen size. Builders read these fields at
 * call time, so both setup calls should run before any URL is built; otherwise the result carries
 * the default hosts, an empty model part and a literal "null" screen size.
 */
package com.norbelix.newwallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Urls {

	private static final String APP_PATCH_PATH = "inew/getDiffAppsbyPacknames?";
	private static final String BANNER_TYPE = "&bannertype=1";
	private static final String DOWN_ERR_LOG_STAT_PATH = "http://api.example/e.php?s=bh&et=down";
	public static final String ENCODING = "UTF-8";
	private static final String RING_CATEGORY_LIST_URL = "ring/RingGetCategorys?";
	private static final String RING_GET_RANK_URL = "ring/RingGetRank?";
	private static final String RING_NEW_LIST_URL = "ring/RingGetNewest?";
	private static final String WALLPAPER_CATEGORY_LIST_URL = "Wallpaper/WallpaperCategorys";
	private static final String WALLPAPER_HOT_LIST_URL = "Wallpaper/WallpaperGetRecommend?";
	private static final String WALLPAPER_NEW_LIST_URL = "Wallpaper/WallpaperGetNewest?";
	private static final String WALLPAPER_TOPICS_LIST_URL = "Wallpaper/WallpaperGetzhuanti?";

	/**
	 * Empty until initHost runs; afterwards it has the form model=<URL-encoded Build.MODEL>&cpu=
	 * with an empty cpu value, e.g. model "Pixel 5" gives "model=Pixel+5&cpu=".
	 */
	private static String CPU_AND_MODEL = "";

	/**
	 * 服务器地址
	 */
	public static String HOST = "http://api.example/";
	/**
	 * initHost replaces this with either the test host or CDN_HOST3.
	 */
	private static String CDN_HOST = "http://api.example/";
	private static String CDN_HOST3 = "http://cdn.example/";
    public static String WIRELESS_APP_BASEURL="http://wireless.example/intf.php?";
    public static String WIRELESS_APP_UPLOAD="http://upload.example/msg/upload?";
    public static String WIRELESS_APP_UPLOAD_TEST="http://10.16.15.64/intf.php?method=file.upload";
    private static String HOST_REL = "http://api.example/";
	
	private static String HOST_TEST = "http://test.example/";
    private static String WIRELESS_APP_BASEURL_TEST="http://10.16.15.64/intf.php?";
    private static String WIRELESS_APP_BASEURL_REL="http://wireless.example/intf.php?";
    /**
     * Written by initHost from the "server" key of the conf asset; it is never read inside this
     * class.
     */
    public static boolean isUseTestHost = false;

	/**
	 * 通过包名获取app的详细数据API
	 */
	private static String APP_INFO_PATH_BY_PNAME = "mintf/getAppInfoByIds?";

	/**
	 * 获取作者作品的API地址
	 */
	private static String AUTHOR_WORKS_URL = "AppStore/getAppsbyCorp?";

	/**
	 * 搜索推荐
	 */
	private static String SUGGEST_URL = "AppStore/getSuggest";
	/**
	 * 获取软件分类的api地址
	 */
	private static String SOFT_CATEGORY_PATH = "mintf/getcategorytagsinfobycid?cid=3&flag=1";

	/**
	 * 获取游戏分类的api地址
	 */
	private static String GAME_CATEGORY_PATH = "mintf/getcategorytagsinfobycid?cid=4&flag=1";

	/**
	 * 获取主题分类的api地址
	 */
	private static String TOPIC_CATEGORY_PATH = "mintf/getcategorytagsinfobycid?cid=5";

	/**
	 * 获取软件排行榜的API地址
	 */
	private static String RANK_SOFTWARES_PATH = "AppStore/getTopapplist?type=1";

	/**
	 * 获取游戏排行榜的API地址
	 */
	private static String RANK_GAMES_PATH = "AppStore/getTopapplist?type=2";

	/**
	 * 获取必备清单的API地址
	 */
	private static String MUSTHAVE_LIST_PATH = "mintf/getAppsByCategory?cid=6";

	/**
	 * 获取新品推荐的API地址
	 */
	private static String NEW_RECOMMEN_PATH = "inew/getRecomendApps?";

	/**
	 * 搜索的API地址
	 */
	private static String SEARCH_PATH = "AppStore/newSearch?";

	/**
	 * 验证已安装应用的API地址
	 */
	private static String APP_CHECK_PATH = "mintf/getAppsByPackNames?";

	/**
	 * 获取游戏推荐的API地址
	 */
	private static String GAMES_RECOMEND_PATH = "AppStore/getRecomendAppsBytype?type=2";

	/**
	 * 获取软件推荐的API地址
	 */
	private static String SOFT_RECOMEND_PATH = "AppStore/getRecomendAppsBytype?type=1";

	private static String FEEDBACK = "http://feedback.example/intf/OpinionAction?";

	/**
	 * 记录下载次数和安装次数的地址
	 */
	private static String STAT_PATH = "http://stat.example/box/index.php?para=";

	/**
	 * 音频记录下载次数和安装次数的地址
	 */
	private static String AUDIO_STAT_PATH = "http://stat.example/box/ring.html?para=";

	/**
	 * 统计搜索关键词及结果的api地址
	 */
	private static String SEARCH_STAT_PATH = "http://stat.example/box/search.html?para=";

	private static String UI_CLICK_NUM_STAT_PATH = "http://stat.example/box/c.html?para=";

	private static String NEW_STAT_DATA_PATH = "http://stat.example/box/newstat.html?para=";

	/**
	 * 检查缓存数据是否有效的api地址
	 */
	private static String CHECK_LOCAL_TIME = "mintf/getPageUpdate?";

	/**
	 * 注册用户的url
	 */
	public static String REGISTER_USER_URL = "http://login.example/intf.php?";

	public static String COMMENT_URL = "http://comment.example";

	/**
	 * 评价打分.
	 */
	public static String COMMENT_SUBMIT_RATE_POLL = "http://poll.example/index.php?c=poll&a=addpoll";

	/**
	 * 加解密向量IV
	 */
	public static String KEY_IV = "YOUR_KEY_IV";

	/**
	 * 加密密钥
	 */
	public static String KEY_SECRET = "YOUR_KEY_SECRET";

	/**
	 * 存储AndriodId
	 */
	private static String AndroidID = null;
	private static String AndroidImei = null;
	private static String AndroidImeiWithoutMD5 = null;
	private static String AndroidVersionName = null;
	private static String AndroidModel = null;

	/**
	 * Computed once at class load. It must stay declared before OS, since static fields initialise
	 * in source order and OS would otherwise read 0.
	 */
	public static final int SDK_VERSION = getAndroidSDKVersion();
	public static String OS = "&os=" + SDK_VERSION;
	/**
	 * 屏幕大小参数，格式：&screen_size=高x宽
	 */
	public static String SCREEN_SIZE;

	/**
	 * Filled by setAndroidId from the default display. SCREEN_SIZE is derived from both values at
	 * that point and is not recomputed when they change later.
	 */
	public static int AndroidScreen_width = 0;
	private static int AndroidScreen_height = 0;

	public static int getAndroidSDKVersion() {
		// Falls back to 4 when the SDK string is not a number.
		int version = 4;
		try {
			version = Integer.parseInt(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	public static final String GET_APP_SIGNATURE_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		// The URL ends with "id=", so the caller appends the app id.
		builder.append("mintf/getAppSignatureById?");
		builder.append(CPU_AND_MODEL).append("&");
		builder.append("id=");
		return builder.toString();

	}

	public static String GET_FESTIVAL_PIC_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append("inew/banner/ver/");
		return builder.toString();

	}

	public static final String GET_HOT_WORDS_ICON_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append("AppStore/getHotWordsIconsOfSearch?");
		// Paging is fixed to the first 200 entries with icons.
		builder.append(CPU_AND_MODEL).append("&start=0&count=200&icon=1");
		return builder.toString();

	}

	public static String getAndroidID() {
		return AndroidID;
	}

	public static String getAndroidImeiWithoutMD5() {
		return AndroidImeiWithoutMD5;
	}

	public static String getAndroidPhoneModel() {
		return AndroidModel;
	}

	public static String getAppCheckUrl() {
		return HOST + APP_CHECK_PATH;
	}

	public static String getAppInfoUrlByPName() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(APP_INFO_PATH_BY_PNAME);
		builder.append("pname=");
		return builder.toString();
	}

	public static String getAppNewCommendUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		builder.append("AppStore/getNewRecomendApps?");
		// Typical tail with SDK 19 and a 1280x720 screen:
		// "&os=19&model=X&cpu=&&screen_size=1280x720". OS brings its own leading "&", and
		// SCREEN_SIZE does as well.
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getAppPatchUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		builder.append(APP_PATCH_PATH);
		return builder.toString();
	}

	public static String getAuthorWorksUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(AUTHOR_WORKS_URL);
		builder.append(CPU_AND_MODEL).append("&");
		return builder.toString();
	}

	public static String getCheckCacheTimeUrl() {
		return HOST + CHECK_LOCAL_TIME;
	}

	public static String getCpuAndModel() {
		return CPU_AND_MODEL;
	}

	public static String getDownErrLogStatUrl() {
		return DOWN_ERR_LOG_STAT_PATH;
	}

	public static String getFeedbackUrl() {
		return FEEDBACK;
	}

	public static String getGameCategoryUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(GAME_CATEGORY_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);

		return builder.toString();
	}

	public static String getGameRankUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(RANK_GAMES_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getGameRecomendUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		builder.append(GAMES_RECOMEND_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getGuessYouLikeUri() {


		StringBuilder builder = new StringBuilder();
		// Prefers the hashed IMEI when present and falls back to the Android ID. Either id goes
		// straight after the "imei=" that GUESS_YOU_LIKE_APP_LIST_URL ends with, and OS then
		// supplies the next "&".
		if (!TextUtils.isEmpty(AndroidImei)) {
			builder.append(GUESS_YOU_LIKE_APP_LIST_URL()).append(AndroidImei);
		}else {
			builder.append(GUESS_YOU_LIKE_APP_LIST_URL()).append(AndroidID);
		}
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getImeiCode() {
		return AndroidImei;
	}

	public static String getInstentInstallUri() {
		// Category and paging (first 20) are fixed; no screen size is added.
		return CDN_HOST + "mintf/getAppsByCategory?csid=101714&start=0&count=20" + OS + "&" + CPU_AND_MODEL;
	}

	public static String getIvKey() {
		return KEY_IV;
	}

	public static String getMustHaveUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(MUSTHAVE_LIST_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getNetSmsUrl() {
		return CDN_HOST + "inew/smsList";
	}

	public static String getNEW_STAT_DATA_PATH() {
		return NEW_STAT_DATA_PATH;
	}

	public static String getNewRecommendAppUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(NEW_RECOMMEN_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL);
		// Unlike the other list builders, no SCREEN_SIZE is added. BANNER_TYPE follows
		// CPU_AND_MODEL directly and brings its own "&".
		builder.append(BANNER_TYPE);
		return builder.toString();
	}

	public static String getRingCategoryUrl() {
		return CDN_HOST + RING_CATEGORY_LIST_URL;
	}

	public static String getRingNewUrl() {
		return CDN_HOST + RING_NEW_LIST_URL;
	}

	public static String getRingRankUrl() {
		return CDN_HOST + RING_GET_RANK_URL;
	}

	public static String getRingStatUrl() {
		return AUDIO_STAT_PATH;
	}

	public static String getScreensize() {
		String size = null;
		// Both dimensions must lie in 1..1999. A 720x1280 display gives "&screen_size=1280x720"
		// (height first). A 1080x2400 one leaves size null, and the result is "&screen_size=null".
		if ((AndroidScreen_width > 0 && AndroidScreen_width < 2000)
				&& (AndroidScreen_height > 0 && AndroidScreen_height < 2000))
			size = Integer.toString(AndroidScreen_height) + "x" + Integer.toString(AndroidScreen_width);
		return "&screen_size=" + size;
	}
	
	public static String getScreensizeForStat() {
		String size = null;
		if ((AndroidScreen_width > 0 && AndroidScreen_width < 2000)
				&& (AndroidScreen_height > 0 && AndroidScreen_height < 2000))
			size = Integer.toString(AndroidScreen_height) + "x" + Integer.toString(AndroidScreen_width);
		// Same range check as getScreensize, but returns the bare "HxW" value, or null when out of
		// range.
		return size;
	}
	
	public static String getSearchStatUrl() {
		return SEARCH_STAT_PATH;
	}

	public static String getSearchUrl() {
		// SEARCH_PATH already ends in "?", so CPU_AND_MODEL becomes the first query parameter.
		return HOST + SEARCH_PATH + CPU_AND_MODEL;
	}

	public static String getSecretKey() {
		return KEY_SECRET;
	}

	public static String getSoftCategoryUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(SOFT_CATEGORY_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getSoftRankUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(RANK_SOFTWARES_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getSoftRecomendUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		builder.append(SOFT_RECOMEND_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getStatUrl() {
		return STAT_PATH;
	}

	public static String getSuggestUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(SUGGEST_URL);
		// SUGGEST_URL has no "?", so it is added here before the query.
		builder.append("?");
		builder.append(CPU_AND_MODEL);
		return builder.toString();
	}

	public static String getTopicCategoryUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append(TOPIC_CATEGORY_PATH);
		builder.append(OS).append("&")
				.append(CPU_AND_MODEL).append("&");
		builder.append(SCREEN_SIZE);
		return builder.toString();
	}

	public static String getUI_CLICK_NUM_STAT_PATH() {
		return UI_CLICK_NUM_STAT_PATH;
	}

	public static String getUpdateUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(CDN_HOST).append("AppStore/getIsUpdate?ext=zip&");
		return sb.toString();
	}

	public static String getUrl(String more_url) {
		// Returns null for a null or empty input rather than a bare parameter string.
		if (TextUtils.isEmpty(more_url)) {
			return null;
		}

		String addToUrl = "";
		// Adds a "&" separator only when the input lacks one. For example, "a?x=1" becomes
		// "a?x=1&model=M&cpu=&os=19", and "a?x=1&" gets the same tail without a second "&".
		if (more_url.endsWith("&")) {
			addToUrl = CPU_AND_MODEL + OS;
		} else {
			addToUrl = "&" + CPU_AND_MODEL + OS;
		}
		return more_url + addToUrl;
	}

	public static String getVersionName() {
		return AndroidVersionName;
	}

	public static String getWallpaperCategoryUrl() {
		return CDN_HOST + WALLPAPER_CATEGORY_LIST_URL;
	}

	public static String getWallpaperHotUrl() {
		return CDN_HOST + WALLPAPER_HOT_LIST_URL;
	}

	public static String getWallpaperNewUrl() {
		return CDN_HOST + WALLPAPER_NEW_LIST_URL;
	}

	public static String getWallpaperTopicUrl() {
		return CDN_HOST + WALLPAPER_TOPICS_LIST_URL;
	}

	public static final String GUESS_YOU_LIKE_APP_LIST_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(HOST);
		builder.append("AppStore/getRelateAppsByImei?");
		builder.append(CPU_AND_MODEL).append("&");
		builder.append("imei=");
		return builder.toString();
	}

	/**
	 * Looks up a key in the "conf" asset, read as UTF-8 key=value lines. The key match ignores
	 * case, the first match wins, and "" comes back for an empty key, a missing key or a read
	 * error.
	 */
	public static final String getValueFromAssetsConf(Context context, String key) {
		try {
			if (TextUtils.isEmpty(key))
				return "";

			InputStream is = context.getResources().getAssets().open("conf");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Lines starting with '#' after trimming are skipped. A later '#' cuts off the
				// rest of the line, so "server = t # test" yields key "server" and value "t".
				if (!line.startsWith("#")) {
					int commentChar = line.indexOf('#');
					if (commentChar >= 0) {
						line = line.substring(0, commentChar);
					}

					// The split is at the first '=', so the value may itself contain '='. Lines
					// without '=' are ignored.
					int eqIndex = line.indexOf('=');
					if (eqIndex >= 0) {
						String mykey = line.substring(0, eqIndex).trim();
						String value = line.substring(eqIndex + 1).trim();
						if (key.equalsIgnoreCase(mykey)) {
							reader.close();
							return value;
						}
					}
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		return "";
	}

	public static String getVersionName(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			String version = String.format("%s", pi.versionName);
			// An empty version string is returned as "". A missing package is logged and also
			// returns "".
			return version != null && version.length() != 0 ? version : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static final boolean isUseTestHost(Context context) {
		// Only the value "t" (any case) selects the test hosts; a missing key yields "" and means
		// release.
		return "t".equalsIgnoreCase(getValueFromAssetsConf(context, "server"));
	}

	public static void initHost(Context context) {
		// Must run before any builder uses HOST, CDN_HOST or CPU_AND_MODEL, since each builder
		// copies the current values into its result.
		isUseTestHost = isUseTestHost(context);
		if (isUseTestHost) {
			HOST = HOST_TEST;
			CDN_HOST = HOST_TEST;
			WIRELESS_APP_BASEURL = WIRELESS_APP_BASEURL_TEST;
			// Only the test branch sets WIRELESS_APP_UPLOAD; the release branch keeps its current
			// value.
			WIRELESS_APP_UPLOAD=WIRELESS_APP_UPLOAD_TEST;
		} else {
			HOST = HOST_REL;
			CDN_HOST = CDN_HOST3;
			WIRELESS_APP_BASEURL = WIRELESS_APP_BASEURL_REL;
		}

		try {
			// If encoding throws, CPU_AND_MODEL keeps its previous value, which is "" on a first
			// call.
			CPU_AND_MODEL = String.format("model=%s&cpu=%s", java.net.URLEncoder.encode(android.os.Build.MODEL, "utf-8"),
					"");
		} catch (Exception e) {

		}

	}

	public static boolean IsRecommendTopUrl(String url) {
		// Case-insensitive substring match against the software and game recommend paths,
		// including their type query. A null url throws.
		return url.toLowerCase().contains(SOFT_RECOMEND_PATH.toLowerCase())
				|| url.toLowerCase().contains(GAMES_RECOMEND_PATH.toLowerCase());
	}

	public static String PUSH_APP_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append("inew/tuijian?");
		// The URL ends with "&ver=" for the caller to append a version.
		builder.append(CPU_AND_MODEL).append("&").append(OS).append(SCREEN_SIZE).append("&ver=");
		return builder.toString();
	}

	public static final String RELATIVE_APP_LIST_URL() {
		StringBuilder builder = new StringBuilder();
		builder.append(CDN_HOST);
		builder.append("AppStore/getRelateAppsById?");
		// CPU_AND_MODEL follows "?" directly; callers append further parameters themselves.
		builder.append(CPU_AND_MODEL);
		return builder.toString();
	}

	public static void setAndroidId(Context context) {
		// Any other exception aborts the remaining steps. Fields after that point, including the
		// screen size, stay unset.
		try {
			AndroidModel = android.os.Build.MODEL;
			AndroidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission the device id stays unset and the rest goes on.
			try {
				AndroidImeiWithoutMD5=tm.getDeviceId();
				// The raw device id and its Md5Util.md5LowerCase form are kept separately. The
				// latter feeds getImeiCode and getGuessYouLikeUri.
				AndroidImei = Md5Util.md5LowerCase(tm.getDeviceId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			AndroidVersionName = getVersionName(context);

			Display dis = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			AndroidScreen_width = dis.getWidth();
			AndroidScreen_height = dis.getHeight();
			
			// Built only after both dimensions are read, so an earlier failure leaves SCREEN_SIZE
			// null.
			SCREEN_SIZE = getScreensize();
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setAndroidID(String androidId) {
		// Overrides the cached id. A non-null value here counts toward the null check in
		// setAndroidInfo.
		AndroidID = androidId;
	}

	public static void setAndroidInfo(Activity context) {
		// setAndroidId runs again whenever any of the three values is still null. If the device id
		// could not be read, getImeiCode stays null and every call repeats the full lookup.
		if (getAndroidID() == null || getImeiCode() == null || getAndroidPhoneModel() == null) {
			// Utils.g_Context is set before the lookup, and only on the calls that perform it.
			Utils.g_Context = context;
			Urls.setAndroidId(context);

		}
	}

	public static void setAndroidPhoneModel(String androidPhoneModel) {
		// Overrides the cached model. A non-null value here counts toward the null check in
		// setAndroidInfo.
		AndroidModel = androidPhoneModel;
	}
}
