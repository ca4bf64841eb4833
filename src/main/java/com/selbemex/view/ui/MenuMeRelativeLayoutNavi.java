/*
 * Navigation strip for a profile page with four tabs, each showing a count above a name; a tap
 * reports its index 0..3 to OnMenusClickListener. initView builds the tabs in code and must run
 * before the other methods that update them. The first two names are read from tv_published_name
 * and tv_like_name when those views exist, and changes to their text relabel the tabs. The other
 * two use fixed names.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wowsai.crafter4Android.hd.R;

/**
 * 个人主页的导航条：教程、收藏、粉丝、关注四个标签（带数量），点击回调所选序号 0..3。
 * 标签在 initView() 里用代码生成；前两个标签的名字取自布局里（隐藏）的 tv_published_name / tv_like_name，
 * 他人主页把它们设为"TA的教程"/"TA的喜欢"，标签随之更新。
 */
public class MenuMeRelativeLayoutNavi extends RelativeLayout {

	/**
	 * Fallback names; index 0 and 1 apply only when the matching TextView is missing.
	 */
	private static final String[] NAMES = { "教程", "收藏", "粉丝", "关注" };
	private static final int COLOR_NORMAL = Color.GRAY, COLOR_SELECTED = Color.rgb(0xff, 0x88, 0x00);

	private TextView[] mTabs;
	/**
	 * Counts shown as given; initView shows "0" for each until upDateNaviData runs.
	 */
	private String[] mCounts = { "0", "0", "0", "0" };
	private OnMenusClickListener mListener;

	public MenuMeRelativeLayoutNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 生成四个标签；已生成过时不再重复 */
	public void initView() {
		// A second call would add a second strip, so it returns early.
		if (mTabs != null) {
			return;
		}
		LinearLayout strip = new LinearLayout(getContext());
		mTabs = new TextView[NAMES.length];
		for (int i = 0; i < mTabs.length; i++) {
			// Final copy so each click listener reports its own index.
			final int position = i;
			mTabs[i] = new TextView(getContext());
			mTabs[i].setGravity(Gravity.CENTER);
			mTabs[i].setPadding(0, 16, 0, 16);
			mTabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onSpecificContentSelect(position);
					}
				}
			});
			// Zero width with weight 1 gives the four tabs equal widths.
			strip.addView(mTabs[i], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Each name view that exists gets a watcher, so setting a new title later reruns showTabs.
		for (int id : new int[] { R.id.tv_published_name, R.id.tv_like_name }) {
			View name = findViewById(id);
			if (name instanceof TextView) {
				((TextView) name).addTextChangedListener(new TextWatcher() {
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					public void afterTextChanged(Editable s) {
						showTabs();
					}
				});
			}
		}
		// Draws the initial text and selects the first tab; selection changes later only through
		// setSelectPosition, not through taps.
		showTabs();
		setSelectPosition(0);
	}

	/** 更新四个标签的数量 */
	public void upDateNaviData(String course, String collect, String fans, String follow) {
		// Replaces all four counts at once; they are strings, so any text such as "1.2k" is shown
		// as it is.
		mCounts = new String[] { course, collect, fans, follow };
		showTabs();
	}

	private void showTabs() {
		for (int i = 0; i < mTabs.length; i++) {
			// Count on the first line, name on the second: count "12" for tab 0 shows 12 above 教程.
			mTabs[i].setText(mCounts[i] + "\n" + name(i));
		}
	}

	private String name(int i) {
		// Only indexes 0 and 1 look up a view; 2 and 3 always take NAMES.
		View v = i < 2 ? findViewById(i == 0 ? R.id.tv_published_name : R.id.tv_like_name) : null;
		return v instanceof TextView ? ((TextView) v).getText().toString() : NAMES[i];
	}

	/** 选中第 position 个标签（0 教程、1 收藏、2 粉丝、3 关注） */
	public void setSelectPosition(int position) {
		for (int i = 0; i < mTabs.length; i++) {
			mTabs[i].setSelected(i == position);
			// Any position outside 0..3 leaves every tab unselected and grey.
			mTabs[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	public void setOnMenusClickListener(OnMenusClickListener listener) {
		mListener = listener;
	}

	public interface OnMenusClickListener {
		void onSpecificContentSelect(int position);
	}
}
