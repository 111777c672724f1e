package com.renlabex.wisdomguardian.utils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;

public class NetPrepare {

	private HttpUtils httpUtils;
	private DbUtils dbUtils;

	/**
	 * Volatile, so the double-checked lock below publishes a fully built instance across threads.
	 */
	private static volatile NetPrepare instance = null;

	/**
	 * Private so getInstance is the only way to build one; dbUtils is never assigned here.
	 */
	private NetPrepare() {
		httpUtils = new HttpUtils();
	}

	/**
	 * Lazily builds one shared HttpUtils for every request in the app.
	 */
	public static NetPrepare getInstance() {
		if (instance == null) {
			synchronized (NetPrepare.class) {
				if (instance == null)
					instance = new NetPrepare();
			}
		}
		return instance;
	}

	public HttpUtils getHttpUtils() {
		return httpUtils;
	}

}
