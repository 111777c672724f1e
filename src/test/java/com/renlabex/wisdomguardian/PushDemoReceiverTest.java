/*
 * Drives the push receiver by broadcasting what the push service would send, then checks what it
 * starts. A pushed file name reaches MainActivity as a push flag, and MainActivity turns it into a
 * BaseWebActivity page carrying the stored token. An empty file name starts nothing. Starting
 * MainActivity also stores a client id from the push service.
 */
package com.renlabex.wisdomguardian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import com.igexin.sdk.PushManager;
import com.renlabex.wisdomguardian.ui.activity.MainActivity;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The push service is the device's: each test sends what the service would, to the receiver the manifest registers. */
public class PushDemoReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String json) {
        // The broadcast is limited to this package and carries the payload as bytes; idling the
        // main looper lets the queued broadcast be handled before the caller checks.
        app.sendBroadcast(new Intent(PushManager.ACTION).setPackage(app.getPackageName()).putExtra("action", 10001)
                .putExtra("taskid", "t1").putExtra("messageid", "m1").putExtra("payload", json.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payloadOpensThePushedPageWithTheToken() throws Exception {
        // Logging in first stores the USER_TOKEN that the pushed page must carry.
        loginAs("parent01", "123456", R.id.checkBox1);
        int feedback = PushManager.getInstance().getFeedbackCount();
        push("{\"file\":\"campus_notice.html\"}");
        // Each handled payload raises the push service's feedback count by exactly one.
        assertEquals(feedback + 1, PushManager.getInstance().getFeedbackCount());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("yes", started.getStringExtra("BUNDLE_KEY_PUSH"));

        // MainActivity is built from the very intent the receiver started, so the push extras
        // reach its onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/Mobile/campus_notice.html", page.getStringExtra("BUNDLE_KEY_URL"));
        assertEquals(SessionUtils.extractData(app, "USER_TOKEN"), page.getStringExtra("BUNDEL_KEY_TOKEN"));
        assertTrue(PushDemoReceiver.payloadData.toString().endsWith("{\"file\":\"campus_notice.html\"}\n"));
    }

    @Test
    public void emptyFileOpensNothing() {
        push("{\"file\":\"\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void mainScreenGetsAClientIdFromThePushService() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, SessionUtils.extractData(app, GlobalVar.CLIENT_ID).length());
    }
}
