/*
 * Shows the signed-in user's name, grade, class and avatar, and sends four rows to other screens.
 * Building the content reads the session token and stores it, along with the four display views,
 * in static fields. It then calls the static requestData, which posts the token to
 * GlobalVar.USER_INFO. When the reply's status is "true", it parses the reply with Gson into a
 * UserBean that fillData copies into those views. Three rows open bundled HTML pages in
 * BaseWebActivity through readyGo; the edit row opens EditInfoActivity.
 */
package com.renlabex.wisdomguardian.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renlabex.wisdomguardian.MyApplication;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.entity.UserBean;
import com.renlabex.wisdomguardian.ui.activity.EditInfoActivity;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.base.LoadingFragment;
import com.renlabex.wisdomguardian.utils.ImageLoaderNew;
import com.renlabex.wisdomguardian.utils.LogUtils;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.ToastUtil;
import com.renlabex.wisdomguardian.utils.Xutli;

/**
 * “个人中心”界面
 *
 */
public class PersonalCenterFragment extends LoadingFragment implements
		View.OnClickListener {
	private RelativeLayout rl_edit_info;
	private RelativeLayout rl_sn;
	private RelativeLayout rl_help;
	private RelativeLayout rl_feedback;
	/**
	 * These fields are static, so all instances share them: the views from the most recent build
	 * are the ones fillData writes to.
	 */
	private static TextView tv_name;
	private static TextView tv_grade;
	private static TextView tv_class;
	private static ImageView iv_icon;
	/**
	 * Set on each build; requestData sends whatever value was stored last.
	 */
	private static String user_token;

	public PersonalCenterFragment() {
		super(true);
	}

	@Override
	public View onLoadingCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_pc, null);
		// Returning true consumes touches that reach the root itself, so they do not pass to views
		// behind this screen.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		user_token = SessionUtils.extractData(getActivity(), "USER_TOKEN");
		rl_feedback = (RelativeLayout) root.findViewById(R.id.rl_feedback);
		rl_edit_info = (RelativeLayout) root.findViewById(R.id.rl_edit_info);
		rl_sn = (RelativeLayout) root.findViewById(R.id.rl_sn);
		rl_help = (RelativeLayout) root.findViewById(R.id.rl_help);
		tv_name = (TextView) root.findViewById(R.id.textView13);
		tv_grade = (TextView) root.findViewById(R.id.textView11);
		tv_class = (TextView) root.findViewById(R.id.textView9);
		iv_icon = (ImageView) root.findViewById(R.id.imageView10);

		rl_feedback.setOnClickListener(this);
		rl_edit_info.setOnClickListener(this);
		rl_sn.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		requestData();
		return root;
	}

	public static void requestData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", user_token);
		Xutli.post(GlobalVar.USER_INFO, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.showError("获取用户信息", responseInfo.result);
				// Any status other than the string "true", null included, shows the server's
				// message instead.
				if ("true".equals(Xutli.getStatus(responseInfo.result))) {
					UserBean userBean = new Gson().fromJson(responseInfo.result, UserBean.class);
					// Gson yields null for an empty body, and this guard skips that case.
					if (userBean != null) {
						fillData(userBean);
					}
				} else {
					// Uses the application context rather than getActivity(), because this static
					// callback holds no reference to a fragment.
					ToastUtil.toast2_bottom(MyApplication.applicationContext, Xutli.getMessage(responseInfo.result));
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtil.toast2_bottom(MyApplication.applicationContext, "请求失败！请检查下您的网络");
			}
		});
	}

	private static void fillData(UserBean userBean) {
		// All four values come from data.lists of the parsed reply.
		tv_name.setText(userBean.getData().getLists().getName());
		tv_grade.setText(userBean.getData().getLists().getG_name());
		tv_class.setText(userBean.getData().getLists().getC_name());
		ImageLoaderNew.createImageLoader(MyApplication.applicationContext).displayImage(
				userBean.getData().getLists().getPath(), iv_icon, false, true);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// A new bundle is made for each click; the edit-info case leaves it unused.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.rl_feedback:// 意见反馈
				// The three web cases fill the same title, bar flags and BUNDEL_KEY_TOKEN entries
				// and differ only in BUNDLE_KEY_URL.
				bundle.putString("BUNDLE_KEY_TITLE", "");
				bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
				bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
				bundle.putString("BUNDLE_KEY_URL",
						"file:///android_asset/Mobile/feedback.html");
				bundle.putString("BUNDEL_KEY_TOKEN", user_token);
				readyGo(BaseWebActivity.class, bundle);
				break;
			case R.id.rl_edit_info:// 编辑信息
				intent = new Intent();
				intent.setClass(getActivity(), EditInfoActivity.class);
				// Started directly with no extras instead of through readyGo.
				getActivity().startActivity(intent);
				break;
			case R.id.rl_sn:// 系统通知
				bundle.putString("BUNDLE_KEY_TITLE", "");
				bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
				bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
				bundle.putString("BUNDLE_KEY_URL",
						"file:///android_asset/Mobile/system_notice.html");
				bundle.putString("BUNDEL_KEY_TOKEN", user_token);
				readyGo(BaseWebActivity.class, bundle);
				break;
			case R.id.rl_help:// 帮助指南
				bundle.putString("BUNDLE_KEY_TITLE", "");
				bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
				bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
				bundle.putString("BUNDLE_KEY_URL",
						"file:///android_asset/Mobile/help.html");
				bundle.putString("BUNDEL_KEY_TOKEN", user_token);
				readyGo(BaseWebActivity.class, bundle);
				break;
			default:
				break;
		}

	}

}
