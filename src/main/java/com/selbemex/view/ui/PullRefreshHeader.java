/*
 * Builds a pull-to-refresh header in code and runs it as a four-state machine (done, pull,
 * release, refreshing) driven by the host view's touch events. The host passes each event to
 * onTouch along with whether a pull is allowed, then acts on the returned code. The header changes
 * only its own padding, arrow, spinner and text. Visible height is set through a negative top
 * padding: minus the content height hides the content and zero shows all of it. setRefreshing and
 * reset let callers enter the refreshing and idle states directly.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部（代码生成），SmartListView1 和 SmartScrollView 共用。
 * 可见高度用负的 paddingTop 控制：0 为隐藏，内容高度为完全显示。
 */
class PullRefreshHeader extends LinearLayout {

	/** onTouch 的返回值：没有用到事件 / 下拉中 / 头部刚开始露出 / 松手开始刷新 */
	static final int NONE = 0, PULLING = 1, SHOWN = 2, REFRESH = 3;

	/**
	 * Internal states; mState starts at STATE_DONE and is changed only inside setState.
	 */
	private static final int STATE_DONE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	private final ImageView mArrow;
	private final ProgressBar mProgress;
	private final TextView mStateText, mTimeText;
	/**
	 * Full height of the content row in px, 60dp times density, e.g. 120px at density 2; the pull
	 * distance is compared with it to switch to the release state.
	 */
	private final int mContentHeight;
	private int mState = STATE_DONE;
	/**
	 * Y of the first move of the current gesture, or -1 while no pull is tracked; it is taken on
	 * the first ACTION_MOVE, not on ACTION_DOWN.
	 */
	private float mStartY = -1;

	PullRefreshHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = (int) (60 * getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		mArrow = new ImageView(context);
		mArrow.setImageResource(android.R.drawable.arrow_down_float);
		content.addView(mArrow);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		content.addView(mProgress);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(mContentHeight / 4, 0, 0, 0);
		mStateText = new TextView(context);
		mTimeText = new TextView(context);
		mTimeText.setTextSize(12);
		mTimeText.setVisibility(View.GONE);
		texts.addView(mStateText);
		texts.addView(mTimeText);
		content.addView(texts);
		// Starts hidden, showing the idle arrow and text.
		reset();
	}

	/**
	 * 宿主在 onTouchEvent 里调用。canPull 为宿主已在顶部且允许下拉。
	 * 返回 NONE 以外的值时事件已被下拉使用。
	 */
	int onTouch(MotionEvent ev, boolean canPull) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			if (mState == STATE_REFRESHING || !canPull) {
				mStartY = -1;
				return NONE;
			}
			if (mStartY < 0) {
				mStartY = ev.getY();
			}
			// The cast applies to the parenthesised travel, then integer division halves it, e.g.
			// 241.7px of travel gives 241/2 = 120, so with a 120px content height the finger must
			// move about 240px before release is offered.
			int pull = (int) (ev.getY() - mStartY) / 2;
			// Moving back to or above the start point hides the header again and leaves the event
			// to the host.
			if (pull <= 0) {
				if (mState != STATE_DONE) {
					reset();
				}
				return NONE;
			}
			// SHOWN is returned only for the move that takes the header out of the idle state, so
			// the host reacts once per reveal.
			boolean first = mState == STATE_DONE;
			setVisibleHeight(pull);
			// Pulls beyond the content height are clamped in setVisibleHeight, but the state still
			// becomes release.
			setState(pull >= mContentHeight ? STATE_RELEASE : STATE_PULL);
			return first ? SHOWN : PULLING;
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mStartY = -1;
			// Only a real finger lift in the release state starts refreshing; a cancel in that
			// state just collapses.
			if (mState == STATE_RELEASE && action == MotionEvent.ACTION_UP) {
				setRefreshing();
				return REFRESH;
			}
			// An abandoned pull collapses but still reports PULLING, so the host treats the
			// gesture as used.
			if (mState == STATE_PULL || mState == STATE_RELEASE) {
				reset();
				return PULLING;
			}
		}
		return NONE;
	}

	/** 完全显示头部并置为“正在刷新” */
	void setRefreshing() {
		setVisibleHeight(mContentHeight);
		setState(STATE_REFRESHING);
	}

	/** 隐藏头部，回到初始状态 */
	void reset() {
		setVisibleHeight(0);
		setState(STATE_DONE);
	}

	boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	void setTime(String time) {
		mTimeText.setText(time);
		mTimeText.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
	}

	private void setVisibleHeight(int height) {
		// Top padding is min(height, content) minus content: with content 120, height 50 gives
		// -70, height 200 gives 0 and height 0 gives -120.
		setPadding(0, Math.min(height, mContentHeight) - mContentHeight, 0, 0);
	}

	private void setState(int state) {
		mState = state;
		mArrow.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		mArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
		mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// The arrow is rotated 180 degrees only in release; while refreshing, the spinner replaces
		// the arrow.
		mStateText.setText(state == STATE_REFRESHING ? "正在刷新..." : state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
	}
}
