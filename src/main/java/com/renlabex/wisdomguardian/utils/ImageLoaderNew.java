/*
 * Wraps the Universal Image Loader singleton. createImageLoader initializes it once, with the
 * default configuration on the application context, and every wrapper it returns shares that one
 * loader. displayImage builds fresh options per call, so the memory and disk cache choices apply
 * to that image only.
 */
package com.renlabex.wisdomguardian.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载
 */
public class ImageLoaderNew {

	public static ImageLoaderNew createImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new ImageLoaderNew();
	}

	public void displayImage(String url, ImageView imageView, boolean cacheInMemory, boolean cacheOnDisk) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory)
				.cacheOnDisk(cacheOnDisk).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
