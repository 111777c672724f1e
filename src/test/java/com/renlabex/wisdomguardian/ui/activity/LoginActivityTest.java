package com.renlabex.wisdomguardian.ui.activity;

import static org.junit.Assert.assertEquals;

import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyAccountAsksForIt() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.set_login).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
    }
}
