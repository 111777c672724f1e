/*
 * Shows the login screen, where the user enters a username and password, picks an account type and
 * can choose to have the credentials remembered. Remembered values are prefilled in onCreate. The
 * two type boxes act as a pair and set checkType to "1" or "2". Login hashes the password to an
 * MD5 hex string, unless it already equals the stored value, and posts it with the name and type.
 * On success, requestLogin saves the token and type, saves or clears the remembered credentials,
 * opens MainActivity and finishes, so Back does not return here.
 */
package com.renlabex.wisdomguardian.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.entity.UserBean;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.utils.LogUtils;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.StringUtilNew;
import com.renlabex.wisdomguardian.utils.ToastUtil;
import com.renlabex.wisdomguardian.utils.Xutli;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginActivity extends Activity implements View.OnClickListener{
    private MaterialEditText et_userName, et_userPwd;
    private RoundTextView view_login;
    private TextView tv_forget_pwd;
    /**
     * checkBox is the remember-me switch; the other two select the account type and are kept
     * mutually exclusive in onClick.
     */
    private AppCompatCheckBox checkBox,checkBox_patriarch,checkBox_teacher;
    private boolean isCheck = false;
    /**
     * Stays empty until a type box is tapped; the login branch refuses to proceed while neither
     * type box is checked.
     */
    private String checkType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);

        view_login = (RoundTextView) findViewById(R.id.set_login);
        et_userName = (MaterialEditText) findViewById(R.id.editText);
        et_userPwd = (MaterialEditText) findViewById(R.id.editText2);
        checkBox = (AppCompatCheckBox) findViewById(R.id.checkBox);
        checkBox_patriarch = (AppCompatCheckBox) findViewById(R.id.checkBox1);
        checkBox_teacher = (AppCompatCheckBox)findViewById(R.id.checkBox2);
        tv_forget_pwd = (TextView) findViewById(R.id.textView2);
        view_login.setOnClickListener(this);
        checkBox_patriarch.setOnClickListener(this);
        checkBox_teacher.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);

        // Remembered credentials are only stored after a successful login with the remember box
        // ticked.
        String userName = SessionUtils.extractData(this, "USER_NAME");
        String userPwd = SessionUtils.extractData(this, "USER_PWD");
        String accountStatus = SessionUtils.extractData(this, "ACCOUNT_STATUS");
        // ACCOUNT_STATUS "1" means the last successful login asked to remember the credentials, so
        // the box starts ticked.
        if (accountStatus.equals("1")) checkBox.setChecked(true);
        else checkBox.setChecked(false);
        if (!StringUtilNew.isEmpty(userName)) {
            et_userName.setText(userName);
            // The stored password is the MD5 hex string, not what the user typed; onClick
            // recognises it and sends it without hashing it again.
            et_userPwd.setText(userPwd);
        }
    }

    /**
     * 请求所有API
     */
    private void requestApiData() {
        RequestParams params = new RequestParams();
        final ProgressDialog pd = ProgressDialog.show(this, "", "正在获取API列表...");
        Xutli.post("http://api-directory.example/index.php?m=Api&c=Api&a=get", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pd.dismiss();
                LogUtils.showError("全部API列表", responseInfo.result);
                ToastUtil.toast1_center(LoginActivity.this, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                ToastUtil.toast1_center(LoginActivity.this, "请求失败");

            }
        });
    }

    /**
     * 登陆
     */
    private void requestLogin(String userName, String userPwd,final String type) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", userPwd);
        params.addBodyParameter("type", type);
        final ProgressDialog pd = ProgressDialog.show(this, "", "正在登陆...");
        Xutli.post(GlobalVar.USER_LOGIN, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                pd.dismiss();
                LogUtils.showError("用户登陆", responseInfo.result);
                // Only a status of exactly "true" counts as success; otherwise the server's
                // message is shown and the user stays on this screen.
                if ("true".equals(Xutli.getStatus(responseInfo.result))) {
                    UserBean userBean = new Gson().fromJson(responseInfo.result,UserBean.class);
                    if (userBean != null){
                        // The token saved here is the one the edit-info screen reads back under
                        // "USER_TOKEN".
                        SessionUtils.storeData(LoginActivity.this,"USER_TOKEN",userBean.getData().getToken());
                        SessionUtils.storeData(LoginActivity.this,"USER_TYPE",type);
                    }
                    // With the remember box ticked, the entered name and the hash are stored;
                    // otherwise all three remembered keys are cleared, so unticking the box
                    // forgets the account on the next successful login.
                    if (checkBox != null && checkBox.isChecked()) {
                        SessionUtils.storeData(LoginActivity.this, "USER_NAME", et_userName.getText().toString());
                        SessionUtils.storeData(LoginActivity.this, "USER_PWD", userPwd);
                        SessionUtils.storeData(LoginActivity.this, "ACCOUNT_STATUS","1");
                    } else {
                        SessionUtils.clearData(LoginActivity.this, "USER_NAME");
                        SessionUtils.clearData(LoginActivity.this, "USER_PWD");
                        SessionUtils.clearData(LoginActivity.this, "ACCOUNT_STATUS");
                    }
                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // finish removes the login screen from the back stack once MainActivity has
                    // started.
                    finish();
                }else {
                    ToastUtil.toast2_bottom(LoginActivity.this, Xutli.getMessage(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pd.dismiss();
                ToastUtil.toast2_bottom(LoginActivity.this, "请求失败！请检查下您的网络");
            }
        });
    }

    /**
     * Shared between MD5 and onClick: MD5 writes the hex digest here, and the login branch reads
     * it from here rather than from MD5's return value.
     */
    private static String md5_code;

    /**
     * Returns the digest as lowercase hex, two characters per byte and 32 in all. Example: byte -1
     * becomes 255 and gives "ff"; byte 10 is below 16, so a "0" is added before "a", giving "0a".
     * getBytes uses the platform default charset.
     */
    private static String MD5(String inStr) {
        String md5_value = "";
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(inStr.getBytes());
            byte[] digest = md5.digest();
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int b = digest[i];
                if (b < 0)
                    b += 256;
                if (b < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(b));
            }
            md5_value = hexString.toString();
            md5_code = md5_value;
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e);
        }
        return md5_value;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping a CheckBox toggles it before this listener runs; setting it back to true
            // keeps a second tap from unticking the chosen type.
            case R.id.checkBox1://家长端
                checkBox_patriarch.setChecked(true);
                checkBox_teacher.setChecked(false);
                checkType = "1";
                break;
            case R.id.checkBox2://老师端
                checkBox_teacher.setChecked(true);
                checkBox_patriarch.setChecked(false);
                checkType = "2";
                break;
            case R.id.set_login://登陆
                // The checks run in order (username, password, account type), and the first empty
                // one shows a toast and stops the login.
                if (StringUtilNew.isEmpty(et_userName.getText().toString())) {
                    ToastUtil.toast2_bottom(this, "请输入账号");
                    return;
                }
                if (StringUtilNew.isEmpty(et_userPwd.getText().toString())) {
                    ToastUtil.toast2_bottom(this, "请输入密码");
                    return;
                }
                if (!checkBox_patriarch.isChecked() && !checkBox_teacher.isChecked()){
                    ToastUtil.toast2_bottom(this,"请选择您的账号类型！");
                    return;
                }
                String userName = et_userName.getText().toString();
                String userPwd = et_userPwd.getText().toString();
                // 记住的是MD5，原样发送
                if (userPwd.equals(SessionUtils.extractData(this, "USER_PWD"))) md5_code = userPwd;
                else MD5(userPwd);
                // A request is only sent when a digest or a remembered hash is available.
                if (!StringUtilNew.isEmpty(md5_code)) {
                    requestLogin(userName, md5_code,checkType);
                }
                break;
            case R.id.textView2://忘记密码
                // The forgot-password link opens a bundled hotline page in the web activity, with
                // the bottom bar and toolbar hidden.
                Bundle mBundle = new Bundle();
                mBundle.putString("BUNDLE_KEY_TITLE", "");
                mBundle.putBoolean("BUNDLE_KEY_SHOW_BOTTOM_BAR", false);
                mBundle.putBoolean("BUNDEL_KEY_SHOW_TOOL_BAR", false);
                mBundle.putString("BUNDLE_KEY_URL", "file:///android_asset/Mobile/hotline.html");
                readyGo(BaseWebActivity.class, mBundle);
                break;
        }
    }

    /**
     * Starts the given activity, adding extras only when a bundle is supplied.
     */
    private void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
