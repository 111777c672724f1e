/*
 * Stores strings in one private preferences file named session, under keys such as USER_TOKEN.
 * Writes commit synchronously, so changes are saved on return; a cleared key reads back as empty,
 * like one never stored.
 */
package com.renlabex.wisdomguardian.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存登录信息
 */
public class SessionUtils {
	private static final String PREFS_NAME = "session";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void storeData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存时返回""
	 */
	public static String extractData(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	public static void clearData(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
