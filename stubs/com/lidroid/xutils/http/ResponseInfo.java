/*
 * Stand-in for xUtils 2's ResponseInfo (the library is not served by any registry here):
 * what a successful request hands to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    /**
     * Carries only the result; the xUtils class also holds the status code and headers.
     */
    public ResponseInfo(T result) {
        this.result = result;
    }
}
