/*
 * A ListView with a pull-to-refresh header as its first header row and an optional load-more
 * footer as its last footer. Each touch first goes to PullRefreshHeader.onTouch, which is told
 * whether pull refresh is on and the list is at its top. The returned code decides whether
 * onRefresh or the time listener fires and whether the list still handles the event. Load-more
 * starts on a footer click or on a lift at the list end after an upward drag longer than the
 * footer. mLoading blocks repeat loads until stopLoadMore.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的ListView。
 * 位置0总是下拉刷新头（所以条目位置要减1）；加载更多的底部在 setPullLoadEnable(true) 后显示，
 * 点击底部或在列表末尾上拉松手时调用 IXListViewListener.onLoadMore()。
 */
public class SmartListView1 extends ListView {

	private final PullRefreshHeader mHeader;
	private final LinearLayout mFooter;
	private final ProgressBar mFooterProgress;
	private final TextView mFooterText;
	private IXListViewListener mListener;
	private TimeSetListener mTimeSetListener;
	/**
	 * All three flags start false, so pull refresh stays off until setPullRefreshEnable(true).
	 */
	private boolean mEnablePullRefresh, mEnablePullLoad, mLoading;
	/**
	 * Y of the first event of the current gesture seen here, or -1 between gestures.
	 */
	private float mDownY = -1;

	public SmartListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new PullRefreshHeader(context);
		// Not selectable, so taps on the header give no item click.
		addHeaderView(mHeader, null, false);

		// 底部包一层，内容 GONE 时高度为0
		LinearLayout footerWrap = new LinearLayout(context);
		// When load-more is off only this inner footer is hidden; the wrapper stays in the list.
		mFooter = new LinearLayout(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterText = new TextView(context);
		mFooter.addView(mFooterProgress);
		mFooter.addView(mFooterText);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerWrap.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footerWrap, null, false);
		// The footer starts hidden and idle.
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning pull refresh off hides any shown header, including one that is refreshing.
			mHeader.reset();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Changing the setting also clears an ongoing load-more display.
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setmTimeSetListener(TimeSetListener listener) {
		mTimeSetListener = listener;
	}

	/** 设置刷新头里显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeader.setTime(time);
	}

	/**
	 * 从代码进入刷新状态：显示正在刷新的头部。不调用 onRefresh()，数据由调用者自己请求。
	 */
	public void setRefreshingState() {
		// Ignored while pull refresh is off.
		if (mEnablePullRefresh) {
			mHeader.setRefreshing();
		}
	}

	public void stopRefresh() {
		// Only a refreshing header is collapsed, so a pull in progress is not cut short.
		if (mHeader.isRefreshing()) {
			mHeader.reset();
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterText.setText("加载更多");
	}

	private void startLoadMore() {
		// Repeat clicks or pulls during a load are dropped until stopLoadMore clears the flag.
		if (mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Set from the first event of a gesture that arrives here, usually ACTION_DOWN.
		if (mDownY < 0) {
			mDownY = ev.getY();
		}
		// At top means the first row, the header, is shown and not scrolled above the list
		// padding; with no children the list is never at top.
		boolean atTop = getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getListPaddingTop();
		int result = mHeader.onTouch(ev, mEnablePullRefresh && atTop);
		if (result == PullRefreshHeader.SHOWN && mTimeSetListener != null) {
			mTimeSetListener.onPullToShowHead();
		} else if (result == PullRefreshHeader.REFRESH && mListener != null) {
			mListener.onRefresh();
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 在末尾上拉超过底部高度后松手：加载更多
			if (action == MotionEvent.ACTION_UP && mEnablePullLoad && result == PullRefreshHeader.NONE
					&& getLastVisiblePosition() == getCount() - 1 && mDownY - ev.getY() > mFooter.getHeight()) {
				startLoadMore();
			}
			mDownY = -1;
		}
		// Events the header did not use get normal list handling, including scrolling and clicks.
		if (result == PullRefreshHeader.NONE) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			// 下拉用掉了这次手势，取消掉列表自己的点击
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		// Events the header used are consumed here and never scroll the list.
		return true;
	}

	/** 下拉刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 刷新头开始露出时回调，调用者可在此 setRefreshTime */
	public interface TimeSetListener {
		void onPullToShowHead();
	}
}
