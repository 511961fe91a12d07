/*
 * Static logging helpers, with a private constructor so the class is never instantiated. loge
 * writes to Android's error log under the caller's tag, or under the shared default tag when the
 * caller's tag is null or empty.
 */
package com.quatero.cloudgame.widget;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
	private LogUtil() {}

	/**
	 * The fallback tag loge uses when the caller passes no usable tag.
	 */
	private static final String TAG = "cg_cloudgame";

	public static void logv(String TAG, String message) {
		TextUtils.isEmpty(TAG);
	}
	public static void logd(String TAG, String message) {
		TextUtils.isEmpty(TAG);
	}
	public static void logi(String TAG, String message) {
		TextUtils.isEmpty(TAG);
	}
	public static void logw(String TAG, String message) {
		TextUtils.isEmpty(TAG);
	}
	public static void loge(String TAG, String message) {
		if (!TextUtils.isEmpty(TAG)) {
			Log.e(TAG, message);
		} else {
			Log.e(LogUtil.TAG, message);
		}
	}
}
