package com.renlabex.wisdomguardian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;
import com.renlabex.wisdomguardian.ui.activity.LoginActivity;
import java.net.URI;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import school.SchoolServer;

/** Starts the stand-in school server and waits on the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final int PORT = URI.create(GlobalVar.SERVER_URL).getPort();

    @Before
    public void startServer() throws Exception {
        SchoolServer.ensureStarted(PORT);
    }

    /** Runs the main looper until the condition holds, as the app's threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Fills in the login screen as a user would and taps 登录; typeBox is R.id.checkBox1 or checkBox2. */
    public static LoginActivity login(String account, String password, int typeBox, boolean remember) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editText)).setText(account);
        ((TextView) activity.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(remember);
        if (typeBox != 0) activity.findViewById(typeBox).performClick();
        activity.findViewById(R.id.set_login).performClick();
        return activity;
    }

    /** Logs in through LoginActivity and waits until the token is stored. */
    public static void loginAs(String account, String password, int typeBox) throws InterruptedException {
        LoginActivity activity = login(account, password, typeBox, false);
        waitFor(activity::isFinishing);
    }
}
