/*
 * Callback contract a view implements for loading, error, exception and network-failure feedback.
 */
package com.renlabex.wisdomguardian.View;

/**
 * desc: 基层View接口
 */
public interface BaseView {
	void showLoading(String title);
	void hideLoading();
	void showError(String msg);
	void showException(String msg);
	void showNetError();
}
