/*
 * Acts as the list's touch listener and turns its touches into drag, drop and remove calls on
 * DragSortListView. A press records which row's drag handle or remove button lies under the
 * finger, if any. Depending on the init mode, the drag starts at once or on the first move; later
 * moves follow the finger, a lift drops and a cancel abandons the drag. A lift on the same row's
 * remove button with no drag removes that row. The list also calls isOnControl to claim presses on
 * these controls and onCreateFloatView for the row image. Recorded positions last one gesture.
 */
package com.selbemex.view.ui.dslv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * DragSortListView 的触摸控制器（用 setOnTouchListener 和 setFloatViewManager 交给列表）：
 * 按住 setDragHandleId 的把手拖动排序，点击 setClickRemoveId 的按钮删除条目。
 */
public class DragSortController implements View.OnTouchListener {

	/** 拖动开始方式：按下把手即开始 / 按住把手移动后开始 */
	public static final int ON_DOWN = 0, ON_DRAG = 1;
	/** 删除方式：点击删除按钮 */
	public static final int CLICK_REMOVE = 0;

	private final DragSortListView mDslv;
	private int mDragHandleId, mClickRemoveId, mDragInitMode = ON_DOWN, mRemoveMode = CLICK_REMOVE;
	/**
	 * Sorting starts enabled and removal disabled until set otherwise.
	 */
	private boolean mRemoveEnabled, mSortEnabled = true;
	/** 本次按下的把手、删除按钮所在的条目 */
	private int mHandlePos = AdapterView.INVALID_POSITION, mRemovePos = AdapterView.INVALID_POSITION;

	public DragSortController(DragSortListView dslv) {
		mDslv = dslv;
	}

	public void setDragHandleId(int id) {
		mDragHandleId = id;
	}

	public void setClickRemoveId(int id) {
		mClickRemoveId = id;
	}

	public void setRemoveEnabled(boolean enabled) {
		mRemoveEnabled = enabled;
	}

	public void setSortEnabled(boolean enabled) {
		mSortEnabled = enabled;
	}

	public void setDragInitMode(int mode) {
		mDragInitMode = mode;
	}

	public void setRemoveMode(int mode) {
		mRemoveMode = mode;
	}

	/** 按下点是否落在把手或删除按钮上 */
	boolean isOnControl(MotionEvent ev) {
		// These are the same checks onTouch makes on ACTION_DOWN, so the list claims only the
		// presses the controller will treat as used.
		return (mSortEnabled && hitPosition(ev, mDragHandleId) != AdapterView.INVALID_POSITION)
				|| (mRemoveEnabled && mRemoveMode == CLICK_REMOVE
						&& hitPosition(ev, mClickRemoveId) != AdapterView.INVALID_POSITION);
	}

	/** 浮动条目的图像 */
	Bitmap onCreateFloatView(View row) {
		// Copies the row as currently drawn into an ARGB bitmap of its exact size.
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Handle and remove targets are recorded separately, so a press over both keeps both.
			mHandlePos = mSortEnabled ? hitPosition(ev, mDragHandleId) : AdapterView.INVALID_POSITION;
			mRemovePos = mRemoveEnabled && mRemoveMode == CLICK_REMOVE ? hitPosition(ev, mClickRemoveId)
					: AdapterView.INVALID_POSITION;
			// In ON_DRAG mode the drag waits for the first move.
			if (mHandlePos != AdapterView.INVALID_POSITION && mDragInitMode == ON_DOWN) {
				mDslv.startDrag(mHandlePos, y);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDslv.isDragging()) {
				mDslv.moveDrag(y);
			} else if (mHandlePos != AdapterView.INVALID_POSITION) {
				mDslv.startDrag(mHandlePos, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDslv.isDragging()) {
				mDslv.stopDrag(y, true);
			} else if (mRemovePos != AdapterView.INVALID_POSITION && mRemovePos == hitPosition(ev, mClickRemoveId)) {
				mDslv.removeItem(mRemovePos);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDslv.isDragging()) {
				mDslv.stopDrag(y, false);
			}
			break;
		}
		// Computed before the reset below, so the final lift or cancel of a used gesture is still
		// reported as consumed.
		boolean used = mHandlePos != AdapterView.INVALID_POSITION || mRemovePos != AdapterView.INVALID_POSITION;
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mHandlePos = mRemovePos = AdapterView.INVALID_POSITION;
		}
		return used;
	}

	/** 触摸点落在某条目里 id 为 viewId 的可见子View上时返回条目位置 */
	private int hitPosition(MotionEvent ev, int viewId) {
		int x = (int) ev.getX(), y = (int) ev.getY();
		// pointToPosition works in list coordinates, and the row's child index is its position
		// minus the first visible position.
		int position = mDslv.pointToPosition(x, y);
		if (position == AdapterView.INVALID_POSITION) {
			return position;
		}
		View view = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition()).findViewById(viewId);
		if (view == null || !view.isShown()) {
			return AdapterView.INVALID_POSITION;
		}
		// Window locations convert the control's bounds into list coordinates at any nesting
		// depth, e.g. a button at window x 500 in a list at window x 20 starts at list x 480.
		int[] viewLoc = new int[2], listLoc = new int[2];
		view.getLocationInWindow(viewLoc);
		mDslv.getLocationInWindow(listLoc);
		int left = viewLoc[0] - listLoc[0], top = viewLoc[1] - listLoc[1];
		boolean hit = x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
		return hit ? position : AdapterView.INVALID_POSITION;
	}
}
