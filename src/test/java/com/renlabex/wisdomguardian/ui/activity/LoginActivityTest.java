/*
 * Exercises the login screen against the school server. It covers local checks that stop a
 * request, and a parent login that stores the session and refills the form when remembered. It
 * also covers a refusal carrying the server's own message, a stopped server, and the
 * forgot-password link. checkBox1 accepts parent01, which checkBox2 refuses; teacher01 is tried
 * under checkBox2.
 */
package com.renlabex.wisdomguardian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import school.SchoolServer;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyAccountAsksForIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty, the account message is the one shown.
        activity.findViewById(R.id.set_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parentLoginStoresTheSessionAndIsRemembered() throws Exception {
        LoginActivity activity = login("parent01", "123456", R.id.checkBox1, true);
        // The request answers on another thread; waitFor idles the main looper until the screen
        // finishes.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The server's token is 32 characters, and account type checkBox1 is stored as "1".
        assertEquals(32, SessionUtils.extractData(activity, "USER_TOKEN").length());
        assertEquals("1", SessionUtils.extractData(activity, "USER_TYPE"));

        // A fresh LoginActivity reads the remembered values from storage.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("parent01", ((TextView) again.findViewById(R.id.editText)).getText().toString());
        // the MD5 is kept, not the password, and logs in again as it is
        assertEquals("e10adc3949ba59abbe56e057f20f883e", ((TextView) again.findViewById(R.id.editText2)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
        again.findViewById(R.id.checkBox1).performClick();
        again.findViewById(R.id.set_login).performClick();
        waitFor(again::isFinishing);

        // Logging in without remember clears the saved password and unticks remember on the next
        // screen.
        loginAs("parent01", "123456", R.id.checkBox1);
        again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", ((TextView) again.findViewById(R.id.editText2)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void missingFieldsShowTheirToastAndSendNothing() {
        login("parent01", "", R.id.checkBox1, false);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = login("parent01", "123456", 0, false);
        assertEquals("请选择您的账号类型！", ShadowToast.getTextOfLatestToast());
        // ShadowDialog returns null when no dialog was shown, so neither attempt opened one.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        LoginActivity activity = login("parent01", "123456", R.id.checkBox2, false);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // A refused login leaves USER_TOKEN unset, which reads as empty.
        assertEquals("", SessionUtils.extractData(activity, "USER_TOKEN"));
    }

    @Test
    public void serverDownAsksToCheckTheNetwork() throws Exception {
        // Stopping the server makes the request fail at the connection rather than be refused.
        SchoolServer.stop();
        login("teacher01", "654321", R.id.checkBox2, false);
        waitFor(() -> "请求失败！请检查下您的网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void forgotPasswordOpensTheHotline() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.textView2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        // The hotline page is a bundled asset page.
        assertEquals("file:///android_asset/Mobile/hotline.html", next.getStringExtra("BUNDLE_KEY_URL"));
    }
}
