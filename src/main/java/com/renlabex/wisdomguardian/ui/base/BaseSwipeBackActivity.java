/*
 * Base for screens that read their Intent extras, build a layout, and close on a right swipe from
 * the left edge or on the toolbar's up arrow. Subclasses supply the layout id, the extras reader
 * and the view setup; the other hooks only return defaults here. Every touch passes through
 * dispatchTouchEvent before any view sees it, so the swipe check works over all children.
 */
package com.renlabex.wisdomguardian.ui.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.renlabex.wisdomguardian.utils.DensityUtil;

/**
 * 页面基类：从左边缘向右滑动关闭页面
 */
public abstract class BaseSwipeBackActivity extends AppCompatActivity {
	/** 从左边缘多少dp之内开始的滑动才算返回手势 */
	private static final int SWIPE_EDGE_DP = 24;
	/**
	 * Holds the x of the current gesture's ACTION_DOWN when it began inside the edge band, or -1
	 * otherwise.
	 */
	private float swipeStartX = -1;

	public enum TransitionMode {
		RIGHT
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Extras are read before setContentView and initViewsAndEvents, so view setup can use
		// them; with no extras, getBundleExtras is skipped and fields keep their defaults.
		if (extras != null) {
			getBundleExtras(extras);
		}
		setContentView(getContentViewLayoutID());
		initViewsAndEvents();
	}

	protected abstract int getContentViewLayoutID();

	protected abstract void initViewsAndEvents();

	protected abstract void getBundleExtras(Bundle extras);

	protected boolean isApplyStatusBarTranslucency() { return false; }

	protected boolean isApplyKitKatTranslucency() { return false; }

	protected boolean isBindEventBusHere() { return false; }

	protected View getLoadingTargetView() { return null; }

	protected void onEventComming(EventCenter eventCenter) { }

	protected void onNetworkConnected(NetUtils.NetType type) { }

	protected void onNetworkDisConnected() { }

	protected boolean toggleOverridePendingTransition() { return false; }

	protected TransitionMode getOverridePendingTransitionMode() { return TransitionMode.RIGHT; }

	/** 状态栏着色 */
	protected void setSystemBarTintDrawable(Drawable tintDrawable) {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// A null drawable switches the status-bar tint off.
		tintManager.setStatusBarTintEnabled(tintDrawable != null);
		tintManager.setStatusBarTintDrawable(tintDrawable);
	}

	protected void readyGo(Class<?> clazz, Bundle bundle) {
		Intent intent = new Intent(this, clazz);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			swipeStartX = ev.getX() <= DensityUtil.dip2px(this, SWIPE_EDGE_DP) ? ev.getX() : -1;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
				&& ev.getX() - swipeStartX > getResources().getDisplayMetrics().widthPixels / 3) {
			// Example: a 1080 px wide screen at density 3 has a 72 px band; a gesture starting at
			// x 40 and lifted at x 450 moved 410 px, more than 360, so the screen finishes and the
			// ACTION_UP is consumed.
			finish();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This is the up arrow that setDisplayHomeAsUpEnabled turns on.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
