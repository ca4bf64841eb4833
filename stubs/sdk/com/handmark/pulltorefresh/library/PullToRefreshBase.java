package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshBase: a LinearLayout holding one scrollable view that
 * fills it. Dragging down while that view is at its top calls onPullDownToRefresh; dragging up while it is at its
 * end calls onPullUpToRefresh. Either fires once, then no more until onRefreshComplete(). No header is drawn.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Called when the user pulls at the top or at the end. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final float threshold;
	private OnRefreshListener2<T> listener;
	private boolean pullEnabled = true;
	private boolean refreshing;
	private float lastY;
	/** A pull fired during the current gesture. */
	private boolean pulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 拉动超过 48dp 才算下拉/上拉
		threshold = 48 * context.getResources().getDisplayMetrics().density;
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 内边距已随 attrs 交给子 View，外层不再重复
		setPadding(0, 0, 0, 0);
	}

	/** Makes the scrollable child; the XML attributes are passed on to it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the child shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the child shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	/** Turns pulling (both ways) on or off. */
	public void setPullToRefreshEnabled(boolean enabled) {
		pullEnabled = enabled;
	}

	/** Ends the refresh, so the next pull fires again. */
	public void onRefreshComplete() {
		refreshing = false;
	}

	/** Calls onPullUpToRefresh once, unless pulling is off or a refresh is running. */
	protected void pullUp() {
		if (pullEnabled && !refreshing && listener != null) {
			refreshing = true;
			listener.onPullUpToRefresh(this);
		}
	}

	private void pullDown() {
		if (pullEnabled && !refreshing && listener != null) {
			refreshing = true;
			listener.onPullDownToRefresh(this);
		}
	}

	/**
	 * Watches the drag. The distance counts from where the child could no longer scroll that way, so scrolling to
	 * the top and going on pulling needs the full threshold. Returns true when a pull fires.
	 */
	private boolean trackPull(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = y;
			return false;
		}
		if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !pullEnabled || refreshing || listener == null) {
			return false;
		}
		float dy = y - lastY;
		if (dy > 0 && !isReadyForPullDown() || dy < 0 && !isReadyForPullUp()) {
			lastY = y;
		} else if (dy > threshold) {
			// This fires as soon as the drag passes the threshold, with the finger still down; the
			// library fires only after a pull past its threshold is released.
			pullDown();
			return true;
		} else if (dy < -threshold) {
			pullUp();
			return true;
		}
		return false;
	}

	/**
	 * Watched here rather than in onInterceptTouchEvent, because a scrolling child stops its parent from
	 * intercepting. Once a pull fires, the child gets a cancel and the rest of the gesture goes nowhere.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			pulled = false;
		}
		if (pulled) {
			return true;
		}
		if (trackPull(ev)) {
			pulled = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
