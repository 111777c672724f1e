/*
 * Decodes an image file at a power-of-two reduction, worked out from its bounds alone. Example:
 * 2000 x 3000 halves until 250 < 480 and 375 < 800, giving sample 4 and a 500 x 750 bitmap; 200 x
 * 150 keeps sample 1.
 */
package com.renlabex.wisdomguardian.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class CompressIamge {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** 按比例缩小读取图片，避免大图占用过多内存 */
	public static Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH || options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, options);
	}
}
