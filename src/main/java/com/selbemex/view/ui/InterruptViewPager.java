/*
 * ViewPager that ignores swipes, so pages change only when code calls setCurrentItem.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指滑动的ViewPager：页面只由代码 setCurrentItem 切换，触摸全部交给页面里的控件。
 */
public class InterruptViewPager extends ViewPager {

	public InterruptViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepting leaves every touch to the child views of the page.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that reach the pager itself are not consumed.
		return false;
	}
}
