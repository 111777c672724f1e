/*
 * Writes error-level logs with a prefixed tag and message, but only while showLog is true.
 */
package com.renlabex.wisdomguardian.utils;

import android.util.Log;

public class LogUtils {
	public static boolean showLog = false;

	public static void showError(String tag, Object message) {
		if (showLog) {
			Log.e("APP日志----"+tag, "返回内容---"+message);
		}
	}
}
