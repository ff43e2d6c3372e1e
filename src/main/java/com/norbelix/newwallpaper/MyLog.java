/*
 * Wraps android.util.Log with two switches: DEBUG gates forwarding to logcat and WRITE_FILE gates
 * appending to a text file. Every public level method first appends to the file when WRITE_FILE is
 * set. It then forwards to the matching Log call when DEBUG is set and returns that call's result,
 * otherwise it returns 0. Exceptions from either step are caught, so logging never passes a
 * failure to the caller.
 */
package com.norbelix.newwallpaper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public class MyLog {
	/**
	 * Public and atomic so any thread can toggle logcat output at run time; it starts false, so
	 * nothing reaches logcat until it is set.
	 */
	public static final AtomicBoolean DEBUG=new AtomicBoolean(false);
	private static final AtomicBoolean WRITE_FILE=new AtomicBoolean(false);
	/**
	 * %S upper-cases the timestamp, so a null from getSystemTime prints as NULL; each line reads
	 * timestamp[tag] message.
	 */
	private static String FORMAT_STR="%S[%s] %s\n";
	private MyLog(){}
	public static int d(String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				// Appending an empty string turns a null msg into the text null instead of passing
				// null to Log.
				return Log.d(tag, msg + "");
			}

		} catch (Exception e) {
		}
		// Reached when DEBUG is off or an exception was caught; unlike the other overloads, this
		// one discards the exception without printing it.
		return 0;
	}

	public static int d(String tag, String msg, Throwable tr) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg, tr);
			}
			if (DEBUG.get()) {
				return Log.d(tag, msg + "", tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	public static int e(String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				return Log.e(tag, msg + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int e(String tag, String msg, Throwable tr) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg, tr);
			}
			if (DEBUG.get()) {
				return Log.e(tag, msg + "", tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Builds a new SimpleDateFormat per call, so no formatter instance is shared between threads;
	 * returns null if formatting throws.
	 */
	private static String getSystemTime() {
		String result = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss:SSS");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			result = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int i(String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				return Log.i(tag, msg + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int i(String tag, String msg, Throwable tr) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg, tr);
			}
			if (DEBUG.get()) {
				return Log.i(tag, msg + "", tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * The finally block leaves WRITE_FILE false whether or not the package lookup throws, so
	 * calling init switches file output off.
	 */
	public static void init(Context context) {
		try {
			String appName = context.getPackageName();
			context.getPackageManager()
					.getPackageInfo(appName,
							PackageManager.GET_SIGNATURES);
		} catch (Exception ex) {
		} finally {
			WRITE_FILE.set(false);
		}

	}

	public static int println(int priority, String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				return Log.println(priority, tag, msg + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int v(String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				return Log.v(tag, msg + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int v(String tag, String msg, Throwable tr) {

		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg, tr);
			}
			if (DEBUG.get()) {
				return Log.v(tag, msg + "", tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int w(String tag, String msg) {
		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg);
			}
			if (DEBUG.get()) {
				return Log.w(tag, msg + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static int w(String tag, String msg, Throwable tr) {

		try {
			if (WRITE_FILE.get()) {
				writeFile(tag, msg, tr);
			}
			if (DEBUG.get()) {
				return Log.w(tag, msg + "", tr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Synchronized on the class, so concurrent callers append whole lines without interleaving;
	 * the file is opened in append mode and closed again on every call.
	 */
	private synchronized static void writeFile(String tag, String msg) {
		PrintStream out = null;
		try {
			File file = new File("/sdcard/360appstore-log.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new PrintStream(new FileOutputStream(file, true));
			out.printf(FORMAT_STR, getSystemTime(),
					tag, msg);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

	private synchronized static void writeFile(String tag, String msg, Throwable tr) {
		PrintStream out = null;
		try {
			File file = new File("/sdcard/360appstore-log.txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new PrintStream(new FileOutputStream(file, true));
			out.printf(FORMAT_STR, getSystemTime(),
					tag, msg);
			// The stack trace is written after the formatted line in the same stream, before the
			// finally block closes it.
			tr.printStackTrace(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}

	}

}
