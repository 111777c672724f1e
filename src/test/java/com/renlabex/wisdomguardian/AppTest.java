package com.renlabex.wisdomguardian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.net.URI;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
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
}
