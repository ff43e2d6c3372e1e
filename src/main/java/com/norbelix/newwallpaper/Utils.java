/*
 * Static helpers for an Android app. They cover file and directory handling, storage-space queries
 * and size formatting, MD5 hashing and hex encoding, regex input checks, package signature
 * comparison and installation, notifications, dialogs, and many SharedPreferences getters and
 * setters. Most preference methods share one default SharedPreferences held in sPref, which is
 * created lazily from whichever Context arrives first. getHomeRecommendPageCount,
 * setHomeRecommendPageCount and copyToClipboard read g_Context instead, so it must be assigned
 * before they run. Signature checks run parsePackage, then getApkSignature, then compare against
 * the installed package's signatures. Request signing sorts query parameters, appends a key and
 * hashes the result with getHash.
 */
package com.norbelix.newwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.qihoo360.wallpaper.R;
import com.qihoo360.wallpaper.android.Wallpaper360Activity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {

	/**
	 * Charset passed to URLEncoder by getSigByMD5URLEncode and getURLEncode.
	 */
	public static final String ENCODING = "UTF-8";		//编码格式
	/**
	 * Application-wide context read by copyToClipboard and by the home-recommend page count
	 * methods when sPref is still null; it has to be set before those calls.
	 */
	public static Context g_Context = null;
	
	public static boolean clearIgnore =false;
	/**
	 * Page size used by getHotwords to slice the stored word list.
	 */
	public final static int NUM_PER_PAGE = 10;
	public final static int MAX_THUM_SHOW = 6;  //最多显示的缩略图的个数
	private static final String TAG = "Utils";
	private static final String cacheDir = "/icon/";
	private static final String externalCacheDir = "/data/360appstore/cache"+cacheDir;
	public static final String PREF_KEY_IS_SERVICE_SUCCESSS = "pref_key_is_service_success";
	private static final String SAVE_EMAIL = "sava_the_feedback_mail";
	public static final String PREF_KEY_LAST_UPDATE_NOTIFICATION_DAY = "pref_key_last_update_notification_day";
	public static final String PREF_KEY_APP_HAS_UPDATE_NOTIFICATION_DAY = "pref_key_app_has_update_notification_day";
	public static final String PREF_KEY_KEEP_DOWNLOAD = "pref_key_keep_download";
	public static final String PREF_KEY_IS_ACCEPT_PRIVACY_LICENSE = "pref_key_is_accept_privacy_license";
	/**
	 * Appended after the sorted parameter string in getDigitalSignatureSig, before hashing.
	 */
	private static final String SECRET_KEY = "SECRET_KEY_PLACEHOLDER";

	/**
	 * 标记是否已创建桌面快捷方式
	 */
	public static final String PREF_KEY_HAS_CREATED_SHORTCUT = "pref_key_has_created_shortcut_131";
	/**
	 * Key under which saveHotwords stores one comma-joined string that getHotwords splits back
	 * apart.
	 */
	private static String PREF_KEY_HOTWORDS = "pref_key_hotwords";

	/**
	 * Created by the first preference method that runs, from the Context it was given, and then
	 * reused by all later calls whatever context they pass.
	 */
	private static SharedPreferences sPref = null; // 统一管理偏好设置

	/**
	 * 标记用户是否已浏览过使用指南
	 */
	public static final String PREF_KEY_HAS_OPEN_USER_GUIDE = "pref_key_has_open_user_guide";
	/**
	 * 用户信息
	 */
	private static String PREF_KEY_USER_INFO = "pref_key_user_info";

	/** 用户体验改进计划 */
	private static String PREF_KEY_USER_EXP_PLAN = "pref_key_user_exp_plan";
	 
	/**
	 * Cache filled by the first getDisplayMetrics(false) call and reused after that; dip2px also
	 * assigns it.
	 */
	public static DisplayMetrics dm=null;

	/**
	 * Holds a comma-separated string; isPushTimestamp parses its second field as a time in
	 * seconds.
	 */
	private static String PREF_KEY_PUSH_INFO = "pref_key_push_info";
	public static String PREF_HOME_RECOMMEND_PAGE_COUNT = "home_recommend_page_count";

	/**
	 * Deletes depth-first, so each directory is already empty when its own delete() runs. The
	 * first child that cannot be removed stops the walk and returns false, leaving the remaining
	 * entries in place. A plain file goes straight to delete().
	 */
	public static boolean deleteDir(File dir) {

		if (dir == null) {
			return false;
		}
		
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Returns true only when the path is non-empty, the file exists and delete() succeeds; any
	 * exception is swallowed and yields false.
	 */
	public static boolean deleteFile(String path) {
		try {
			if (TextUtils.isEmpty(path))
				return false;
			File oldFile = new File(path);

			if (oldFile.exists()) {
				return oldFile.delete();
			}
		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * 替换掉分割符（\b、\t、\n、\f、\r）
	 * 
	 * @param src
	 * @return
	 */
	public static String filter(String src) {
		String dst = src;
		// In a Java string literal "\b" is the backspace character, not a regex word boundary,
		// because string escapes are resolved before the pattern compiles. For example "a\r\nb\tc"
		// becomes "abc".
		Pattern p = Pattern.compile("\b|\t|\n|\r\n|\f|\r");
		Matcher m = p.matcher(dst);
		dst = m.replaceAll("");
		return dst;
	}

	public static void handleOutOfMemory() {
		// Only asks the VM for a collection; it does not free anything itself.
		System.gc();
	}

	public static boolean makeDir(String pathDir) {
		boolean success = false;
		if (TextUtils.isEmpty(pathDir))
			return success;
		File dir = new File(pathDir);
		// If anything already exists at the path, that counts as success and mkdirs is not called.
		if (!dir.exists()) {
			success = dir.mkdirs();
		} else {
			success = true;
		}

		return success;
	}

	public static String getDir(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return null;
		}
		// Everything before the last '/': "/a/b/c.png" gives "/a/b". A name without '/' makes pos
		// -1, so callers must pass a name that contains a separator.
		int pos = filename.lastIndexOf("/");
		return filename.substring(0, pos);
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getScreenSize(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// Gives a string such as "720x1280", with the width first in the display's current
		// orientation.
		return screenWidth + "x" + screenHeight;
	}

	
	/**
	 * Joins the words with commas. Because the first non-empty word starts the string, leading
	 * empty entries are dropped: ["", "a", "b"] is stored as "a,b". An empty list stores "". Words
	 * that contain commas come back split.
	 */
	public static void saveHotwords(Context ctx, ArrayList<String> al) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		int size = al.size();
		String str = "";
		for (int i = 0; i < size; i++) {
			if (str.equals("")) {
				str = al.get(i);
			} else {
				str += "," + al.get(i);
			}
		}

		SharedPreferences.Editor edit = sPref.edit();
		edit.putString(PREF_KEY_HOTWORDS, str);
		edit.commit();
	}

	/**
	 * 获取搜索热词
	 * @param ctx
	 * @param page
	 * @return
	 */
	public static ArrayList<String> getHotwords(Context ctx,int page) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// A negative page and a missing stored value both give null, so callers must handle null
		// as well as an empty list.
		if(page < 0){
			return null;
		}
		
		String temp = sPref.getString(PREF_KEY_HOTWORDS, null);
		if (temp != null) {
			String[] list = temp.split(",");
			ArrayList<String> al = new ArrayList<String>();
			
			// Fewer words than a page make one short page.
			int pageNo = page % Math.max(1, list.length/NUM_PER_PAGE);
			
			// The second bound stops at the end of the array, so a partial page is returned short
			// rather than padded.
			for(int i = 0;i< NUM_PER_PAGE && pageNo * NUM_PER_PAGE + i < list.length;i++){
				al.add(list[pageNo * NUM_PER_PAGE + i]);
			}
			return al;
		} else {
			return null;
		}
	}

	/**
	 * Returns -1 when the package is not installed or the lookup throws.
	 */
	public static int getVersionCode(Context context, String pkg) {
		int vc = -1;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkg, 0);
			vc = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vc;
	}

	/**
	 * Returns "" when the app's own package lookup fails.
	 */
	public static String getVersionName(Context context) {
		String verName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			verName = String.format("%s", packInfo.versionName);
			if (verName == null && verName.length() == 0)
				return "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * MD5 of the string's bytes in the platform default charset, as 32 uppercase hex characters.
	 * If MD5 is unavailable the input is returned unchanged.
	 */
	public static String getHash(String si) {
		try {
			MessageDigest di = MessageDigest.getInstance("MD5");
			di.update(si.getBytes());
			byte[] b = di.digest();
			si = toHexString(b);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return si;
	}

	/**
	 * Hashes the text from Arrays.toString of the first signature's bytes (a decimal list like
	 * "[1, 2, 3]"), not the raw bytes, and lower-cases the result. Returns null if the package is
	 * missing or anything fails.
	 */
	public static String getAppSignatureMd5(Context context, String packname) {

		String hash = null;

		PackageManager pm = context.getPackageManager();
		try {

			PackageInfo pi = pm.getPackageInfo(packname, PackageManager.GET_SIGNATURES);

			byte[] b = pi.signatures[0].toByteArray();
			hash = getHash(Arrays.toString(b)).toLowerCase();

		} catch (Exception e) {
			MyLog.d(TAG, "--get exception=" + e.toString());
		}

		return hash;
	}

	
	
	/**
	 * 获取web页面的url的MD5加密串
	 * @param strMd5  url
	 * @return 
	 */
	public static String getSigByMD5URLEncode(String strMd5)throws UnsupportedEncodingException {
		// A hex digest holds only 0-9 and A-F, which URLEncoder leaves as they are, so the
		// encoding step does not change the hash text.
		String str = getHash(strMd5);  // url的MD5加密串
		return URLEncoder.encode(str, ENCODING);
	}
	
	/**
	 * byte[] 转换成16进制字符串
	 * 
	 * @param b
	 *            转换的byte数组
	 * @return 转换成的字符串
	 */
	public static String toHexString(byte[] b) {
		// Upper-case digits. For byte -1 (0xFF), masking with 0xf0 and shifting gives 15, and
		// masking with 0x0f gives 15, so it appends "FF". Output length is always twice the input
		// length.
		final String HEX_DIGITS[] = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// 用掩码取高低四位，避免负数的符号扩展
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
	public static boolean checkSearchAppPackageName(String search) {
		// Dot-separated identifiers that start with a letter or '_': "com.example.app" matches,
		// while "1abc" and "a..b" do not.
		String check = "^[a-zA-Z_]\\w*(\\.[a-zA-Z_]\\w*)*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(search);
		return matcher.matches();
	}

	public static boolean checkEmail(String fullEmail) {
		String check = "^[A-Za-z0-9]+([._+-]*[A-Za-z0-9])*@([A-Za-z0-9][A-Za-z0-9-]{0,61}[A-Za-z0-9])(\\.{1,3}[A-Za-z]{2,6}){1,2}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(fullEmail);
		return matcher.matches();
	}

	public static boolean checkName(String search) {
		// Names containing '@' are lower-cased and judged only as an email address; all other
		// names go through the pattern below.
		if(search.contains("@")){
			search = search.toLowerCase();
			return checkEmail(search);
		}else{
			String check = "^[\u4e00-\u9fa5]*[A-Za-z0-9_-]*[(\\.([\u4e00-\u9fa5]*[A-Za-z0-9_-]*)*)]*$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(search);
			return matcher.matches();
		}
	}

	public static boolean isChinese(String search) {
		String check = "^*([\u4e00-\u9fa5]*)*$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(search);
		return matcher.matches();
	}

	public static long getStorage(String diskPath) {
		// Free bytes are block size times available blocks. Both are held in long before
		// multiplying, so 4096 × 1,000,000 = 4,096,000,000 does not overflow int. An empty path or
		// a StatFs failure returns -1.
		long freeSize = -1;
		if (TextUtils.isEmpty(diskPath))
			return freeSize;
		try {
			StatFs sf = new StatFs(diskPath);
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			freeSize = blockSize * availCount;
		} catch (Exception e) {
			MyLog.d(TAG, "获取内存空间：", e);
		}
		return freeSize;
	}

	public static long getStorageTotal(String diskPath) {
		long totalSize = -1;
		if (TextUtils.isEmpty(diskPath))
			return totalSize;
		try {
			StatFs sf = new StatFs(diskPath);
			long blockSize = sf.getBlockSize();
			// Despite its name, availCount holds the total block count here, so the result is the
			// partition size.
			long availCount = sf.getBlockCount();
			totalSize = blockSize * availCount;
		} catch (Exception e) {
			MyLog.d(TAG, "获取内存空间：", e);
		}
		return totalSize;
	}

	public static String formatFileSize(Context context, long fileS) {
		if (context == null) {
			return "";
		}
		float ret = fileS;
		String endString = "B";

		// Each step divides by 1024 once the value exceeds 900, so 950 bytes shows as "0.93K"
		// rather than "950B". Gigabytes is the largest unit.
		if (ret > 900) {
			ret = ret / 1024;
			endString = "K";
		}
		if (ret > 900) {
			ret = ret / 1024;
			endString = "M";
		}
		if (ret > 900) {
			ret = ret / 1024;
			endString = "G";
		}

		String result = "";
		// Fewer decimals as the value grows: below 1 keeps two, below 10 one, otherwise none.
		// 1,500,000 bytes becomes 1464.8K, then 1.43M, and prints "1.4M". String.format uses the
		// default locale's decimal separator.
		if (ret < 1) {
			result = String.format("%.2f", ret);
		} else if (ret < 10) {
			result = String.format("%.1f", ret);
		} else if (ret < 100) {
			result = String.format("%.0f", ret);
		} else {
			result = String.format("%.0f", ret);
		}
		result = result + endString;
		return result;
	}

	public static String getCacheDir(Context context, boolean bAutoMakeDir) {
		// Internal cache path ending in "/icon/". getUrlImagePath relies on that trailing slash
		// when it appends a sub-directory.
		String saveCachePath = context.getCacheDir().getAbsolutePath() + cacheDir;
		if (bAutoMakeDir) {
			makeDir(saveCachePath);
		}
		return saveCachePath;

	}
	
	public static void killProcess(Context context) {
		// The process is killed only when the "push_message" preference is false. The process is
		// killed and the VM exits, so nothing after this call runs.
		if (!isPushMessagePre(context)) {
			MyLog.d("1360PushService", "killProcess");
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	/**
	 * 使用用户系统配置的DIP/PX转换方法
	 * 
	 * @param dip
	 * @return px
	 */
	public static int dip2px(float dip) {
		dm = getDisplayMetrics(false); // px = dip * density
		float density = dm.density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 11 dip at
		// density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dip * density + 0.5f);
	}
	
	public static DisplayMetrics getDisplayMetrics(boolean bNew){
		DisplayMetrics metrics;
		// With bNew a fresh object is filled on every call. If m_Activity is null its fields stay
		// at their zero defaults.
		if (bNew==true) {
			metrics = new DisplayMetrics();
			if (Wallpaper360Activity.m_Activity!=null) {
				Wallpaper360Activity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			}
			
		}else{  //使用旧的dm方法，在第一次调用后
			// The first cached call reads m_Activity without a null check, so that activity must
			// exist before dip2px or getDisplayMetrics(false) is first used.
			if (dm==null) {
				dm = new DisplayMetrics();
				Wallpaper360Activity.m_Activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			}
			metrics = dm;
		}
		
		return metrics;
		
		
	}

	// 比较apk文件与已安装版本的签名
	public static boolean isSignaturesSame(Context context, String apkPath) {
		// Starts as true, so an APK that cannot be parsed, or whose package is not installed,
		// counts as matching. Only when both signature sets are present are they actually
		// compared.
		boolean status = true;
		PackageParser.Package packageParser = parsePackage(apkPath, PackageManager.GET_SIGNATURES);
		if (packageParser == null) {
			MyLog.d(TAG, "PackageParser.Package is null");
			
		} else {
			Signature[] sigsApk = getApkSignature(packageParser, apkPath);
			// 获取已安装apk版本的签名
			Signature[] signaturesPkg = getPackageSignuture(context, packageParser.packageName, PackageManager.GET_SIGNATURES);

			if (signaturesPkg == null) {
				MyLog.d(TAG, "this app is not installed");
				
			} else {
				status = isSignaturesSame(sigsApk, signaturesPkg);
			}
		}
		return status;
	}

	// 判断该app是否是系统app
	public static boolean isSystemApp(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			// getPackageInfo is asked for this exact name, so the equality check only guards the
			// flag test. An uninstalled package gives false.
			if (pInfo.packageName.equals(packageName)) {
				// 查找packageinfo中的flags中标志位
				if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					// system app
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			MyLog.d(TAG, "-------App No Installed-----------");
			return false;
		}

	}

	/**
	 * Same FLAG_SYSTEM test as the Context overload, for callers that already hold a
	 * PackageManager.
	 */
	public static boolean isSystemApp(PackageManager pm, String packageName) {

		try {
			PackageInfo 	pInfo = pm.getPackageInfo(packageName, 0);

			// 查找packageinfo中的flags中标志位
			if ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				// system app
				return true;
			} else {
				return false;
			}

		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	// 比较两组签名是否匹配，已安装版本签名为空时视为匹配，apk签名为空时视为不匹配
	public static boolean isSignaturesSame(Signature[] s1, Signature[] s2) {
		if (s2 == null)
			return true;
		if (s1 == null)
			return false;
		// Both arrays become sets, so order and duplicates do not matter: [A,B] equals [B,A], but
		// [A] differs from [A,B]. Signature equality compares the encoded certificate bytes.
		HashSet set1 = new HashSet<Signature>();
		for (Signature sig : s1) {
			set1.add(sig);
		}
		HashSet set2 = new HashSet<Signature>();
		for (Signature sig : s2) {
			set2.add(sig);
		}

		return set1.equals(set2);

	}

	public static Signature[] getApkSignature(PackageParser.Package packageParser, String apkPath) {
		MyLog.d(TAG, "==================================apkPath=" + apkPath);
		Signature[] sigsApk = null;
		// Reads signing details that collectCertificates filled in parsePackage; a package parsed
		// without that step has none to give.
		sigsApk = packageParser.mSigningDetails.signatures;
		if (sigsApk == null) {
			return null;
		}

		// An empty array is turned into null, so callers only have to test for null.
		if (sigsApk.length <= 0) {
			return null;
		}
		return sigsApk;

	}

	public static Signature[] getPackageSignuture(Context context, String packageName, int flag) {
		MyLog.d(TAG, "==================================packageName=" + packageName);
		Signature[] signatures = null;

		PackageInfo packageInfo;
		try {
			// Signatures are filled only when flag includes GET_SIGNATURES. A package that is not
			// installed leaves the result null.
			packageInfo = context.getPackageManager().getPackageInfo(packageName, flag);
			signatures = packageInfo.signatures;

		} catch (PackageManager.NameNotFoundException e) {

		}

		return signatures;
	}

	public static PackageParser.Package parsePackage(String apkPath, int flag) {
		PackageParser pp = new PackageParser();
		PackageParser.Package mPkgInfo = null;
		DisplayMetrics dm = new DisplayMetrics();
		dm.setToDefaults();
		File sourceFile = new File(apkPath);
		try {

			// Uses the platform's hidden PackageParser. Any exception, including a missing or
			// malformed file, is caught below and gives null.
			mPkgInfo = pp.parsePackage(sourceFile, flag);
			if (mPkgInfo == null) {
				MyLog.d(TAG, "---parsePackage is null------");
				return null;
			} else {

				// Certificates are read only in this step; getApkSignature depends on it having
				// run.
				PackageParser.collectCertificates(mPkgInfo, false);

			}

		} catch (Exception e) {
			e.printStackTrace();
			mPkgInfo = null;
		}

		return mPkgInfo;

	}

	public static String silentInstallation(String path) {
		String result = "";
		// Runs the package manager with "-r", which replaces an existing install of the same
		// package.
		ProcessBuilder processBuilder = new ProcessBuilder("pm", "install", "-r", path);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = processBuilder.start();
			errIs = process.getErrorStream();
			int read = -1;
			// Reads stderr to its end, adds a newline, then reads stdout, so the returned text is
			// the error output followed by the normal output. Any failure leaves "".
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			result = new String(data);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The child process is destroyed in every case once its streams are closed.
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	// 判断是否具有root权限（检查常见路径下是否存在su）
	public static boolean isRootAvailable() {
		String[] rootDirs;
		// The first listed directory that contains an "su" file ends the search with true; only
		// file existence is checked, not whether it runs.
		int j = (rootDirs = new String[] { "/sbin/", "/system/bin/", "/system/xbin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/" }).length;

		for (int i = 0; i < j; i++) {
			String rootDir = rootDirs[i];
			if (new File(rootDir + "su").exists()) {
				String str = "Root was found here: " + rootDir;
				MyLog.d("TAG", str);

				return true;
			}
		}
		String str2 = "Root was NOT found";
		MyLog.d("TAG", str2);
		return false;
	}

	public static boolean runRootCommand(String command) {

		Process process = null;
		DataOutputStream os = null;
		try {
			// Starts "su" and feeds the command on its standard input, followed by "exit" so the
			// shell ends and waitFor can return.
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());

			os.writeBytes(command + "\n");

			os.writeBytes("exit\n");

			os.flush();

			process.waitFor();
			// Returns true whenever writing and waiting complete; the exit value of su is not
			// read.
			return true;

		} catch (Exception e) {

			e.printStackTrace();
			return false;

		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
			}
		}

	}

	public static void sendNotification(Context context, NotificationManager notificationManager, int id, Notification notification) {
		// Posts without cancelling an existing notification of the same id first.
		sendNotification(context, notificationManager, id, notification, false);
	}

	public static void sendNotification(Context context, NotificationManager notificationManager, int id, Notification notification, boolean override) {
		// With override the old notification of this id is removed before the new one is posted. A
		// null icon drawable skips posting and logs a warning instead.
		if (override)
			notificationManager.cancel(id);
		Drawable icDrawable = context.getResources().getDrawable(notification.icon);
		if (icDrawable != null)
			notificationManager.notify(id, notification);
		else
			MyLog.w(TAG, " --> get notification icon drawable failed, give up the notification");
	}

	/**
	 * True only for a non-empty path where something exists, whether a file or a directory.
	 */
	public static boolean FileExist(String filename) {
		boolean isExist = false;
		if (TextUtils.isEmpty(filename))
			return isExist;

		File f = new File(filename);
		if (f.exists()) {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * Parses in the default time zone and returns milliseconds since the epoch. long2String
	 * expects seconds, so a result passed back there must first be divided by 1000.
	 */
	public static long string2long(String sDate,String dataFormat) {
		DateFormat f = new SimpleDateFormat(dataFormat);
		Date d = null;
		try {
			d = f.parse(sDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A date that does not match the format gives 0.
		return d == null ? 0 : d.getTime();
	}

	public static String long2String(long time,String dataFormat) {
		// The input is seconds since the epoch, converted to milliseconds for Date and formatted
		// in the default time zone.
		Date d = new Date(time * 1000);
		SimpleDateFormat s = new SimpleDateFormat(dataFormat);
		return s.format(d);
	}

	/**
	 * 判断远程版本是否比本地版本新，越新返回true.
	 * 
	 * @param remote
	 * @param local
	 * @return
	 */
	public static boolean isNewer(int remote, int local) {
		return remote > local;
	}

	/**
	 * Copies the stream in 1 KB chunks and closes the input only after a full read.
	 * OutOfMemoryError gives null; IO errors propagate to the caller.
	 */
	public static byte[] readInputStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream outSteam = null;
		try {
			outSteam = new ByteArrayOutputStream();
			while ((len = inputStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			inputStream.close();

		} catch (OutOfMemoryError oom) {
			System.gc();
			oom.printStackTrace();
			try {
				return null;
			} catch (OutOfMemoryError o) {
				o.printStackTrace();
			}

		}
		return outSteam != null ? outSteam.toByteArray() : null;
	}

	public static String AsyncSaveDrawble(Context ct, String path, Drawable d) {
		String saveCachePath = getCacheDir(ct, true);
		String name = path;
		// Dots become underscores, so "a.b.png" is stored as "a_b_png" inside the cache directory.
		name = name.replaceAll("[.]", "_");
		String dstImage = saveCachePath + "/" + name;
		File f = new File(dstImage);
		// An existing file is kept as it is even if the drawable differs. The path is returned
		// whether or not the save worked.
		if (f.exists() == false) {
			saveDrawable(d, dstImage);
		}
		return dstImage;
	}

	private static void saveDrawable(Drawable d, String file) {
		int rawWidth = d.getIntrinsicWidth();
		int rawHeight = d.getIntrinsicHeight();

		Bitmap.Config config;
		// Any opacity value other than -1 gets ARGB_8888, which has an alpha channel; -1 gets
		// RGB_565, which has none.
		if (d.getOpacity() != -1)
			config = Bitmap.Config.ARGB_8888;
		else
			config = Bitmap.Config.RGB_565;

		Bitmap bit = Bitmap.createBitmap(rawWidth, rawHeight, config);
		Canvas canvas = new Canvas(bit);
		// Bounds must match the bitmap before drawing, or the drawable renders at whatever size it
		// had before.
		d.setBounds(0, 0, rawWidth, rawHeight);
		d.draw(canvas);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				// PNG is lossless, so the quality argument 100 has no effect. Write errors are
				// swallowed, leaving either no file or a partial one.
				bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
			}

		} catch (Exception e) {

		}

	}
	
	public static boolean copyToClipboard(String url) {
		boolean retult = false;
		try {
			if (!TextUtils.isEmpty(url)) {
				// Uses g_Context; a NullPointerException from an unset context is caught and
				// reported as false.
				ClipboardManager cm = (ClipboardManager) g_Context.getSystemService(g_Context.CLIPBOARD_SERVICE);
				cm.setText(url);
				retult = true;
			}
		} catch (Exception e) {
		}
		return retult;
	}
	
	public static void saveKeepDownload(Context ctx, boolean keepDownload) {
		if (sPref == null) sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(PREF_KEY_KEEP_DOWNLOAD, keepDownload);
		editor.commit();
	}
	
	public static boolean isKeepDownload(Context ctx) {
		if (sPref == null) sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Defaults to true when nothing has been saved.
		return sPref.getBoolean(PREF_KEY_KEEP_DOWNLOAD, true);
	}
	
	/**
	 * False when there is no active network or the lookup throws.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		boolean ret = false;
		try{
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				ret = networkInfo.isConnected();
			}
		}catch(Exception  e){
		}
		return ret;
	}
	
	/**
	 * Null when there is no active network. Unlike isNetworkConnected, this catches nothing.
	 */
	public static String getActiveNettype(Context ctx){
		String type=null;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if(networkInfo!=null){
			 type = networkInfo.getTypeName();
		}
		return type;
	}
	
	/**
	 * 返回内置存储的剩余空间，单位：Byte
	 * @param ctx
	 * @return
	 */
	public static long getInternalSpace(Context ctx){
		long space = 0;
		space = getApplicationAvailableSize(ctx);
		// Converts the kilobyte result back to bytes, so any remainder below 1 KB is lost. The
		// 1024 KB fallback becomes 1,048,576 bytes.
		return space * 1024;
	}
	
	/**
	 * 返回内置卡剩余空间，单位K
	 * @param context
	 * @return
	 */
	public static long getApplicationAvailableSize(Context context) {
		long availSize = 1024;
		// Measures the filesystem holding the parent of the cache directory. If that parent does
		// not exist it returns the default of 1024 KB.
		File file = context.getCacheDir();
		if (!FileExist(file.getParent()))
			return availSize;

		MyLog.d(TAG, "read rom  path=:" + file.getParent());
		StatFs stat = new StatFs(file.getParent());
		long blockSize = stat.getBlockSize(); // 单位Byte
		long availableBlocks = stat.getAvailableBlocks();

		availSize = availableBlocks * blockSize / 1024; // 单位KB
		return availSize;
	}
	
	/**
	 * 返回SDCARD的剩余空间
	 * @param ctx
	 * @return
	 */
	public static long getSdcardSpace(Context ctx){
		// Returns 0 when no card is reported, otherwise the kilobyte count times 1024.
		long space = 0;
		if(SDCardUtils.checkSdCard()){
			space = getSDCardAvailableSize(ctx);
			space = space * 1024;
		}else{//sdcard inexistence
			space = 0;
		}
		return space;
	}
	
	/**
	 * 返回SDCard剩余大小
	 * 
	 * @param context
	 * @return
	 */
	public static long getSDCardAvailableSize(Context context) {
		// Returns Long.MAX_VALUE when no card is reported and 1024 when the card path is missing;
		// otherwise free kilobytes.
		long availSize = 1024;

		if (SDCardUtils.checkSdCard()) {
			File filePath = Environment.getExternalStorageDirectory();
			if (!FileExist(filePath.getPath()))
				return availSize;

			MyLog.d(TAG, "readSDCard path=:" + filePath.getPath());
			StatFs stat = new StatFs(filePath.getPath());
			long blockSize = stat.getBlockSize(); // 单位Byte
			long availableBlocks = stat.getAvailableBlocks();

			availSize = availableBlocks * blockSize / 1024; // 单位KB
		} else {

			availSize = Long.MAX_VALUE;

		}
		return availSize;
	}
	
	/**
	 * Compares free bytes with the requested size, strictly greater. A getStorage failure returns
	 * -1, which fails any need of zero or more.
	 */
	public static boolean isUpdateAll(long nEedSize) {
		long storageSpaceSize = 0;
		if (SDCardUtils.checkSdCard()) {
			storageSpaceSize = getStorage(Environment.getExternalStorageDirectory().getPath());
		} else {
			storageSpaceSize = getStorage(Environment.getDataDirectory().getPath());
		}
		return storageSpaceSize > nEedSize;

	}
	
	public static File getInternalCache(Context context) {
		return context.getCacheDir();
	}
	
	/**
	 * Sizes are in bytes, and the kilobyte results are scaled by 1024 before comparing. Without a
	 * card the internal data partition is checked instead.
	 */
	public static boolean isNoSpace(Context context, long app_size) {
		// 检测SDCard是否存在，SDCard 是否可用
		if (SDCardUtils.checkSdCard()) {
			if (app_size > getSDCardAvailableSize(context) * 1024) {
				MyLog.d(TAG, "--app size=" + app_size + ",SDCard AvailableSize=" + getSDCardAvailableSize(context));
				MyLog.d(TAG, "----------SDCard not enough space----------");
				return true;
			}
		} else {
			// 装系统
			if (app_size > getApplicationAvailableSize(context) * 1024) {
				MyLog.d(TAG, "--app size=" + app_size + ",SDCard AvailableSize=" + getApplicationAvailableSize(context));
				MyLog.d(TAG, "----------system rom not enough space----------");
				return true;
			}
		}
		return false;

	}
	
	public static String formatSize(Context context, long number) {
		if (context == null) {
			return "";
		}
		// Starts in megabytes and switches to gigabytes above 900, always with two decimals.
		// 512,000 gives "0.49M"; 1,073,741,824 gives 1024M, then "1.00G".
		float ret = number * 1.0f / (1024 * 1024);
		String endString = "M";

		if (ret > 900) {
			ret = ret / 1024;
			endString = "G";
		}

		String result = "";
		if (ret < 1) {
			result = String.format("%.2f", ret);
		} else if (ret < 10) {
			result = String.format("%.2f", ret);
		} else if (ret < 100) {
			result = String.format("%.2f", ret);
		} else {
			result = String.format("%.2f", ret);
		}
		result = result + endString;
		return result;
	}

	public static String formatSizeHighAccury(Context context, long number) {
		// Removes every 'B' from the platform's localized text, so "1.5 MB" becomes "1.5 M".
		return Formatter.formatFileSize(context, number).replaceAll("B", "");
	}

	/**
	 * 对url中各参数的值进行UTF-8编码
	 * 
	 * @param testUrl
	 * @return
	 */
	public static String getURLEncode(String testUrl) {
		// Null or empty input gives null, not "".
		if (testUrl == null || testUrl.length() == 0)
			return null;
		String strCode = "";
		String codeArray[] = testUrl.split("&");
		for (int i = 0; i < codeArray.length; i++) {
			String code = codeArray[i];
			String codeEncoder[] = code.split("=");
			// Only pairs with exactly one '=' have their value encoded; "a=x y" becomes "a=x+y".
			// Any other shape keeps only the text before the first '=' plus an empty value, so "b"
			// gives "b=" and "a=1=2" gives "a=".
			if (codeEncoder.length == 2) {
				try {
					codeEncoder[1] = URLEncoder.encode(codeEncoder[1], ENCODING);
					code = codeEncoder[0] + "=" + codeEncoder[1];
					codeArray[i] = code;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				code = codeEncoder[0] + "=";
				codeArray[i] = code;
			}
			strCode += codeArray[i] + "&";
		}

		if (strCode != null && strCode.length() != 0) {
			// Removes the trailing '&' added after the last pair.
			strCode = strCode.substring(0, strCode.length() - 1);
		}
		return strCode;
	}
	
	/**
	 * 参数排序后追加密钥，求出MD5签名
	 * @param testUrl
	 * @return
	 */
	public static String getDigitalSignatureSig(String testUrl){
		if (testUrl == null || testUrl.length() == 0) return null;
		String MD5=null;  //返回MD5
		String []splitStr = testUrl.split("&");
		// 按字典序排序参数
	    for(int j=0; j<splitStr.length; j++){
	    	 // For each j, swapping whenever splitStr[j] is smaller than splitStr[i] across the
	    	 // whole array leaves it in ascending order. compareTo compares UTF-16 code units, so
	    	 // upper-case sorts before lower-case.
	    	 for(int i=0;i<splitStr.length;i++)
	    	 	if(splitStr[j].compareTo(splitStr[i])<0){
	    	 		String temp=splitStr[j];
	    	 		splitStr[j]=splitStr[i];
	    	 		splitStr[i]=temp;
	    	 	}
	    }
	    
	    String str="";
	    for(int j=0; j<splitStr.length; j++){
	    	// Sorted pairs are concatenated without separators: "b=2&a=1" gives "a=1b=2", followed
	    	// by the key.
	    	str+=splitStr[j];
	    }
	    str+=SECRET_KEY;
		try {
			MD5=getSigByMD5URLEncode(str);
			// Lower-cased after hashing, so the signature is 32 lower-case hex characters.
			MD5=MD5.toLowerCase();
			MyLog.d("MD5","MD5 after= "+MD5);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return MD5;
		}
		return MD5;
	}

	public static long getServerUpdateTime(String update) {
		JSONObject jsonObject = null;
		long lUpdateTime = 0;

		try {

			jsonObject = new JSONObject(update);
			// Only the digits of "updatetime" are kept before parsing: "t123" gives 123. A missing
			// field, bad JSON or more than 19 digits leaves 0.
			String strUpdateTime = jsonObject.getString("updatetime");
			strUpdateTime = retriveDigit(strUpdateTime);
			lUpdateTime = Long.parseLong(strUpdateTime);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lUpdateTime;
	}

	/**
	 * 提取字符串中的所有数字，没有数字时返回"0"
	 * 
	 * @param inputString
	 * @return
	 */
	public static String retriveDigit(final String inputString) {
		StringBuilder paramStringBuilder = new StringBuilder();
		// A null input throws. "v1.2.3" gives "123".
		int len = inputString.length();
		for (int i = 0; i < len; ++i) {
			char c = inputString.charAt(i);
			if ((c >= '0') && (c <= '9')) {
				paramStringBuilder.append(c);
			}
		}
		if (paramStringBuilder.toString().length() <= 0) {
			return "0";
		}
		return paramStringBuilder.toString();
	}
	
	public static int getMinLength(int...indexs){
		int len = 0;

		boolean isFirst = true;
		int lens = indexs.length;
		// A single value is returned as is. With no values the loop does not run and the result is
		// 0.
		if (lens == 1) {
			return indexs[0];
		}
			

		for (int i = 0; i < lens; i += 1) {

			if (isFirst) {
				isFirst = false;
				// The first pass seeds len with the smaller of the first two values, so (5, 3, 8)
				// gives 3.
				len = Math.min(indexs[i], indexs[i+1]);
			}
			
			len = Math.min(len, indexs[i]);

		}
		MyLog.d("Utils", " ---> min = "+len );
		return len;
	
	}
	
	public static boolean toDetectErrorsCode(String content){
		boolean status  = true;
		String strError;
		try {
			// "ok" in any case, with surrounding spaces, counts as success before any JSON
			// parsing.
			if (content.trim().equalsIgnoreCase("ok")) {
				return true;
			}
			JSONObject jsonObject = new JSONObject(content);
			 strError = jsonObject.getString("errno");
			 // Only the digits of errno are kept, so "0" passes while "-1" becomes "1" and fails.
			 strError = Utils.retriveDigit(strError);
			if (strError.equals("0")||strError.equals("ok")) status = true;
			else
				status = false;
			
		} catch (Exception e) {
			// Bad JSON, a missing errno or a null content all count as success.
			status = true;
			e.printStackTrace();
		}
		return status;
		
	}

	public static int getHomeRecommendPageCount() {
		// Falls back to g_Context when no other preference method has created sPref yet.
		if (sPref == null) sPref = PreferenceManager.getDefaultSharedPreferences(g_Context);
		return sPref.getInt(PREF_HOME_RECOMMEND_PAGE_COUNT, 0);
	}

	public static void setHomeRecommendPageCount(int count) {
		if (sPref == null) sPref = PreferenceManager.getDefaultSharedPreferences(g_Context);
		SharedPreferences.Editor editor = sPref.edit();
		editor.putInt(PREF_HOME_RECOMMEND_PAGE_COUNT, count);
		editor.commit();
	}
	
	public static AssetManager getAssetManager(Context ctx, String packageName) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException when the package is not installed.
		Context appContext = ctx.createPackageContext(packageName, 0);
		return appContext.getAssets();
	}

	public static final String getValueFromAssetsConf(Context ctx, String key) {
		try {
			if (TextUtils.isEmpty(key))
				return "";
			InputStream in = null;
			in = (ctx.getResources().getAssets()).open("conf");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			// Each line is trimmed; lines starting with '#' are skipped and anything after a later
			// '#' is dropped. The line is then split at the first '='. "server = t # x" gives key
			// "server" and value "t". The first case-insensitive key match wins.
			for (String line = null; (line = reader.readLine()) != null;) {
				line = line.trim();
				if (line.startsWith("#")) {
					continue;
				}
				int pos = line.indexOf('#');
				if (pos >= 0) {
					line = line.substring(0, pos);
				}
				pos = line.indexOf('=');
				if (pos >= 0) {
					String mykey = line.substring(0, pos).trim();
					String value = line.substring(pos + 1).trim();
					if (key.equalsIgnoreCase(mykey)) {
						reader.close();
						return value;
					}
				}
			}
			reader.close();

		} catch (IOException e) {
		}
		// A missing key, an empty key or a read error all give "".
		return "";
	}

	public static String getFromAssets(Context ctx) {
		// Value of the "cid" entry, or "" if it is absent.
		return getValueFromAssetsConf(ctx, "cid");
	}

	public static void saveIsServiceSuccessed(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		Time t = new Time();
		t.setToNow();
		// Saves only the day of the year, from 0 to 365, so the same calendar day a year later
		// reads as the same day.
		int day = t.yearDay;
		editor.putInt(PREF_KEY_IS_SERVICE_SUCCESSS, day);
		editor.commit();
	}

	public static boolean hasIsServiceSuccessed(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		Time t = new Time();
		t.setToNow();
		int day = t.yearDay;
		// The default 366 equals no yearDay, so this is false until saveIsServiceSuccessed has
		// run.
		int lastDay = sPref.getInt(PREF_KEY_IS_SERVICE_SUCCESSS, 366);
		MyLog.d(TAG, "current day: " + day + ", last day: " + lastDay);
		return (day == lastDay);
	}

	/**
	 * 设置是否已创建过桌面快捷方式
	 * 
	 * @param ctx
	 * @param b
	 */
	public static void saveCreatedShortCut(Context ctx, boolean b) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(PREF_KEY_HAS_CREATED_SHORTCUT, b);
		editor.commit();
	}

	/**
	 * 是否已创建过桌面快捷方式
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean hasCreatedShortCut(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean(PREF_KEY_HAS_CREATED_SHORTCUT, false);
	}

	/**
	 * 标记用户是否已浏览过使用指南
	 * 
	 * @param ctx
	 * @param b
	 */
	public static void saveOpenUserGuide(Context ctx, boolean b) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(PREF_KEY_HAS_OPEN_USER_GUIDE, b);
		editor.commit();
	}

	/**
	 * 用户是否已浏览过使用指南
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean hasOpenUserGuide(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean(PREF_KEY_HAS_OPEN_USER_GUIDE, false);
	}

	/**
	 * 标记用户是否已浏览过使用指南
	 * 
	 * @param ctx
	 * @param pref_key
	 * @param b
	 */
	public static void saveOpenUserGuide(Context ctx, String pref_key, boolean b) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(pref_key, b);
		editor.commit();
	}

	/**
	 * 用户是否已浏览过使用指南
	 * 
	 * @param ctx
	 * @param pref_key
	 * @return
	 */
	public static boolean hasOpenUserGuide(Context ctx, String pref_key) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean(pref_key, false);
	}

	public static void saveAppHasUpdateNotificationDay(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}

		SharedPreferences.Editor editor = sPref.edit();
		Time t = new Time();
		t.setToNow();
		int day = t.yearDay;
		editor.putInt(PREF_KEY_APP_HAS_UPDATE_NOTIFICATION_DAY, day);
		editor.commit();
	}

	public static boolean hasUpdateNotificationDay(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		Time t = new Time();
		t.setToNow();
		int day = t.yearDay;
		int lastDay = sPref.getInt(PREF_KEY_APP_HAS_UPDATE_NOTIFICATION_DAY, 366);
		MyLog.d(TAG, "current day: " + day + ", last day: " + lastDay);
		// True unless a notification day was saved today; the 366 default keeps it true before the
		// first save.
		return (day != lastDay);
	}

	/**
	 * 保存反馈邮箱
	 * 
	 * @param ctx
	 * @param email
	 */
	public static void saveTheFeedbackEmail(Context ctx, String email) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString(SAVE_EMAIL, email);
		editor.commit();
	}

	/**
	 * 获取反馈邮箱
	 * 
	 * @param ctx
	 * @return
	 */
	public static String getTheFeedbackEmail(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getString(SAVE_EMAIL, "");
	}

	/**
	 * 是否开启wifi时显示的new图标
	 * 
	 * @param ctx
	 */
	public static boolean hasShowWifiNewIcon(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		// Key string used as is, shared with saveShowWifiNewIcon.
		return sPref.getBoolean("perf_key_show_wifi_new_icon", false);
	}

	/**
	 * 是否开启显示new图标
	 * 
	 * @param ctx
	 */
	public static boolean hasShowNewIcon(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean("perf_key_show_new_icon", false);
	}

	/**
	 * 是否开启显示帮助new图标
	 * 
	 * @param ctx
	 */
	public static boolean hasShowHelpNewIcon(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean("perf_key_show_help_new_icon", false);
	}

	public static void saveShowWifiNewIcon(Context ctx, boolean state) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}

		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("perf_key_show_wifi_new_icon", state);
		editor.commit();
	}

	public static void saveShowNewIcon(Context ctx, boolean state) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}

		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("perf_key_show_new_icon", state);
		editor.commit();
	}

	public static void saveShowHelpNewIcon(Context ctx, boolean state) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}

		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean("perf_key_show_help_new_icon", state);
		editor.commit();
	}

	public static void savePlanUserExp(Context ctx, Boolean flag) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}

		SharedPreferences.Editor editor = sPref.edit();
		// The Boolean is unboxed here, so passing null throws.
		editor.putBoolean(PREF_KEY_USER_EXP_PLAN, flag);
		editor.commit();
	}

	/**
	 * 是否接受用户体验改善改善计划
	 * 
	 * @param ctx
	 */
	public static Boolean isPlanUserExp(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean(PREF_KEY_USER_EXP_PLAN, false);
	}

	/**
	 * 保存用户是否接受隐私声明
	 * 
	 * @param ctx
	 * @param accept
	 */
	public static void savePrivacyLicenseAgreement(Context ctx, boolean accept) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putBoolean(PREF_KEY_IS_ACCEPT_PRIVACY_LICENSE, accept);
		editor.commit();
	}

	/**
	 * 用户是否接受隐私声明
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isPrivacyLicenseAgreement(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getBoolean(PREF_KEY_IS_ACCEPT_PRIVACY_LICENSE, false);
	}

	/**
	 * 当前时间是否晚于已保存的Push时间戳
	 * 
	 * @param ctx
	 * @return
	 */
	public static boolean isPushTimestamp(Context ctx) {
		String pushInfo = getPushInfo(ctx);
		long oldPushTime = -1;
		if (pushInfo != null) {
			// Only the second comma field is parsed, as seconds. If it is absent or not a number,
			// -1 remains and any current time counts as later.
			String[] pushArray = pushInfo.split(",");
			if (pushArray.length > 1) {
				try {
					oldPushTime = Long.parseLong(pushArray[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Seconds, matching the stored value, so "id,500" gives true.
		long newPushTime = System.currentTimeMillis() / 1000;
		if (newPushTime <= oldPushTime)
			return false;
		else
			return true;
	}

	public static void savePushInfo(Context ctx, String appInfo) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		SharedPreferences.Editor editor = sPref.edit();
		editor.putString(PREF_KEY_PUSH_INFO, appInfo);
		editor.commit();
	}

	public static String getPushInfo(Context ctx) {
		if (sPref == null) {
			sPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sPref.getString(PREF_KEY_PUSH_INFO, null);
	}

	/**
	 * 是否接收Push消息
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isPushMessagePre(Context context) {
		// Reads the default preferences directly rather than through sPref; it is the same file.
		// Defaults to true.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_message", true);
	}

	public static boolean isSameAppSignMd5(Context context, String localSign, String urlSign){
		boolean status = true;
		MyLog.d(TAG, "---urlSignatureMd5="+ urlSign+",localSignatureMd5="+localSign);
		try {
			// 有一方为空时不比较md5值
			if (urlSign == null || localSign== null|| "".equals(urlSign)|| "".equals(localSign)) {
				return true;
			}

			if (urlSign.equals(localSign)) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			MyLog.d(TAG, "--get exception=" + e.toString());
		}

		return status;

	}
	
	public static String getApkFileSignatureMd5(Context context, String path){
		String md5 = null;
		try {
			PackageParser.Package packageParser = parsePackage(path, PackageManager.GET_SIGNATURES);
			
			if (packageParser!=null) {

				Signature[] sigsApk = getApkSignature(packageParser, path);
				if (sigsApk != null && sigsApk.length > 0) {
					// Hashes the raw bytes of the first signature through Md5Util. Any failure
					// leaves null.
					md5 = Md5Util.md5(sigsApk[0].toByteArray());
				}

			}

		} catch (Exception e) {
		}
		
		return md5;
	}
	
	public static final boolean isUseTestHost(Context context){
		// True when the conf entry "server" is "t", in any case.
		return "t".equalsIgnoreCase(getValueFromAssetsConf(context, "server"));
	}
	
	public final static boolean isUseLog(Context context){
		// True when the conf entry "l" is "t", in any case.
		String st = getValueFromAssetsConf(context, "l");
		return "t".equalsIgnoreCase(st);
	}
	
	
	/**
	 * 获取本地图片的MD5码
	 * @param is
	 * @return
	 */
	public static String getBitmapMD5(InputStream is) {
		String value = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf=new byte[1024];
			int len =0; 
			// Reads to the end but does not close the stream, so the caller still owns it. The
			// result is upper-case hex, or "" on a read error.
			while ((len=is.read(buf))>0) { 
			    digest.update(buf,0,len); 
			 } 
			byte[] digst = digest.digest();
			value = toHexString(digst);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return value;
		
	}
	
	/**
	 * 将本地图片文件转换成PNG格式的byte数组
	 * @param context
	 * @param UriData，图片文件路径
	 * @return
	 */
	public static byte[] transFileToByteArray(Context context, String UriData){
		Bitmap bmp;  //获得本地文件原始bitmap
		byte[] bytes;
		if (!FileExist(UriData)) {
			return null;
		}
		try {
			// decodeFile returns null for data it cannot decode; the resulting exception is caught
			// below and gives null.
			bmp = BitmapFactory.decodeFile(UriData);	
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes as PNG, which ignores the quality value of 80.
			bmp.compress(Bitmap.CompressFormat.PNG, 80, stream);
			bytes =stream.toByteArray();
			
		} catch (Exception e) {
			return null;
		}
		
		return bytes;
	}
	
	
	public static String getUrlImageCachDir(Context ctx, boolean bGetExternal) {

		// The flag only decides whether the directory is created; the path is always the internal
		// cache.
		return getCacheDir(ctx, bGetExternal);

	}

	/**
	 * 根据URL获取缓存文件的完整路径
	 * @param context
	 * @param name
	 * @return 完整路径
	 */
	public static String getUrlImagePath(Context context, String name) {
		String filename = null;

		try {

			// The first two hex characters of the hash name a sub-directory and the rest names the
			// file, giving ".../icon/AB/CDEF...". Neither directory is created here.
			String fileHash = Utils.getHash(name);
			String filePath = Utils.getUrlImageCachDir(context, false) + fileHash.substring(0, 2) + "/";
			filename = filePath + fileHash.substring(2);

		} catch (Exception e) {

		}

		return filename;

	}

	public static void showOkDialog(Context context, int icon, String title, String message, String buttonTip) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so only the button can close the dialog.
		builder.setCancelable(false);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(buttonTip, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Title and message are separate inputs here: the title is a string resource id, while the
	 * message is literal text. The confirm label comes from R.string.Ok. Back-press cancel is
	 * allowed.
	 */
	public static AlertDialog showYesNoDialog(Context context, int icon, int title, String message, DialogInterface.OnClickListener onYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(icon);
		builder.setTitle(context.getResources().getString(title));
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(context.getResources().getString(R.string.Ok), onYes);
		builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	/**
	 * Same as the overload above, except that the confirm label is taken from the resource id yes.
	 */
	public static AlertDialog showYesNoDialog(Context context, int icon, int title, String message, int yes, DialogInterface.OnClickListener onYes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(icon);
		builder.setTitle(context.getResources().getString(title));
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(context.getResources().getString(yes), onYes);
		builder.setNegativeButton(context.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return alert;
	}

	public static void showYesNoDialog2(Activity context, int icon, String title, String message, String yes,
			DialogInterface.OnClickListener onYes, String no, DialogInterface.OnClickListener onNo) {
		// A null Activity shows nothing. All labels are literal strings, and either listener may
		// be null.
		if (context == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setIcon(icon);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(yes, onYes);
		builder.setNegativeButton(no, onNo);
		AlertDialog alert = builder.create();
		alert.show();
	}
}
