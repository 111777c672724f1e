/*
 * Runs as an ordinary test through AppTest, so the school server is up before the login screen
 * appears.
 */
package com.renlabex.wisdomguardian;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.renlabex.wisdomguardian.ui.activity.LoginActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (README): launches LoginActivity and draws its screen to a PNG. */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // After setup the decor view is laid out, so its width and height can size the bitmap.
        View root = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File file = new File("target/login-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Login screen drawn to " + file.getAbsolutePath());
    }
}
