/*
 * Static helpers that send HTTP requests through the single HttpUtils held by NetPrepare and read
 * string fields out of JSON response bodies. They also save and load xUtils database rows and look
 * up a contact name by phone number. Parse and database failures are printed and turned into a
 * null or no-op result rather than thrown.
 */
package com.renlabex.wisdomguardian.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Xutli {

	private Xutli() {
	}

	/**
	 * Each call fetches the NetPrepare singleton, so all requests share one HttpUtils and its
	 * configuration.
	 */
	public static <T> void get(final String requestUrl, final RequestParams params, RequestCallBack<T> callBack) {
		NetPrepare netPrepare = NetPrepare.getInstance();
		netPrepare.getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, params, callBack);
	}

	public static <T> void post(final String requestUrl, final RequestParams params, RequestCallBack<T> callBack) {
		NetPrepare netPrepare = NetPrepare.getInstance();
		netPrepare.getHttpUtils().send(HttpRequest.HttpMethod.POST, requestUrl, params, callBack);

	}

	public static <T> void post01(final String requestUrl, final RequestParams params, RequestCallBack<T> callBack) {
		NetPrepare netPrepare = NetPrepare.getInstance();
		// The timeout is 30 * 1000 ms = 30 seconds, and it is set on the same shared HttpUtils
		// that get and post use.
		netPrepare.getHttpUtils().configTimeout(30 * 1000).send(HttpRequest.HttpMethod.POST, requestUrl, params, callBack);
	}

	public static void downFile(String downFileUrl, String target, RequestCallBack<File> callBack) {
		NetPrepare netPrepare = NetPrepare.getInstance();
		netPrepare.getHttpUtils().download(downFileUrl, target, callBack);
	}

	/**
	 * Returns null when the text is not a JSON object or has no "status" key. A numeric value is
	 * returned as text, so {"status":1} gives "1".
	 */
	public static String getStatus(String result) {

		String status = null;
		try {
			JSONObject json = new JSONObject(result);

			status = json.getString("status");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return status;
	}

	/**
	 * Same contract as getStatus, but for the "msg" key; getMessage and getRet do the same for
	 * "message" and "ret".
	 */
	public static String getMsg(String result) {
		String msg = null;
		try {
			JSONObject json = new JSONObject(result);

			msg = json.getString("msg");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return msg;
	}

	public static String getMessage(String result) {
		String message = null;
		try {
			JSONObject json = new JSONObject(result);
			message = json.getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return message;
	}

	public static String getRet(String result) {
		String ret = null;
		try {
			JSONObject json = new JSONObject(result);
			ret = json.getString("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static void saveToSql(String key, String insertData, Context context) {
	}

	/**
	 * Inserts the bean or updates the existing row; a DbException is only printed, so the caller
	 * cannot tell that the save failed.
	 */
	public static void saveToSql(Object bean, Context context) {
		try {
			DbUtils db = DbUtils.create(context);
			db.saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives null both when no row has this id and when the lookup throws, so callers cannot tell
	 * the two apart and must cast the result themselves.
	 */
	public static Object getObject(Class<?> clazz, String id, Context context) {
		Object object = null;
		try {
			DbUtils db = DbUtils.create(context);
			object = db.findById(clazz, id);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Matches the stored number exactly against phoneNumber, so a number that is formatted
	 * differently finds no row. It returns the first match's display name, or null, and closes the
	 * cursor on both paths.
	 */
	public static String getContactNameFromPhoneBook(Context context, String phoneNumber) {
		String contactName;
		ContentResolver cr = context.getContentResolver();
		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[] { phoneNumber }, null);
		if (pCur.moveToFirst()) {
			contactName = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			pCur.close();
			return contactName;
		}
		pCur.close();
		return null;
	}
}
