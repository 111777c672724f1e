/*
 * Wraps a four-tab bottom menu found inside a given root view. The constructor looks up the four
 * tab containers, shows or hides the third one from the stored USER_TYPE value, and wires each tab
 * to a listener that passes its fixed index to the Action set through setAction. holdAtIndex
 * repaints the tabs so only one looks selected, reaching each tab's icon and label by child
 * position. The current index is only stored and returned for callers; nothing here reads it.
 */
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
		View menuOne = rootView.findViewById(R.id.widget_layout_menu_one);
		View menuTwo = rootView.findViewById(R.id.widget_layout_menu_two);
		View menuThree = rootView.findViewById(R.id.widget_layout_menu_three);
		View menuFour = rootView.findViewById(R.id.widget_layout_menu_four);
		// Only the values "1" and "2" change the third tab; an empty or other value leaves its
		// visibility as the layout defines it.
		String str_type = SessionUtils.extractData(mContext, "USER_TYPE");
		if (!StringUtilNew.isEmpty(str_type)) {
			if (str_type.equals("1")) {
				menuThree.setVisibility(View.VISIBLE);
			} else if (str_type.equals("2")) {
				menuThree.setVisibility(View.GONE);
			}
		}

		// Clicks made before setAction is called are dropped, because the listener checks mAction
		// for null at click time.
		menuOne.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_ONE));
		menuTwo.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_TWO));
		menuThree.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_THREE));
		menuFour.setOnClickListener(new InteriorOnClickListener(MENU_INDEX_FOUR));

		// List order must match the MENU_INDEX constants, because getImageView and getTextView use
		// the index directly as a list position.
		views = new ArrayList<View>(4);
		views.add(menuOne);
		views.add(menuTwo);
		views.add(menuThree);
		views.add(menuFour);

		this.mContext = mContext;
	}

	/**
	 * Resets all four tabs to the normal icon and grey text, then highlights only the given tab.
	 */
	public void holdAtIndex(int index) {
		getImageView(MENU_INDEX_ONE).setImageResource(R.mipmap.menu_1normal);
		getImageView(MENU_INDEX_TWO).setImageResource(R.mipmap.menu_2normal);
		getImageView(MENU_INDEX_THREE).setImageResource(R.mipmap.menu_3normal);
		getImageView(MENU_INDEX_FOUR).setImageResource(R.mipmap.menu_4normal);

		int color = Color.parseColor("#999999");
		getTextView(MENU_INDEX_ONE).setTextColor(color);
		getTextView(MENU_INDEX_TWO).setTextColor(color);
		getTextView(MENU_INDEX_THREE).setTextColor(color);
		getTextView(MENU_INDEX_FOUR).setTextColor(color);

		// An index outside 0 to 3 matches no case, and the getTextView call after the switch then
		// throws IndexOutOfBoundsException from the list.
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
	 * Each tab view must be a ViewGroup whose first child is the icon and second child the label;
	 * any other layout throws ClassCastException here or in getTextView.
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
	 * Holds the tab index given at construction, so one listener class serves all four tabs.
	 */
	class InteriorOnClickListener implements View.OnClickListener {

		private int index;

		public InteriorOnClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			if (mAction != null) {
				mAction.onMenuClick(v, index);
			}
		}

	}

	/**
	 * Receives the clicked tab view and its MENU_INDEX value.
	 */
	public interface Action {
		void onMenuClick(View v, int index);
	}

	public int getCurrentMenuIndex() {
		return currentMenuIndex;
	}

	public void setCurrentMenuIndex(int currentMenuIndex) {
		this.currentMenuIndex = currentMenuIndex;
	}
}
