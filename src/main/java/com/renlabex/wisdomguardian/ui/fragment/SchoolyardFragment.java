/*
 * Home screen with four tiles and a header area, each of which opens a bundled HTML page in
 * BaseWebActivity with the session token passed in the bundle. Building the content reads the
 * token into an instance field and wires the click listener. It hides the fourth tile when the
 * session's USER_TYPE is "1", then posts the token to GlobalVar.SCHOOL_IMG. A reply whose status
 * is "true" is parsed into a UserBean, and its data.path is loaded into the header image; other
 * statuses show the server's message.
 */
package com.renlabex.wisdomguardian.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.renlabex.wisdomguardian.MyApplication;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.entity.UserBean;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.base.LoadingFragment;
import com.renlabex.wisdomguardian.utils.ImageLoaderNew;
import com.renlabex.wisdomguardian.utils.LogUtils;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.ToastUtil;
import com.renlabex.wisdomguardian.utils.Xutli;

public class SchoolyardFragment extends LoadingFragment implements View.OnClickListener{
    private LinearLayout layout_main1, layout_main2, layout_main3, layout_main4;
    private View iv_schoolnote;
    private ImageView iv_head;
    /**
     * Unlike the personal-center screen, the token is held per instance and read fresh on each
     * build.
     */
    private String user_token;

    public SchoolyardFragment() {
        super(true);
    }

    @Override
    public View onLoadingCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_school, null);
        // Consumes touches that reach the root itself, so they do not fall through to views behind
        // it.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        user_token = SessionUtils.extractData(getActivity(), "USER_TOKEN");
        layout_main1 = (LinearLayout) root.findViewById(R.id.ll_home1);
        layout_main2 = (LinearLayout) root.findViewById(R.id.ll_home2);
        layout_main3 = (LinearLayout) root.findViewById(R.id.ll_home3);
        layout_main4 = (LinearLayout) root.findViewById(R.id.ll_home4);
        // The header view with id fl; a click on it opens school.html.
        iv_schoolnote = root.findViewById(R.id.fl);
        iv_head = (ImageView) root.findViewById(R.id.imageView5);
        layout_main1.setOnClickListener(this);
        layout_main2.setOnClickListener(this);
        layout_main3.setOnClickListener(this);
        layout_main4.setOnClickListener(this);
        iv_schoolnote.setOnClickListener(this);
        // setOnClickListener above already made the tile clickable, so setClickable(false) must
        // come after it to take effect. INVISIBLE keeps the tile's space, so the other tiles stay
        // in place.
        if (SessionUtils.extractData(getActivity(), "USER_TYPE").equals("1")) {
            layout_main4.setVisibility(View.INVISIBLE);
            layout_main4.setClickable(false);
        } else {
            // Sets both states explicitly so the tile matches the stored type.
            layout_main4.setVisibility(View.VISIBLE);
            layout_main4.setClickable(true);
        }
        // Called on every build, so each recreated view fetches the image again.
        requestData();
        return root;
    }

    private void requestData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", user_token);
        Xutli.post(GlobalVar.SCHOOL_IMG, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.showError("获取校园简介", responseInfo.result);
                // Any status but the string "true", null included, shows the server's message.
                if ("true".equals(Xutli.getStatus(responseInfo.result))) {
                    UserBean userBean = new Gson().fromJson(responseInfo.result, UserBean.class);
                    if (userBean != null) {
                        // Here the image path comes from data directly, not from data.lists as on
                        // the personal-center screen.
                        ImageLoaderNew.createImageLoader(getActivity()).displayImage(userBean.getData()
                                .getPath(), iv_head, false, true);
                    }
                } else {
                    ToastUtil.toast2_bottom(MyApplication.applicationContext, Xutli.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // A new bundle is made for each click; ids not listed below do nothing.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_home1:
                // Every case fills the same title, bar flags and token and differs only in
                // BUNDLE_KEY_URL, so a new tile needs only its own case and asset path.
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL",
                        "file:///android_asset/Mobile/campus_notice.html");
                bundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.ll_home2:
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL",
                        "file:///android_asset/Mobile/class_notice.html");
                bundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.ll_home3:
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL",
                        "file:///android_asset/Mobile/studentkq.html");
                bundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            // Reached by touch only when the tile is shown, that is when USER_TYPE is not "1".
            case R.id.ll_home4:
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL",
                        "file:///android_asset/Mobile/teacherkq.html");
                bundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
            case R.id.fl:
                bundle.putString("BUNDLE_KEY_TITLE", "");
                bundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                bundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                bundle.putString("BUNDLE_KEY_URL",
                        "file:///android_asset/Mobile/school.html");
                bundle.putString("BUNDEL_KEY_TOKEN", user_token);
                readyGo(BaseWebActivity.class, bundle);
                break;
        }
    }
}
