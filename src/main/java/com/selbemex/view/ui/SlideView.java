/*
 * A horizontal row with its content on the left and a fixed-width strip of edit and delete buttons
 * just past its right edge; dragging left scrolls the row itself to reveal the strip.
 * onInterceptTouchEvent and onTouchEvent share the down position and the dragging flag. A mostly
 * horizontal move beyond touch slop starts a drag, a lift after a drag snaps the row open or shut,
 * and a lift with no drag goes to the parent list as an item click. A Scroller animates the snap
 * and is read back in computeScroll. When serialized, the view writes a placeholder that reads
 * back as null.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.wowsai.crafter4Android.hd.R;

import java.io.Serializable;

/**
 *
 *         Description: 可左滑的列表行。内容在左，向左滑动露出右侧的操作项（R.id.holder，内含 R.id.modify
 *         和 R.id.delete）。滑动状态通过 OnSlideListener 报告：0 已收起，1 开始滑动，2 操作项已展开。
 *         没有拖动的点击交给所在的列表（performItemClick）。
 *         BaseBean 持有它：一个 View 不能随 bean 序列化，所以写出时换成一个读回为 null 的占位。
 */
public class SlideView extends LinearLayout implements Serializable {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	/**
	 * 放内容的容器
	 */
	private transient FrameLayout mViewContent;
	/**
	 * Drives the snap animation started by smoothScrollTo; down() stops it so a new touch takes
	 * over from the current offset.
	 */
	private transient Scroller mScroller;
	private transient OnSlideListener mOnSlideListener;
	/**
	 * 操作项的宽度（px），也是最大滑动距离
	 */
	private transient int mHolderWidth;
	/**
	 * System touch slop in px; horizontal movement must exceed it before a drag starts.
	 */
	private transient int mTouchSlop;
	private transient float mDownX;
	private transient float mDownY;
	/**
	 * X of the last handled move, so scrolling follows the delta between consecutive moves rather
	 * than the distance from the down point.
	 */
	private transient float mLastX;
	private transient boolean mDragging;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		// The default strip width is 120dp.
		this(context, 120);
	}

	/**
	 * @param holderWidthDp 操作项的宽度（dp）
	 */
	public SlideView(Context context, int holderWidthDp) {
		super(context);
		setOrientation(HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Dp to px, e.g. 120dp at density 1.5 gives 180px; this is both the strip width and the
		// scroll limit.
		mHolderWidth = Math.round(holderWidthDp * getResources().getDisplayMetrics().density);

		mViewContent = new FrameLayout(context);
		addView(mViewContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout holder = new LinearLayout(context);
		holder.setId(R.id.holder);
		// Edit and delete split the strip equally through zero width and weight 1 each.
		holder.addView(action(context, R.id.modify, "编辑", Color.GRAY),
				new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		holder.addView(action(context, R.id.delete, "删除", Color.RED),
				new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		// 操作项排在内容右边（屏幕外），向左滚动时露出
		addView(holder, new LayoutParams(mHolderWidth, LayoutParams.MATCH_PARENT));
	}

	private static TextView action(Context context, int id, String text, int color) {
		TextView tv = new TextView(context);
		tv.setId(id);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(color);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setContentView(View view) {
		// Any previous content is dropped, so the row holds a single content view.
		mViewContent.removeAllViews();
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起操作项
	 */
	public void shrink() {
		// A row that is already closed starts no animation.
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		// The gesture is taken from child views only once a drag has started, so a plain tap still
		// reaches the children.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			down(ev);
			// Consuming the down is what delivers the rest of the gesture here when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDrag(ev)) {
				// Scroll grows as the finger moves left: with scrollX 40, last X 300 and new X 280
				// the target is 60, then it is clamped to 0..mHolderWidth.
				int x = Math.round(getScrollX() + mLastX - ev.getX());
				scrollTo(Math.max(0, Math.min(mHolderWidth, x)), 0);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				settle();
			} else {
				// This view consumes all its touches, so a tap that never became a drag is
				// forwarded as a list item click.
				clickInList();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settle();
			}
			return true;
		}
		return true;
	}

	private void down(MotionEvent ev) {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
		mDragging = false;
	}

	/**
	 * 横向移动超过 touchSlop 时开始拖动，并不让列表再拦截这次触摸
	 */
	private boolean checkDrag(MotionEvent ev) {
		if (!mDragging) {
			float dx = Math.abs(ev.getX() - mDownX);
			// The move must be more horizontal than vertical, which leaves vertical list scrolling
			// in charge of steep gestures.
			if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
				mDragging = true;
				// Restarting the last X here stops the slop distance from jerking the row when the
				// drag begins.
				mLastX = ev.getX();
				ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				notifySlide(SLIDE_STATUS_START_SCROLL);
			}
		}
		return mDragging;
	}

	/**
	 * 松手时滑过一半就展开，否则收起
	 */
	private void settle() {
		mDragging = false;
		// Half-way rule: with a 180px strip, scrollX 91 opens and 90 closes.
		boolean open = getScrollX() > mHolderWidth / 2;
		smoothScrollTo(open ? mHolderWidth : 0);
		// The listener hears the final status as the animation starts, not when it ends.
		notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
	}

	private void clickInList() {
		if (getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) getParent();
			// A view that is not in the list yields INVALID_POSITION, and then no click is sent.
			int position = list.getPositionForView(this);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, position, list.getItemIdAtPosition(position));
			}
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int dx = destX - getScrollX();
		// The duration is 3 ms per pixel, e.g. 180px takes 540 ms; invalidate leads to
		// computeScroll, which steps the animation.
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame copies the scroller's current offset and asks for another draw until the
		// animation finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Java serialization writes a Detached object in place of this view and its children.
	 */
	private Object writeReplace() {
		return new Detached();
	}

	/**
	 * 序列化时代替 SlideView，读回为 null
	 */
	private static class Detached implements Serializable {
		/**
		 * Deserialization swaps the placeholder for null, so a field that held the view reads back
		 * empty.
		 */
		private Object readResolve() {
			return null;
		}
	}
}
