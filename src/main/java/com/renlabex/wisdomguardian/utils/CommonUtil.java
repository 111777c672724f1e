/*
 * Returns the app's external files directory with a trailing slash, creating temp/image below it
 * on every call; needs MyApplication started.
 */
package com.renlabex.wisdomguardian.utils;

import com.renlabex.wisdomguardian.MyApplication;

import java.io.File;

public class CommonUtil {

	/**
	 * 本软件文件的根目录，以"/"结尾；其下的temp/image/用来存放裁剪的头像
	 */
	public static String getRootFilePath() {
		File root = MyApplication.applicationContext.getExternalFilesDir(null);
		new File(root, "temp/image").mkdirs();
		return root.getAbsolutePath() + "/";
	}
}
