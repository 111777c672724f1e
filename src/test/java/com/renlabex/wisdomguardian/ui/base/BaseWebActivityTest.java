/*
 * Robolectric tests that start BaseWebActivity with a help-page intent. They check the URL its
 * WebView loads, the toolbar and bottom bar, and whether swipes finish it. open writes one flag
 * into both bar extras, so in these tests the toolbar and bottom bar are always shown or hidden
 * together.
 */
package com.renlabex.wisdomguardian.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.R;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BaseWebActivityTest extends AppTest {

    private static BaseWebActivity open(boolean bars, String token) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("BUNDLE_KEY_URL", "file:///android_asset/Mobile/help.html")
                .putExtra("BUNDLE_KEY_TITLE", "帮助指南")
                .putExtra("BUNDLE_KEY_SHOW_BOTTOM_BAR", bars)
                .putExtra("BUNDEL_KEY_SHOW_TOOL_BAR", bars)
                .putExtra("BUNDEL_KEY_TOKEN", token);
        return Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsThePageWithTheTokenAndBarsPerTheFlags() {
        BaseWebActivity web = open(true, "t0k");
        // A non-empty token is appended as a token query parameter, giving ?token=t0k here. With
        // an empty token, the URL checked below is loaded unchanged.
        assertEquals("file:///android_asset/Mobile/help.html?token=t0k",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        Toolbar toolbar = web.findViewById(R.id.common_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("帮助指南", toolbar.getTitle());
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_bottom_bar).getVisibility());

        web = open(false, "");
        assertEquals("file:///android_asset/Mobile/help.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.common_toolbar).getVisibility());
        assertEquals(View.GONE, web.findViewById(R.id.web_bottom_bar).getVisibility());
    }

    @Test
    public void swipeFromTheLeftEdgeFinishesButNotFromTheMiddle() {
        BaseWebActivity web = open(false, "");
        // The first swipe starts at x=150 and moves 150 px right. The second starts at x=5 and
        // moves 195 px. Only the second must finish the activity.
        swipe(web, 150, 300);
        assertFalse(web.isFinishing());
        swipe(web, 5, 200);
        assertTrue(web.isFinishing());
    }

    private static void swipe(BaseWebActivity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // One gesture with a shared down time: a down event, a move to the midpoint at +50 ms and
        // an up event at +100 ms, all at y=100.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
