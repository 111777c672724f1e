/*
 * Moves itself by adding each finger step to its translation; returning true on ACTION_DOWN claims
 * the gesture, so MOVE events arrive. Raw screen coordinates are used because view-relative ones
 * shift as the view moves. Example: down at (100, 100), move to (130, 90) gives translation (30,
 * -10).
 */
package com.renlabex.wisdomguardian.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可以用手指拖动的图片
 */
public class DragImageView extends ImageView {
	private float lastX, lastY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
			case MotionEvent.ACTION_MOVE:
				setTranslationX(getTranslationX() + event.getRawX() - lastX);
				setTranslationY(getTranslationY() + event.getRawY() - lastY);
				lastX = event.getRawX();
				lastY = event.getRawY();
				return true;
		}
		return super.onTouchEvent(event);
	}
}
