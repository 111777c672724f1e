/*
 * Hosts four tab fragments, created once with the activity, and switches among them from the
 * bottom MenuLayout, which reports clicks back through onMenuClick. A switch hides every added
 * fragment and then shows the chosen one, or adds it the first time. Each tab therefore keeps its
 * view and state while it is away. onCreate opens the first tab and starts the push service. When
 * the activity is launched from a push, it also forwards the pushed page to BaseWebActivity.
 */
package com.renlabex.wisdomguardian.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.fragment.EditPwdFragment;
import com.renlabex.wisdomguardian.ui.fragment.PersonalCenterFragment;
import com.renlabex.wisdomguardian.ui.fragment.SchoolyardFragment;
import com.renlabex.wisdomguardian.ui.fragment.SettingFragment;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.widght.MenuLayout;

/**
 * 主界面：底部四个菜单切换校园、个人中心、修改密码、设置，切换时隐藏其他界面
 */
public class MainActivity extends AppCompatActivity implements MenuLayout.Action {
	private MenuLayout menuLayout;
	/**
	 * Array order matches the menu index passed to onMenuClick: index 2 is EditPwdFragment, added
	 * under tag "tab2".
	 */
	private final Fragment[] fragments = { new SchoolyardFragment(), new PersonalCenterFragment(),
			new EditPwdFragment(), new SettingFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		menuLayout = new MenuLayout(getWindow().getDecorView(), this);
		menuLayout.setAction(this);
		// Opens the first tab with no clicked view; onMenuClick never reads v.
		onMenuClick(null, MenuLayout.MENU_INDEX_ONE);
		PushManager.getInstance().initialize(getApplicationContext());

		//从推送进入时打开推送的页面
		if ("yes".equals(getIntent().getStringExtra("BUNDLE_KEY_PUSH"))) {
			Bundle bundle = new Bundle();
			bundle.putString("BUNDLE_KEY_TITLE", "");
			bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
			bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
			bundle.putString("BUNDLE_KEY_URL",
					"file:///android_asset/Mobile/" + getIntent().getStringExtra("BUNDLE_KEY_PUSH_MESSAGE"));
			bundle.putString("BUNDEL_KEY_TOKEN", SessionUtils.extractData(this, "USER_TOKEN"));
			startActivity(new Intent(this, BaseWebActivity.class).putExtras(bundle));
		}
	}

	@Override
	public void onMenuClick(View v, int index) {
		menuLayout.holdAtIndex(index);
		menuLayout.setCurrentMenuIndex(index);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment.isAdded()) transaction.hide(fragment);
		}
		if (fragments[index].isAdded()) transaction.show(fragments[index]);
		else transaction.add(R.id.main_content, fragments[index], "tab" + index);
		transaction.commit();
		// Runs the commit at once, so the chosen fragment is attached by the time this method
		// returns.
		getSupportFragmentManager().executePendingTransactions();
	}
}
