package com.renlabex.wisdomguardian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.renlabex.wisdomguardian.ui.activity.LoginActivity;
import java.net.URI;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import school.SchoolServer;

/**
 * Starts the stand-in school server and waits on the app's background work. All in one graphics
 * mode, native for real pictures, so that the tests share one sandbox and so one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        // The port comes from the app's own server URL, so the server listens where the app sends
        // its requests.
        SchoolServer.ensureStarted(URI.create(GlobalVar.SERVER_URL).getPort());
    }

    /** Runs the main looper until the condition holds, as the app's threads post to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10ms, about 5 seconds. Each round runs whatever background threads
        // have posted to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This checks once more, so a condition that turned true in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Fills in the login screen as a user would and taps 登录; typeBox is R.id.checkBox1, checkBox2 or 0. */
    public static LoginActivity login(String account, String password, int typeBox, boolean remember) {
        // setup() has already taken the activity through create, start and resume before the
        // fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.editText)).setText(account);
        ((TextView) activity.findViewById(R.id.editText2)).setText(password);
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(remember);
        // 0 leaves the account type unselected, which is the missing-type case.
        if (typeBox != 0) activity.findViewById(typeBox).performClick();
        activity.findViewById(R.id.set_login).performClick();
        return activity;
    }

    public static void loginAs(String account, String password, int typeBox) throws InterruptedException {
        LoginActivity activity = login(account, password, typeBox, false);
        // The login counts as done once LoginActivity finishes; otherwise this fails on the
        // timeout.
        waitFor(activity::isFinishing);
    }

    public static int bitmapWidth(ImageView view) {
        // Returns -1 when no bitmap is shown, so "> 48" checks fail instead of throwing.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** The device's providers (gallery, contacts) are the host's: this one answers one row, when onlyArg is null or equals the first argument. */
    public static class OneRow extends ContentProvider {
        /**
         * These are static and outlive a test, so each test sets the ones it relies on before
         * registering the provider.
         */
        public static String column, value, onlyArg;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { column });
            // With onlyArg set, the query must pass selection arguments, or args[0] throws.
            if (onlyArg == null || onlyArg.equals(args[0])) cursor.addRow(new Object[] { value });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
