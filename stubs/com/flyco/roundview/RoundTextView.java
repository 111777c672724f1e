/*
 * Stand-in for the FlycoRoundView library's RoundTextView, which no registry here serves:
 * a plain TextView, so the layouts that name it inflate and its text and clicks work.
 */
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundTextView extends TextView {

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
