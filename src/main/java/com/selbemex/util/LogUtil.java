/*
 * Wraps android.util.Log for info and error output; prefixing an empty string turns a null msg
 * into the text "null" before it reaches Log.
 */
package com.selbemex.util;

import android.util.Log;

/**
 * 日志输出封装
 */
public class LogUtil {
	private static final String TAG = "crafter";

	/**
	 * 信息日志；msg 可为 null
	 */
	public static void i(String tag, String msg) {
		// String concatenation converts null to "null", so callers may pass null.
		Log.i(tag, "" + msg);
	}

	/**
	 * 错误日志，使用默认标签
	 */
	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}

	/**
	 * 错误日志
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, "" + msg);
	}
}
