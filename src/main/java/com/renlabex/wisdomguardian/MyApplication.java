/*
 * Stores the Application as a static Context during onCreate; CommonUtil reads it afterwards.
 */
package com.renlabex.wisdomguardian;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
	public static Context applicationContext;

	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext = this;
	}
}
