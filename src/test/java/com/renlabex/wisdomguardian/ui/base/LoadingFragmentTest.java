/*
 * Robolectric tests for LoadingFragment, driven through Page, a minimal subclass that records when
 * its hooks run and on which thread. show hosts a Page in a bare FragmentActivity and runs the
 * transaction at once, so the fragment's view exists when it returns. The tests then check that
 * requestData works in the background and delivers on the main thread, and that its progress
 * dialog shows and closes. They also cover deferred loading through setDelayAsyn and
 * executeDelayAsyn, and the swapping of content and progress bar.
 */
package com.renlabex.wisdomguardian.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renlabex.wisdomguardian.AppTest;
import com.renlabex.wisdomguardian.task.SimpleTask;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoadingFragmentTest extends AppTest {

    public static class Page extends LoadingFragment {
        int requests;
        /**
         * workedOnMain starts true and deliveredOnMain starts false. Each thread assertion can
         * therefore pass only if its hook actually ran.
         */
        boolean workedOnMain = true, deliveredOnMain;
        SimpleTask.TransmitData sent, delivered;

        public Page() {
            super(false);
        }

        @Override public View onLoadingCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new TextView(getActivity());
        }

        @Override protected void onCreateViewRequestData() {
            requests++;
        }

        @Override public void onTaskDoInBackground(int tag, List<?> apis, SimpleTask.TransmitData data) {
            workedOnMain = Looper.myLooper() == Looper.getMainLooper();
            // List.toString supplies the list text, so tag 7 with a and b gives "7:[a, b]". The
            // same data object is kept so the test can show it reaches onTaskPostExecute
            // unchanged.
            data.datas = tag + ":" + apis;
            sent = data;
        }

        @Override public void onTaskPostExecute(int tag, SimpleTask.TransmitData data) {
            delivered = data;
            deliveredOnMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private static Page show(boolean delay) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page page = new Page();
        // Set before the fragment is added, because the tests expect view creation to request data
        // only when the delay is off.
        page.setDelayAsyn(delay);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return page;
    }

    @Test
    public void backgroundWorkIsDeliveredOnTheMainThread() throws Exception {
        Page page = show(false);
        page.requestData(7, Arrays.asList("a", "b"));
        waitFor(() -> page.delivered != null);
        assertFalse(page.workedOnMain);
        assertTrue(page.deliveredOnMain);
        assertSame(page.sent, page.delivered);
        assertEquals("7:[a, b]", page.delivered.datas);
    }

    @Test
    public void progressDialogShowsItsMessageUntilDone() throws Exception {
        Page page = show(false);
        page.requestData(1, null, "正在加载...");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在加载...", shadowOf((ProgressDialog) dialog).getMessage());
        waitFor(() -> page.delivered != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void delayedLoadingWaitsForExecuteDelayAsyn() {
        // Without the delay, view creation makes one request. With it, none is made until
        // executeDelayAsyn, and calling that twice still yields only one.
        assertEquals(1, show(false).requests);
        Page page = show(true);
        assertEquals(0, page.requests);
        page.executeDelayAsyn();
        page.executeDelayAsyn();
        assertEquals(1, page.requests);
    }

    @Test
    public void contentAndProgressBarSwitch() {
        Page page = show(false);
        assertNull(page.mContent);
        assertEquals(View.VISIBLE, page.mProgressBar.getVisibility());
        assertTrue(page.loadingContent());
        View content = page.mContent;
        assertSame(content, page.mRoot.getChildAt(0));
        assertEquals(View.GONE, page.mProgressBar.getVisibility());
        page.showProgressBar();
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.VISIBLE, page.mProgressBar.getVisibility());
        assertTrue(page.restartLoadingContent());
        assertNotSame(content, page.mContent);
        assertSame(page.mContent, page.mRoot.getChildAt(0));
        // Two children, the new content and the progress bar, show that the restart replaced the
        // old content rather than adding beside it.
        assertEquals(2, page.mRoot.getChildCount());
        assertEquals(View.GONE, page.mProgressBar.getVisibility());
        // Detaching and attaching rebuilds the view, after which loadingContent is expected to
        // succeed again.
        page.getFragmentManager().beginTransaction().detach(page).attach(page).commit();
        page.getFragmentManager().executePendingTransactions();
        assertTrue(page.loadingContent());
    }
}
