/*
 * Shows one URL in a WebView, configured by the extras that BaseSwipeBackActivity hands to
 * getBundleExtras before initViewsAndEvents runs. The extras set the toolbar title or hide the
 * toolbar, and show or hide the back/forward/refresh bar. They also supply a token, which is added
 * to the URL as a query parameter.
 */
package com.renlabex.wisdomguardian.ui.base;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.utils.StringUtilNew;

/**
 * 网页界面：打开Bundle里的地址，并带上token
 */
public class BaseWebActivity extends BaseSwipeBackActivity implements View.OnClickListener {
	public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
	public static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
	public static final String BUNDLE_KEY_SHOW_BOTTOM_BAR = "BUNDLE_KEY_SHOW_BOTTOM_BAR";
	public static final String BUNDEL_KEY_SHOW_TOOL_BAR = "BUNDEL_KEY_SHOW_TOOL_BAR";
	public static final String BUNDEL_KEY_TOKEN = "BUNDEL_KEY_TOKEN";

	private String mUrl, mTitle, mToken;
	private boolean isShowBottomBar, isShowToolBar;
	private WebView mWebView;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_web;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		mUrl = extras.getString(BUNDLE_KEY_URL);
		mTitle = extras.getString(BUNDLE_KEY_TITLE);
		mToken = extras.getString(BUNDEL_KEY_TOKEN);
		// Missing boolean extras read as false, so both bars stay hidden unless asked for.
		isShowBottomBar = extras.getBoolean(BUNDLE_KEY_SHOW_BOTTOM_BAR);
		isShowToolBar = extras.getBoolean(BUNDEL_KEY_SHOW_TOOL_BAR);
	}

	@Override
	protected void initViewsAndEvents() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
		if (isShowToolBar) {
			setSupportActionBar(toolbar);
			getSupportActionBar().setTitle(mTitle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			toolbar.setVisibility(View.GONE);
		}
		findViewById(R.id.web_bottom_bar).setVisibility(isShowBottomBar ? View.VISIBLE : View.GONE);
		findViewById(R.id.web_back).setOnClickListener(this);
		findViewById(R.id.web_forward).setOnClickListener(this);
		findViewById(R.id.web_refresh).setOnClickListener(this);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, pages opened by links load in this WebView instead of an
		// outside browser.
		mWebView.setWebViewClient(new WebViewClient());
		String url = mUrl;
		if (!StringUtilNew.isEmpty(mToken)) {
			// Example: .../change_pwd.html with token abc becomes .../change_pwd.html?token=abc; a
			// null or empty token leaves the URL as given.
			url = Uri.parse(mUrl).buildUpon().appendQueryParameter("token", mToken).build().toString();
		}
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.web_back:
				// Back and forward do nothing at either end of the history.
				if (mWebView.canGoBack()) mWebView.goBack();
				break;
			case R.id.web_forward:
				if (mWebView.canGoForward()) mWebView.goForward();
				break;
			case R.id.web_refresh:
				mWebView.reload();
				break;
		}
	}
}
