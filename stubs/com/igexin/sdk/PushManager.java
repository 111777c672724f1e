/*
 * Stand-in for the push service's SDK (a device service that can't be had here): initialize
 * hands the app a new client id the way the service does, as a broadcast of action 10002 to the
 * app's own receiver of ACTION; feedback is only counted. Nothing is pushed from outside.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static final String ACTION = "com.igexin.sdk.action.PUSH";

    private static final PushManager INSTANCE = new PushManager();

    private int feedbackCount;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10002);
        intent.putExtra("clientid", UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedbackCount++;
        return true;
    }

    public int getFeedbackCount() {
        return feedbackCount;
    }
}
