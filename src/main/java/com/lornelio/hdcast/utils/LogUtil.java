/*
 * Wraps android.util.Log so that each level (e, i, v, d, w) writes only when
 * CommonUtil.isAppDebug() returns true. Otherwise the message is dropped.
 */
package com.lornelio.hdcast.utils;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		if (CommonUtil.isAppDebug())
			Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (CommonUtil.isAppDebug())
			Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (CommonUtil.isAppDebug())
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (CommonUtil.isAppDebug())
			Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (CommonUtil.isAppDebug())
			Log.w(tag, msg);
	}
}
