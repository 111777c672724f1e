/*
 * Walks the avatar and account entries of EditInfoActivity, reached from MainActivity's personal
 * center tab after a real login. A blue 200 x 150 PNG sits behind a test gallery provider, and
 * each test answers the gallery chooser with its content URI. The crop screen then lets the
 * picture be dragged, rotated, cancelled or submitted. Uploads are checked through the toast, the
 * avatar widths, the JPEG written under temp/image and the personal center's refreshed avatar.
 * Failures are checked through a refused token, a stopped server and an unreadable row.
 */
package com.renlabex.wisdomguardian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.utils.CommonUtil;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import school.SchoolServer;

public class EditInfoActivityTest extends AppTest {
    /**
     * Kept from open so the upload test can later read the personal center's avatar.
     */
    private MainActivity main;

    /** A 200 x 150 picture in the gallery. */
    @Before
    public void pictureInTheGallery() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File picture = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OneRow.column = MediaStore.Images.Media.DATA;
        OneRow.value = picture.getAbsolutePath();
        // OneRow's fields are static and shared: a null onlyArg answers any query, and a test may
        // change column after this runs.
        OneRow.onlyArg = null;
        Robolectric.setupContentProvider(OneRow.class, "test.gallery");
    }

    /** From the personal center, as the app opens it. */
    private EditInfoActivity open(String token) throws Exception {
        loginAs("parent01", "123456", R.id.checkBox1);
        // A given token overwrites the one the login stored, e.g. "expired" to have the upload
        // refused.
        if (token != null) SessionUtils.storeData(RuntimeEnvironment.getApplication(), "USER_TOKEN", token);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.widget_layout_menu_two).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_edit_info).performClick();
        // EditInfoActivity is built from the intent MainActivity started, so it gets the same
        // extras as in the app.
        return Robolectric.buildActivity(EditInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** 修改头像, its gallery entry, then the gallery's answer. */
    private static void answerFromGallery(EditInfoActivity activity) {
        activity.findViewById(R.id.rl_edit_icon).performClick();
        // rl_2 is the gallery entry of the avatar dialog; rl_1, used further down, is the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/1")));
    }

    /** The gallery's answer read: the crop screen. */
    private static ImageView pickFromGallery(EditInfoActivity activity) {
        answerFromGallery(activity);
        // The crop panel replaces the info panel while a picture is being edited.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photoprocess).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.info_main).getVisibility());
        return activity.findViewById(R.id.widget_photo_process_dragImageView);
    }

    @Test
    public void croppedAvatarIsUploadedAndShownInThePersonalCenter() throws Exception {
        EditInfoActivity activity = open(null);
        ImageView picture = pickFromGallery(activity);
        long t = SystemClock.uptimeMillis();
        // A drag of +30 in x and -10 in y; DragImageView adds those deltas to its translation.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 130, 90, 0));
        assertEquals(30f, picture.getTranslationX(), 0.01);
        assertEquals(-10f, picture.getTranslationY(), 0.01);

        activity.findViewById(R.id.widget_photo_process_submit).performClick();
        waitFor(() -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_main).getVisibility());
        assertTrue(bitmapWidth(activity.findViewById(R.id.imageView10)) > 48);
        // Exactly one cropped file may be under temp/image/; CommonUtil's root path ends in "/",
        // so the parts join.
        File[] written = new File(CommonUtil.getRootFilePath() + "temp/image/").listFiles();
        assertEquals(1, written.length);
        try (FileInputStream in = new FileInputStream(written[0])) {
            // The reads run left to right, so the first byte lands high; 0xFFD8 is the JPEG
            // start-of-image marker.
            assertEquals(0xFFD8, (in.read() << 8) | in.read());
        }
        // the stand-in's first avatar is 48 pixels wide, the uploaded cut wider
        waitFor(() -> bitmapWidth(main.findViewById(R.id.imageView10)) > 48);
    }

    @Test
    public void rotateTurnsThePictureAndCancelReturns() throws Exception {
        EditInfoActivity activity = open(null);
        ImageView picture = pickFromGallery(activity);
        assertEquals(200, bitmapWidth(picture));
        activity.findViewById(R.id.widget_photo_process_revolve).performClick();
        // The width of 150 and the pixel at y 199 show the sides swapped to 150 x 200, and the
        // blue fill survives the turn.
        assertEquals(150, bitmapWidth(picture));
        assertEquals(Color.BLUE, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 199));
        activity.findViewById(R.id.widget_photo_process_cancel).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.info_main).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.photoprocess).getVisibility());
    }

    @Test
    public void refusedAndFailedUploadsSayWhy() throws Exception {
        // "expired" replaces the login token, so the server refuses the upload.
        EditInfoActivity activity = open("expired");
        pickFromGallery(activity);
        activity.findViewById(R.id.widget_photo_process_submit).performClick();
        // the personal center's toast says the same: wait for the upload's own answer
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the same upload fails at the network; AppTest's @Before calls
        // ensureStarted again for the next test.
        SchoolServer.stop();
        pickFromGallery(activity);
        activity.findViewById(R.id.widget_photo_process_submit).performClick();
        waitFor(() -> "上传失败！请检查网络".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unreadablePictureReturnsAndSaysSo() throws Exception {
        // Set after the @Before, so the row lacks MediaStore's DATA column and reading the picture
        // fails; the next test's @Before restores it.
        OneRow.column = "_id";
        EditInfoActivity activity = open(null);
        answerFromGallery(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.photoprocess).getVisibility());
        assertEquals("读取图片失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndChangePasswordEntries() throws Exception {
        EditInfoActivity activity = open(null);
        activity.findViewById(R.id.rl_edit_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_1).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names an output location for the photo.
        assertTrue(camera.hasExtra(MediaStore.EXTRA_OUTPUT));

        activity.findViewById(R.id.rl_edit_pwd).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The change-password row opens a bundled web page with the login token, like the pushed
        // pages.
        assertEquals("file:///android_asset/Mobile/change_pwd.html", page.getStringExtra("BUNDLE_KEY_URL"));
        assertEquals(SessionUtils.extractData(activity, "USER_TOKEN"), page.getStringExtra("BUNDEL_KEY_TOKEN"));
    }
}
