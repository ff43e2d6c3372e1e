/*
 * Classifies the device's active connection for HTTP setup. A lazily created singleton caches
 * system services in initNetWorkTypes, which has to run before getNetApnConfig. Otherwise the null
 * ConnectivityManager throws inside the try, and the result is NET_TYPE_NO_CONNECTION.
 * getNetApnConfig maps Wi-Fi, mobile subtypes and anything else to HttpConst type codes. It hands
 * mobile cases to get2GApnConfig or get3GApnConfig, which attach the system default proxy only
 * when the SIM operator equals CHINA_UNICOM_46001.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetApnManagerImpl implements NetApnManager {
	/**
	 * Operator codes compared with the string from getSimOperator; only CHINA_UNICOM_46001 leads
	 * to a WAP config that carries a proxy.
	 */
	private static final String CHINA_MOBILE_46000 = "46000";
	private static final String CHINA_MOBILE_46002 = "46002";
	private static final String CHINA_MOBILE_46007 = "46007";
	private static final String CHINA_UNICOM_46001 = "46001";
	private static final String CHINA_TELECOM_46003 = "46003";

	/* 13 */
	private static final int NETWORK_TYPE_LTE = 13;
	/* 14 */
	private static final int NETWORK_TYPE_EHRPD = 14;
	/* 15 */
	private static final int NETWORK_TYPE_HSPAP = 15;
	/* 12 */
	private static final int NETWORK_TYPE_EVDO_B = 12;
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
	private TelephonyManager mTelephonyManager;
	private static final String tag = "NetApnManagerImpl";
	private static NetApnManagerImpl instance;
	/**
	 * Guards first creation in getInstance; later calls see a non-null instance and skip locking.
	 */
	private static Lock lock = new ReentrantLock();

	public static NetApnManagerImpl getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new NetApnManagerImpl();
				}
			} finally {
				lock.unlock();
			}

		}
		return instance;
	}

	/**
	 * Without a usable proxy the type is 2G NET. With one, e.g. a non-empty host, port 80 and
	 * operator CHINA_UNICOM_46001, the result is NetApnConfig(NET_TYPE_MOBILE_2G_WAP, host, 80).
	 * Every other operator, empty or not, gets NET with no proxy.
	 */
	private NetApnConfig get2GApnConfig(String proxyHost, int proxyPort) {
		NetApnConfig netApnConfig=null;
		try {
			// Proxy.getDefaultPort reports -1 when no proxy is set, so either a missing host or
			// that port means direct access.
			if (proxyHost == null || proxyHost.equals("") || proxyPort == -1) {// 如果没有代理ip
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
			} else {
				String subScribId = mTelephonyManager.getSimOperator();
				MyLog.d(tag, "SimOperator=" + subScribId);
				if (subScribId == null || subScribId.equals("")) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				}
				// 中国移动
				else if (subScribId.equals(CHINA_MOBILE_46000)
						|| subScribId.equals(CHINA_MOBILE_46002)
						|| subScribId.equals(CHINA_MOBILE_46007)) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				}
				// 中国联通
				else if (subScribId.equals(CHINA_UNICOM_46001)) {
					netApnConfig = new NetApnConfig(
							HttpConst.NET_TYPE_MOBILE_2G_WAP, proxyHost, proxyPort);
				}
				// 中国电信
				else if (subScribId.equals(CHINA_TELECOM_46003)) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				} else {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_2G_NET);
				}
			}
		} catch (Exception e) {
		}
		// If the operator lookup throws, for instance because mTelephonyManager is still null, the
		// empty catch makes this return null.
		return netApnConfig;
	}

	/**
	 * Same decision as get2GApnConfig, producing the 3G NET and 3G WAP type codes instead.
	 */
	private NetApnConfig get3GApnConfig(String proxyHost, int proxyPort) {
		NetApnConfig netApnConfig = null;

		try {
			if (proxyHost == null || proxyHost.equals("") || proxyPort == -1) {// 如果没有代理ip
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
			} else {
				String subScribId = mTelephonyManager.getSimOperator();
				MyLog.d(tag, "SimOperator=" + subScribId);
				if (subScribId == null || subScribId.equals("")) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
				}
				// 中国移动
				else if (subScribId.equals(CHINA_MOBILE_46000)
						|| subScribId.equals(CHINA_MOBILE_46002)
						|| subScribId.equals(CHINA_MOBILE_46007)) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
				}
				// 中国联通
				else if (subScribId.equals(CHINA_UNICOM_46001)) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_WAP, proxyHost,
							proxyPort);
				}
				// 中国电信
				else if (subScribId.equals(CHINA_TELECOM_46003)) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
				} else {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_MOBILE_3G_NET);
				}
			}
		} catch (Exception ex) {
		}
		return netApnConfig;
	}

	/**
	 * Synchronized, so concurrent callers read connectivity and proxy state one at a time, and
	 * each gets a freshly built config.
	 */
	@Override
	synchronized public NetApnConfig getNetApnConfig() {
		NetApnConfig netApnConfig = null;
		try {
			NetworkInfo activeNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// A missing or unavailable active network yields NET_TYPE_NO_CONNECTION.
			if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
				// Wi-Fi:1 Mobile:0
				int type = activeNetworkInfo.getType();
				MyLog.d(tag, "type=" + type);
				if (type == ConnectivityManager.TYPE_WIFI) {
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_WIFI);
				} else if (type == ConnectivityManager.TYPE_MOBILE) {
					int subType = activeNetworkInfo.getSubtype();
					MyLog.d(tag, "subType=" + subType);

					// The default proxy is read once and passed to whichever generation helper the
					// subtype selects.
					String proxyHost = Proxy.getDefaultHost();
					int proxyPort = Proxy.getDefaultPort();
					MyLog.d(tag, "proxyHost:" + proxyHost + ",proxyPort:"
							+ proxyPort);
					switch (subType) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						// 2g的网络
						netApnConfig = get2GApnConfig(proxyHost, proxyPort);
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					// The locally declared subtypes join this group, so an LTE subtype also goes
					// through get3GApnConfig.
					case NETWORK_TYPE_EVDO_B:
					case NETWORK_TYPE_EHRPD:
					case NETWORK_TYPE_LTE:
					case NETWORK_TYPE_HSPAP:
						// 3g的网络
						netApnConfig = get3GApnConfig(proxyHost, proxyPort);
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					// Unknown or unlisted subtypes fall back to NET_TYPE_DEFAULT rather than a
					// generation-specific type.
					default:
						netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_DEFAULT);
						break;
					}

				} else {
					// 连入的着不可能是wifi也不可能是mobile其他类型
					netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_DEFAULT);
				}
			} else {
				MyLog.d(tag, "has no Connectivity--not is available");
				netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_NO_CONNECTION);
			}
		} catch (Exception e) {
			MyLog.d(tag, "has no Connectivity--exception", e);
			// 普通方法获取不到Connectivity，我们就认为是无网络了
			netApnConfig = new NetApnConfig(HttpConst.NET_TYPE_NO_CONNECTION);
		}
		return netApnConfig;
	}

	/**
	 * Fills only fields that are still null, so repeated calls keep the first context and
	 * services. The ConnectivityManager comes from the argument but the TelephonyManager from the
	 * stored mContext. A failed lookup is swallowed and leaves its field null.
	 */
	@Override
	public void initNetWorkTypes(Context context) {
		if (mContext == null) {
			mContext = context;
		}
		try {
			if (mConnectivityManager == null) {
				mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			if (mTelephonyManager == null) {
				mTelephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
			}
		} catch (Exception ex) {
		}
	}
}
