/*
 * Stand-in for xUtils 2's HttpUtils (the library is not served by any registry here): real HTTP
 * over HttpURLConnection on a background thread; the callback is called on the main thread with
 * the body on a 2xx answer, onFailure otherwise.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int timeout = 15 * 1000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /**
     * This stub's send returns nothing and never calls the callback's onStart or onLoading.
     * xUtils's send returns an HttpHandler that can cancel the request, and it reports start and
     * progress to the callback.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    byte[] body = request(method, url, params);
                    deliver(callBack, new ResponseInfo<T>((T) new String(body, "UTF-8")), null);
                } catch (Exception e) {
                    deliver(callBack, null, e);
                }
            }
        });
    }

    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(target);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(request(HttpRequest.HttpMethod.GET, url, null));
                    } finally {
                        out.close();
                    }
                    deliver(callBack, new ResponseInfo<File>(file), null);
                } catch (Exception e) {
                    deliver(callBack, null, e);
                }
            }
        });
    }

    private <T> void deliver(final RequestCallBack<T> callBack, final ResponseInfo<T> info, Exception failure) {
        if (callBack == null) return;
        final HttpException error = failure == null || failure instanceof HttpException ? (HttpException) failure
                : new HttpException(failure);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) callBack.onSuccess(info);
                else callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private byte[] request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException,
            HttpException {
        String boundary = "----xutils" + System.nanoTime();
        String query = params == null ? "" : params.encodeForm();
        if (method == HttpRequest.HttpMethod.GET && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST && params != null) {
            conn.setDoOutput(true);
            boolean multipart = params.hasFile();
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                    : "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            try {
                if (multipart) params.writeMultipart(out, boundary);
                else out.write(query.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        int status = conn.getResponseCode();
        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            in.close();
        }
        conn.disconnect();
        if (status < 200 || status >= 300) {
            throw new HttpException(status + " " + conn.getResponseMessage());
        }
        return buffer.toByteArray();
    }
}
