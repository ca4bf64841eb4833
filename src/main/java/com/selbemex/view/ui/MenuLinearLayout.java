/*
 * A tab bar whose direct children are FrameLayouts, each showing one of two states through its
 * first two children, kept in step with a ViewPager in both directions. intMenuLinearLayout
 * collects the tabs, binds the pager after checking its page count and adds click listeners.
 * Selecting a page or clicking a tab shows that tab's second child and hides its first, reversing
 * the previously highlighted tab; currentMenu tracks the highlighted index.
 */
package com.selbemex.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MenuLinearLayout extends LinearLayout implements
		ViewPager.OnPageChangeListener {

	private ArrayList<FrameLayout> flayouts;
	private ViewPager mViewPager;
	private int childCount;
	private int currentMenu;

	@SuppressLint("NewApi")
	public MenuLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MenuLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuLinearLayout(Context context) {
		super(context);
	}

	/**
	 * <初始化MenuLinearLayout控件>
	 */
	public void intMenuLinearLayout(ViewPager viewPager) {
		computMenuChilds();
		setViewPager(viewPager);
		setOnMenuClickListener();
	}

	/**
	 * <计算MenuLinearLayout有多少个子Menu>
	 */
	public void computMenuChilds() {
		// Every direct child must be a FrameLayout, or the cast below throws.
		this.childCount = this.getChildCount();
		if (childCount == 0) {
			throw new IllegalStateException(
					"MenuLinearLayout does not has any menu.");
		}
		flayouts = new ArrayList<FrameLayout>();
		for (int i = 0; i < childCount; i++) {
			flayouts.add((FrameLayout) this.getChildAt(i));
		}
		// Assumes tab 0 starts highlighted; the initial visibilities come from the layout, not
		// from here.
		this.currentMenu = 0;
	}

	/**
	 * <设置viewpager与menu的关联>
	 */
	public void setViewPager(ViewPager view) {
		if (mViewPager != view) {
			if (mViewPager != null) {
				mViewPager.setOnPageChangeListener(null);
			}
			PagerAdapter adapter = view.getAdapter();
			if (adapter == null) {
				throw new IllegalStateException(
						"ViewPager does not have adapter instance.");
			}
			if (this.childCount != adapter.getCount()) {
				throw new IllegalStateException(
						"the child of ViewPager !=the child of MenuLinearLayout.");
			}
			mViewPager = view;
			view.setOnPageChangeListener(this);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		if (currentMenu != position) {
			flayouts.get(currentMenu).getChildAt(0).setVisibility(View.VISIBLE);
			flayouts.get(currentMenu).getChildAt(1).setVisibility(View.INVISIBLE);
			flayouts.get(position).getChildAt(0)
					.setVisibility(View.INVISIBLE);
			flayouts.get(position).getChildAt(1).setVisibility(View.VISIBLE);
			currentMenu = position;
		}
	}

	/**
	 * <给menu加上监听>
	 */
	public void setOnMenuClickListener() {
		for (int i = 0; i < flayouts.size(); i++) {
			final FrameLayout flayout = flayouts.get(i);
			final int j = i;
			flayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clicking the tab already highlighted does nothing.
					if (currentMenu != j) {
						flayouts.get(currentMenu).getChildAt(0)
								.setVisibility(View.VISIBLE);
						flayouts.get(currentMenu).getChildAt(1)
								.setVisibility(View.INVISIBLE);
						flayout.getChildAt(0)
								.setVisibility(View.INVISIBLE);
						flayout.getChildAt(1)
								.setVisibility(View.VISIBLE);
						// currentMenu is updated before setCurrentItem, so any onPageSelected
						// callback that follows sees an equal index and skips a second swap.
						currentMenu = j;
						// Needs setViewPager to have run, since mViewPager is otherwise null.
						mViewPager.setCurrentItem(j);
					}
				}
			});
		}
	}

	/**
	 * <当Activity销毁时调用>
	 */
	public void onDestroy() {
		// Guards against onDestroy running before computMenuChilds built the list.
		if (flayouts != null && flayouts.size() != 0) {
			for (FrameLayout flayout : flayouts) {
				flayout.setOnClickListener(null);
			}
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
	}

}
