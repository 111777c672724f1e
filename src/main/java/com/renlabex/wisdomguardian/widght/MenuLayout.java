package com.renlabex.wisdomguardian.widght;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlabex.wisdomguardian.R;
import com.renlabex.wisdomguardian.utils.SessionUtils;
import com.renlabex.wisdomguardian.utils.StringUtilNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom menu of four tabs, each a ViewGroup whose child 0 is the icon and child 1 is the label;
 * tab indexes 0 to 3 match the order of the views list.
 */
public class MenuLayout {

	public static final int MENU_INDEX_ONE = 0;
	public static final int MENU_INDEX_TWO = 1;
	public static final int MENU_INDEX_THREE = 2;
	public static final int MENU_INDEX_FOUR = 3;

	private List<View> views;
	private Action mAction;

	private int currentMenuIndex = -1;// 当前是menu那哪个界面的的标识
	private Context mContext;

	public MenuLayout(View rootView, Context mContext) {
		View ONE = rootView.findViewById(R.id.widget_layout_menu_one);
		View TWO = rootView.findViewById(R.id.widget_layout_menu_two);
		View THREE = rootView.findViewById(R.id.widget_layout_menu_three);
		View FOUR = rootView.findViewById(R.id.widget_layout_menu_four);
		// USER_TYPE "1" shows the third tab and "2" hides it; an empty or other value keeps the
		// layout's own visibility.
		String str_type = SessionUtils.extractData(mContext, "USER_TYPE");
		if (!StringUtilNew.isEmpty(str_type)) {
			if (str_type.equals("1")) {
				THREE.setVisibility(View.VISIBLE);
			} else if (str_type.equals("2")) {
				THREE.setVisibility(View.GONE);
			}
		}

		ONE.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_ONE));
		TWO.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_TWO));
		THREE.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_THREE));
		FOUR.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_FOUR));

		// The list order must match the MENU_INDEX constants, since getImageView and getTextView
		// look tabs up by position.
		views = new ArrayList<View>(4);
		views.add(ONE);
		views.add(TWO);
		views.add(THREE);
		views.add(FOUR);

		this.mContext = mContext;
	}

	/**
	 * Resets all four tabs to the normal icon and grey text, then highlights only the given tab;
	 * an index outside 0 to 3 throws from getTextView after the reset.
	 */
	public void holdAtIndex(int index) {
		getImageView(0).setImageResource(R.mipmap.menu_1normal);
		getImageView(1).setImageResource(R.mipmap.menu_2normal);
		getImageView(2).setImageResource(R.mipmap.menu_3normal);
		getImageView(3).setImageResource(R.mipmap.menu_4normal);

		int color = Color.parseColor("#999999");
		getTextView(0).setTextColor(color);
		getTextView(1).setTextColor(color);
		getTextView(2).setTextColor(color);
		getTextView(3).setTextColor(color);

		switch (index) {
		case MENU_INDEX_ONE:
			getImageView(index).setImageResource(R.mipmap.menu_1pressed);
			break;
		case MENU_INDEX_TWO:
			getImageView(index).setImageResource(R.mipmap.menu_2pressed);
			break;
		case MENU_INDEX_THREE:
			getImageView(index).setImageResource(R.mipmap.menu_3pressed);
			break;
		case MENU_INDEX_FOUR:
			getImageView(index).setImageResource(R.mipmap.menu_4pressed);
			break;
		}
		getTextView(index).setTextColor(mContext.getResources().getColor(R.color.sr_color_primary));
	}

	/**
	 * Assumes the tab's first child is an ImageView; another layout order fails with a
	 * ClassCastException.
	 */
	public ImageView getImageView(int index) {
		return (ImageView) ((ViewGroup) views.get(index)).getChildAt(0);
	}

	public TextView getTextView(int index) {
		return (TextView) ((ViewGroup) views.get(index)).getChildAt(1);
	}

	public void setAction(Action action) {
		this.mAction = action;
	}

	/**
	 * Carries its tab's fixed index so one listener class serves all four tabs.
	 */
	class InteriorOnClickListener implements View.OnClickListener {

		private int index;

		public InteriorOnClickListener(int index) {
			super();
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// Clicks before setAction is called are dropped.
			if (mAction != null) {
				mAction.onMenuClick(v, index);
			}
		}

	}

	public interface Action {
		abstract void onMenuClick(View v, int index);
	}

	public int getCurrentMenuIndex() {
		return currentMenuIndex;
	}

	/**
	 * Only stored; holdAtIndex does not read or update this value.
	 */
	public void setCurrentMenuIndex(int currentMenuIndex) {
		this.currentMenuIndex = currentMenuIndex;
	}
}
