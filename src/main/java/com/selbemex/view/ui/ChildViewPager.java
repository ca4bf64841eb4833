/*
 * ViewPager meant to sit inside another pager. It claims each gesture at touch down, hands it back
 * to the parent once it turns mainly vertical, and reports a tap that stayed within the touch slop
 * to OnSingleTouchListener.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 放在另一个ViewPager里的ViewPager（首页顶部轮播）：横向滑动自己处理，不让外层抢走；
 * 竖向滑动交还给外层；没有拖动的点击回调 OnSingleTouchListener.onSingleTouch()。
 */
public class ChildViewPager extends ViewPager {

	private OnSingleTouchListener mListener;
	private final int mTouchSlop;
	/**
	 * Start point of the current gesture, set on each ACTION_DOWN.
	 */
	private float mDownX, mDownY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSingleTouchListener(OnSingleTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Distances are taken before the switch; on ACTION_DOWN they refer to the old start point
		// and are not used.
		float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Stops ancestors from intercepting, so a horizontal drag stays with this pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a mainly vertical move past the slop releases the gesture: with slop 8, dx 3
			// and dy 20 release it, while dx 30 and dy 20 keep it.
			if (dy > dx && dy > mTouchSlop) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			// An up within the slop on both axes counts as a tap; the event is still passed on to
			// ViewPager afterward.
			if (dx < mTouchSlop && dy < mTouchSlop && mListener != null) {
				mListener.onSingleTouch();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
