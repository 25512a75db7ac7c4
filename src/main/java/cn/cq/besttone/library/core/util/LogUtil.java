/*
 * Wraps android.util.Log and drops any message whose level is below the static threshold sLevel,
 * which starts at VERBOSE so everything passes. Most methods also drop null or empty messages;
 * v(tag, msg) logs a placeholder instead, and w(tag, tr) logs only the throwable.
 */
package cn.cq.besttone.library.core.util;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

	public static final int VERBOSE = Log.VERBOSE;
	public static final int DEBUG = Log.DEBUG;
	public static final int INFO = Log.INFO;
	public static final int WARN = Log.WARN;
	public static final int ERROR = Log.ERROR;
	public static final int ASSERT = Log.ASSERT;

	/**
	 * Shared by all callers; setLevel(WARN) keeps only w and e output, and setLevel(ASSERT)
	 * silences every method since none logs at ASSERT.
	 */
	private static int sLevel = VERBOSE;

	public static void d(String tag, String msg) {
		if (DEBUG >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (DEBUG >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.d(tag, msg, tr);
		}
	}

	private static final String NULL_MSG = "null msg";

	public static void e(String tag, String msg) {
		if (ERROR >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ERROR >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.e(tag, msg, tr);
		}
	}

	public static int getLevel() {
		return sLevel;
	}

	public static void i(String tag, String msg) {
		if (INFO >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (INFO >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.i(tag, msg, tr);
		}
	}

	public static void setLevel(int level) {
		sLevel = level;
	}

	public static void v(String tag, String msg) {
		if (VERBOSE >= sLevel) {
			if (!TextUtils.isEmpty(msg)) {
				Log.v(tag, msg);
			} else {
				// A null or empty msg still leaves a trace at verbose level, unlike the other
				// msg-taking methods.
				Log.v(tag, NULL_MSG);
			}
		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (VERBOSE >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.v(tag, msg, tr);
		}
	}

	public static void w(String tag, String msg) {
		if (WARN >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (WARN >= sLevel && !TextUtils.isEmpty(msg)) {
			Log.w(tag, msg, tr);
		}
	}

	public static void w(String tag, Throwable tr) {
		if (WARN >= sLevel) {
			// Has no message check, so it logs whenever WARN passes the threshold.
			Log.w(tag, tr);
		}
	}

}
