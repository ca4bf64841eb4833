package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * Stand-in for the pull-to-refresh library's PullToRefreshGridView: a framework GridView that fills the view and
 * takes the grid attributes of the XML element (numColumns, spacing, ...). Besides the pull gestures of
 * PullToRefreshBase, a scroll that stops with the last row in view calls onPullUpToRefresh.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This starts a pull-up refresh just because scrolling stopped at the end; in the
				// library, reaching the end only reaches OnLastItemVisibleListener, and a pull-up
				// refresh needs a pull.
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					pullUp();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context, attrs);
		// id 留给外层，避免两个 View 同 id
		grid.setId(View.NO_ID);
		return grid;
	}

	@Override
	protected boolean isReadyForPullDown() {
		GridView grid = getRefreshableView();
		return grid.getChildCount() == 0
				|| grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		GridView grid = getRefreshableView();
		int count = grid.getChildCount();
		return count == 0 || grid.getLastVisiblePosition() == grid.getCount() - 1
				&& grid.getChildAt(count - 1).getBottom() <= grid.getHeight() - grid.getPaddingBottom();
	}
}
