/*
 * A ScrollView with a pull-to-refresh header above its content. addChild places the header and the
 * given content in one vertical layout, since a ScrollView holds a single child. Each touch goes
 * to PullRefreshHeader.onTouch, with pulling allowed only at scroll position 0. Events it does not
 * use scroll as normal, and a REFRESH result calls the listener. onRefreshComplete hides the
 * header again.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView。内容用 addChild 加入，下拉刷新头在内容上方（代码生成）。
 */
public class SmartScrollView extends ScrollView {

	private final PullRefreshHeader mHeader;
	private OnRefreshListener mListener;

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The header exists from construction but is shown only once addChild puts it above the
		// content.
		mHeader = new PullRefreshHeader(context);
	}

	/** 加入滚动的内容（ScrollView 只能有一个子View，头部和内容放进同一个竖直 LinearLayout） */
	public void addChild(View child) {
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		container.addView(mHeader);
		container.addView(child);
		addView(container);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 从代码显示正在刷新的头部，不调用 onRefresh() */
	public void setRefreshingState() {
		mHeader.setRefreshing();
		// Scrolls to the top so the fully shown header is in view.
		scrollTo(0, 0);
	}

	/** 刷新结束，隐藏头部 */
	public void onRefreshComplete() {
		mHeader.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int result = mHeader.onTouch(ev, getScrollY() == 0);
		if (result == PullRefreshHeader.NONE) {
			return super.onTouchEvent(ev);
		}
		if (result == PullRefreshHeader.REFRESH && mListener != null) {
			mListener.onRefresh();
		}
		// When the header used the gesture, the ScrollView gets a cancel in place of the lift,
		// which ends any touch state it began before the header took over.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		return true;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
