/*
 * Thin wrapper over android.util.Log: every method writes only while the public, non-final DEBUG
 * flag is true. The one-argument forms use a shared default TAG, and String.valueOf turns a null
 * message into "null" so that Log never gets null.
 */
package com.obrilor.video.talent.utils;

import android.util.Log;

import com.obrilor.video.talent.BuildConfig;

/**
 * 日志工具类：包装 android.util.Log，只在 DEBUG 为 true 时输出
 */
public class LogUtil {
	private static final String TAG = "obrilor";

	/** 是否输出日志 */
	public static boolean DEBUG = BuildConfig.DEBUG;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}
}
