/*
 * Robolectric tests that log in as a parent or a teacher, build MainActivity, and drive its four
 * bottom tabs and their fragments by clicks. Every test goes through start, which calls loginAs
 * before the activity exists. tab then clicks a tab, idles the main looper and fetches the
 * fragment tagged "tab" plus the index. assertOpensPage checks that a click starts BaseWebActivity
 * with an asset page URL and the session's USER_TOKEN. icon and textColor read the tab's highlight
 * from the tab layout's first two children.
 */
package com.renlabex.wisdomguardian.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.GlobalVar;
import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.ui.base.BaseWebActivity;
import com.renlabex.wisdomguardian.ui.fragment.EditPwdFragment;
import com.renlabex.wisdomguardian.ui.fragment.PersonalCenterFragment;
import com.renlabex.wisdomguardian.ui.fragment.SchoolyardFragment;
import com.renlabex.wisdomguardian.ui.fragment.SettingFragment;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    /**
     * Index i here is also the tag suffix used by fragment(), so TABS[2] pairs with the fragment
     * tagged "tab2", the password tab.
     */
    private static final int[] TABS = { R.id.widget_layout_menu_one, R.id.widget_layout_menu_two,
            R.id.widget_layout_menu_three, R.id.widget_layout_menu_four };

    private MainActivity start(String account, String password, int typeBox) throws Exception {
        loginAs(account, password, typeBox);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Fragment fragment(MainActivity main, int index) {
        // Gives null while no fragment carries that tag. Callers must show the tab first, except
        // tab 0, which is expected to exist after start alone.
        return main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** Clicks the tab and gives the view of the fragment it shows. */
    private static View tab(MainActivity main, int index) {
        main.findViewById(TABS[index]).performClick();
        // Runs what the click posted to the main looper, such as an asynchronously committed
        // fragment transaction. This lets the lookup below find the fragment and its view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment(main, index).getView();
    }

    private static void assertOpensPage(Activity activity, View view, String page) {
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts. If the click started nothing it gives null and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///android_asset/Mobile/" + page, next.getStringExtra("BUNDLE_KEY_URL"));
        assertEquals(SessionUtils.extractData(activity, "USER_TOKEN"), next.getStringExtra("BUNDEL_KEY_TOKEN"));
    }

    private static int icon(MainActivity main, int index) {
        // Child 0 is taken to be the tab's ImageView. The shadow reports the resource id its
        // drawable came from, which is compared with R.mipmap ids.
        return shadowOf(((ImageView) ((ViewGroup) main.findViewById(TABS[index])).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static int textColor(MainActivity main, int index) {
        // Child 1 is taken to be the label. Its colour is a packed ARGB int, so it is compared
        // with getColor or Color.parseColor results, not resource ids.
        return ((TextView) ((ViewGroup) main.findViewById(TABS[index])).getChildAt(1)).getCurrentTextColor();
    }

    @Test
    public void tabsShowTheirFragmentAndHighlightIt() throws Exception {
        // checkBox1 is the login type passed for the parent account. With it, the password tab at
        // index 2 is expected to be visible.
        MainActivity main = start("parent01", "123456", R.id.checkBox1);
        assertEquals(View.VISIBLE, main.findViewById(TABS[2]).getVisibility());
        Class<?>[] fragments = { SchoolyardFragment.class, PersonalCenterFragment.class, EditPwdFragment.class, SettingFragment.class };
        int[] pressed = { R.mipmap.menu_1pressed, R.mipmap.menu_2pressed, R.mipmap.menu_3pressed, R.mipmap.menu_4pressed };
        // Visits the tabs out of order: 0, 3, 1, 2. Tab 0 is not clicked because it should already
        // be shown after start.
        for (int i : new int[] { 0, 3, 1, 2 }) {
            if (i != 0) tab(main, i);
            assertEquals(fragments[i], fragment(main, i).getClass());
            assertTrue(fragment(main, i).isVisible());
            assertEquals(pressed[i], icon(main, i));
            assertEquals(main.getResources().getColor(R.color.sr_color_primary), textColor(main, i));
        }
        // The loop ends on tab 2, so tab 0 must now be hidden, with its normal icon and grey
        // #999999 label. Only tab 0 is checked for this reset.
        assertTrue(fragment(main, 0).isHidden());
        assertEquals(R.mipmap.menu_1normal, icon(main, 0));
        assertEquals(Color.parseColor("#999999"), textColor(main, 0));
    }

    @Test
    public void teacherSeesNoPasswordTabButTeacherAttendance() throws Exception {
        // checkBox2 is the teacher login type. The password tab must be GONE, and the fourth home
        // entry must appear and open the teacher attendance page.
        MainActivity main = start("teacher01", "654321", R.id.checkBox2);
        assertEquals(View.GONE, main.findViewById(TABS[2]).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_home4).getVisibility());
        assertOpensPage(main, main.findViewById(R.id.ll_home4), "teacherkq.html");
    }

    @Test
    public void campusShowsItsImageAndOpensItsPages() throws Exception {
        MainActivity main = start("parent01", "123456", R.id.checkBox1);
        // The campus image loads asynchronously, so the test waits for a bitmap 96 pixels wide.
        // For the parent, the fourth home entry is INVISIBLE, keeping its space, rather than GONE.
        waitFor(() -> bitmapWidth(main.findViewById(R.id.imageView5)) == 96);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_home4).getVisibility());
        assertOpensPage(main, main.findViewById(R.id.ll_home1), "campus_notice.html");
        assertOpensPage(main, main.findViewById(R.id.ll_home2), "class_notice.html");
        assertOpensPage(main, main.findViewById(R.id.ll_home3), "studentkq.html");
        assertOpensPage(main, main.findViewById(R.id.fl), "school.html");
    }

    @Test
    public void personalCenterShowsTheUserAndOpensItsPages() throws Exception {
        MainActivity main = start("parent01", "123456", R.id.checkBox1);
        View pc = tab(main, 1);
        // Only the name is waited for. Grade and class are read right after, so they are expected
        // to be filled by the time the name is.
        waitFor(() -> "张小明".equals(((TextView) pc.findViewById(R.id.textView13)).getText().toString()));
        assertEquals("三年级", ((TextView) pc.findViewById(R.id.textView11)).getText().toString());
        assertEquals("二班", ((TextView) pc.findViewById(R.id.textView9)).getText().toString());
        waitFor(() -> bitmapWidth(pc.findViewById(R.id.imageView10)) == 48);
        assertOpensPage(main, pc.findViewById(R.id.rl_feedback), "feedback.html");
        assertOpensPage(main, pc.findViewById(R.id.rl_sn), "system_notice.html");
        assertOpensPage(main, pc.findViewById(R.id.rl_help), "help.html");
        pc.findViewById(R.id.rl_edit_info).performClick();
        assertEquals(EditInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changePasswordShowsEachMessageInTurn() throws Exception {
        View form = tab(start("parent01", "123456", R.id.checkBox1), 2);
        // A 0 in fields means nothing is typed before that click. Trace: the first click, with all
        // fields empty, gives message 0. Then editText gets pass1, editText1 pass2 and editText2
        // pass3. Because pass2 and pass3 differ, the last click gives the mismatch message.
        int[] fields = { 0, R.id.editText, R.id.editText1, R.id.editText2 };
        String[] messages = { "请输入旧密码", "请输入新密码", "请确认新密码", "输入的新密码不一致，请重新输入！" };
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != 0) ((TextView) form.findViewById(fields[i])).setText("pass" + i);
            form.findViewById(R.id.confirm).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void settingsOpenTheirPagesAndLogoutAsksFirst() throws Exception {
        MainActivity main = start("parent01", "123456", R.id.checkBox1);
        View settings = tab(main, 3);
        assertOpensPage(main, settings.findViewById(R.id.rl_question), "question.html");
        assertOpensPage(main, settings.findViewById(R.id.rl_sn), "system_notice.html");
        assertOpensPage(main, settings.findViewById(R.id.rl_hotline), "hotline.html");
        assertOpensPage(main, settings.findViewById(R.id.imageView5), "lxmy.html");
        String token = SessionUtils.extractData(main, "USER_TOKEN");

        settings.findViewById(R.id.button).performClick();
        // btn_n is the dialog's negative button. Cancelling must close the dialog, keep the saved
        // token and leave the activity running.
        ShadowDialog.getLatestDialog().findViewById(me.drakeet.materialdialog.R.id.btn_n).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(token, SessionUtils.extractData(main, "USER_TOKEN"));
        assertFalse(main.isFinishing());

        // Set to a non-empty value so that clearing it on a confirmed logout can be observed.
        SessionUtils.storeData(main, "ACCOUNT_STATUS", "1");
        settings.findViewById(R.id.button).performClick();
        ShadowDialog.getLatestDialog().findViewById(me.drakeet.materialdialog.R.id.btn_p).performClick();
        // Confirming with btn_p must empty the token, the account status and the client id, start
        // LoginActivity and finish MainActivity.
        assertEquals("", SessionUtils.extractData(main, "USER_TOKEN"));
        assertEquals("", SessionUtils.extractData(main, "ACCOUNT_STATUS"));
        assertEquals("", SessionUtils.extractData(main, GlobalVar.CLIENT_ID));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
