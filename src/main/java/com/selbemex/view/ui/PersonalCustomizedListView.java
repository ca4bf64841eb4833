/*
 * ListView whose header grows when the list is pulled down from the top. The header's height
 * follows half the finger distance, and on release it animates back to the height it had before
 * the pull. A pull longer than 60dp that ends in ACTION_UP calls OnRefreshListener. During a pull
 * the list's own touch handling is skipped, and on release the list gets a cancel instead of the
 * up.
 */
package com.selbemex.view.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 个人主页的列表：在顶部往下拉时头部（setHeadView）随手指拉高，松手弹回；
 * 拉过一定距离松手时回调 OnRefreshListener.onRefresh()。
 */
public class PersonalCustomizedListView extends ListView {

	private View mHeadView;
	private OnRefreshListener mListener;
	/**
	 * Negative means no pull is being tracked; set to the finger's y when the header is fully
	 * visible at the top.
	 */
	private float mStartY = -1;
	/**
	 * Measured header height and its layout-param height before the pull, plus the current pull
	 * distance in pixels.
	 */
	private int mHeadHeight, mHeadLpHeight, mPull;
	private ValueAnimator mAnimator;
	private final int mRefreshDistance;

	public PersonalCustomizedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60dp: 120 pixels at density 2.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	/** 设置下拉时拉高的头部（调用者另外 addHeaderView） */
	public void setHeadView(View headView) {
		// Without a head view the list behaves as a plain ListView.
		mHeadView = headView;
	}

	public void setRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeadView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0) {
					// 头部完全露出时开始记录下拉
					if (getFirstVisiblePosition() == 0 && mHeadView.getTop() >= 0) {
						mStartY = ev.getY();
						// A pull during the spring back cancels it and keeps the heights saved by
						// the earlier pull. cancel also fires onAnimationEnd, which puts back the
						// original layout height.
						if (mAnimator != null && mAnimator.isRunning()) {
							mAnimator.cancel();
						} else {
							mHeadHeight = mHeadView.getHeight();
							mHeadLpHeight = mHeadView.getLayoutParams().height;
						}
					}
					break;
				}
				// The header grows by half the finger travel, never negative: a 100-pixel drag
				// adds 50.
				mPull = Math.max((int) (ev.getY() - mStartY) / 2, 0);
				if (mPull > 0) {
					setHeadHeight(mHeadHeight + mPull);
					// Consumed, so the list does not scroll while the header stretches.
					return true;
				}
				// The finger went back above its start, so the header returns to normal and
				// tracking stops until the top is reached again.
				setHeadHeight(mHeadLpHeight);
				mStartY = -1;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Copied before the fields are reset, because the decisions below need it.
				int pull = mPull;
				mStartY = -1;
				mPull = 0;
				if (pull > 0) {
					springBack();
					// Refresh needs a pull beyond mRefreshDistance and a real release; a cancelled
					// gesture only springs back. At density 2 the header must grow more than 120
					// pixels, which is more than 240 pixels of finger travel.
					if (pull > mRefreshDistance && ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
						mListener.onRefresh();
					}
					// 下拉用掉了这次手势，取消掉列表自己的点击
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				// Without a pull the up or cancel reaches ListView unchanged.
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeadHeight(int height) {
		ViewGroup.LayoutParams lp = mHeadView.getLayoutParams();
		// Skipping equal heights avoids a relayout on every move event.
		if (lp.height != height) {
			lp.height = height;
			mHeadView.setLayoutParams(lp);
		}
	}

	/** 头部弹回原来的高度 */
	private void springBack() {
		// Animates from the current layout height down to the measured height from before the
		// pull, over 200 ms.
		ValueAnimator animator = ValueAnimator.ofInt(mHeadView.getLayoutParams().height, mHeadHeight);
		mAnimator = animator;
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeadHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores the original layout-param value, such as WRAP_CONTENT, rather than
				// leaving a fixed pixel height.
				setHeadHeight(mHeadLpHeight);
			}
		});
		animator.start();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
