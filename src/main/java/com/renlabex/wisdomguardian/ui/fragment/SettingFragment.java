/*
 * Builds the settings screen and turns taps on its rows and image into navigation.
 * onLoadingCreateView inflates the layout, reads the stored user token once, and registers this
 * fragment as the click listener for five views. onClick then picks a branch by view ID. Four
 * branches open a bundled HTML page in BaseWebActivity, passing that token along. The exit button
 * asks for confirmation, then clears the session and returns to the login screen.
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

import com.flyco.roundview.RoundTextView;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.activity.LoginActivity;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.base.LoadingFragment;
import com.renlabex.wisdomguardian.utils.SessionUtils;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 设置界面
 */
public class SettingFragment extends LoadingFragment implements View.OnClickListener {
    /**
     * 常见问题
     */
    private RelativeLayout rl_question;
    /**
     * 系统消息
     */
    private RelativeLayout rl_sn;
    /**
     * 热线
     */
    private RelativeLayout rl_hotline;
    /**
     * 退出按钮
     */
    private RoundTextView exit_login;

    /**
     * 关于我们
     */
    private ImageView iv_about;

    /**
     * Read from the session once, when the view is created, and reused by every page opened
     * afterwards; a token saved later is not seen until the view is rebuilt.
     */
    private String user_token;

    public SettingFragment() {
        super(true);
    }

    @Override
    public View onLoadingCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        //拦截触摸事件，避免主页事件生效
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Must run before any click can arrive, since onClick copies this field into each bundle.
        user_token = SessionUtils.extractData(getActivity(), "USER_TOKEN");
        rl_question = (RelativeLayout) view.findViewById(R.id.rl_question);
        rl_sn = (RelativeLayout) view.findViewById(R.id.rl_sn);
        rl_hotline = (RelativeLayout) view.findViewById(R.id.rl_hotline);
        // Bound to the generic IDs button and imageView5; the case labels in onClick use these
        // same IDs, so a change to either ID must be made in both places.
        exit_login = (RoundTextView) view.findViewById(R.id.button);
        iv_about = (ImageView) view.findViewById(R.id.imageView5);

        rl_question.setOnClickListener(this);
        rl_sn.setOnClickListener(this);
        rl_hotline.setOnClickListener(this);
        exit_login.setOnClickListener(this);
        iv_about.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        // The view ID alone chooses the action, so one listener serves all five registered views,
        // and an unlisted ID falls through without doing anything.
        switch (view.getId()) {
            case R.id.rl_question:
                // Bundle values are looked up by exact key, so these key strings, including the
                // BUNDEL_ spelling, must be copied exactly as written; the four web cases differ
                // only in the asset URL.
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/question.html");
                bundle.putString("BUNDEL_KEY_TOKEN",user_token);
                // The assembled bundle and the target activity class are handed to readyGo from
                // the base fragment.
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.rl_sn:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/system_notice.html");
                bundle.putString("BUNDEL_KEY_TOKEN",user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.rl_hotline:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/hotline.html");
                bundle.putString("BUNDEL_KEY_TOKEN",user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.button:
                // Declared final because both anonymous button listeners below refer to it in
                // order to dismiss it.
                final MaterialDialog dialog = new MaterialDialog(getActivity());
                dialog.setTitle("操作提示").setMessage("确定要退出登录吗？").setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears the dialog first, then removes the token, account status and
                        // client-ID entries, so the login screen opens with no saved session.
                        dialog.dismiss();
                        SessionUtils.clearData(getActivity(), "USER_TOKEN");
                        SessionUtils.clearData(getActivity(), "ACCOUNT_STATUS");
                        SessionUtils.clearData(getActivity(), GlobalVar.CLIENT_ID);
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        // Finishing the host activity removes it from the back stack, so pressing
                        // Back from the login screen cannot return to this logged-in screen.
                        getActivity().finish();
                    }
                });
                dialog.show();
                break;
            case R.id.imageView5:
                bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/lxmy.html");
                bundle.putString("BUNDEL_KEY_TOKEN",user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
        }
    }


}
