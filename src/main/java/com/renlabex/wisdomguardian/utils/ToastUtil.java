/*
 * Shows short toasts either centred or along the bottom edge raised by 64 dp, which DensityUtil
 * turns into pixels, e.g. 128 px at density 2.
 */
package com.renlabex.wisdomguardian.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/** 屏幕中间显示 */
	public static void toast1_center(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 屏幕底部显示 */
	public static void toast2_bottom(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(context, 64));
		toast.show();
	}
}
