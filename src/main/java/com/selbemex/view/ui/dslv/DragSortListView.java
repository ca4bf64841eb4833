/*
 * A ListView that draws a floating image of one row while it is dragged and reports the final drop
 * and any removal to listeners. DragSortController calls startDrag, moveDrag, stopDrag and
 * removeItem. A drag lasts while a float bitmap is held, and the real row stays hidden meanwhile.
 * dispatchDraw paints the bitmap over the children at the height that tracks the finger.
 * Reordering or deleting the data is left to the listeners.
 */
package com.selbemex.view.ui.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序、可删除条目的ListView。触摸由 DragSortController 处理：
 * 按住拖动把手时条目的图像跟着手指移动，松手时回调 DropListener.drop(from, to)；
 * 点击删除按钮回调 RemoveListener.remove(which)。
 */
public class DragSortListView extends ListView {

	private DragSortController mFloatViewManager;
	private boolean mDragEnabled = true;
	private DropListener mDropListener;
	private RemoveListener mRemoveListener;

	/** 拖动中的条目、它的图像、图像顶部位置、手指到条目顶部的距离 */
	private View mDragRow;
	private Bitmap mFloatBitmap;
	private int mFrom, mFloatY, mDragOffset;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFloatViewManager(DragSortController manager) {
		mFloatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		mDragEnabled = enabled;
	}

	public void setDropListener(DropListener listener) {
		mDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		mRemoveListener = listener;
	}

	/** 按在拖动把手或删除按钮上时，整个手势交给控制器（即使按下的子View可点击） */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Claiming the press sends the gesture to the list's own touch handling, where the
		// controller set with setOnTouchListener receives it, even over clickable children.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mFloatViewManager != null
				&& mFloatViewManager.isOnControl(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	boolean isDragging() {
		// The dragging state is tied to the bitmap: startDrag sets it and stopDrag clears it.
		return mFloatBitmap != null;
	}

	/** 开始拖动 position 处的条目，y 为手指位置 */
	void startDrag(int position, int y) {
		if (!mDragEnabled || mFloatViewManager == null) {
			return;
		}
		// Only a visible row can be dragged; its child index is the position minus the first
		// visible position.
		mDragRow = getChildAt(position - getFirstVisiblePosition());
		mFloatBitmap = mFloatViewManager.onCreateFloatView(mDragRow);
		mFrom = position;
		mFloatY = mDragRow.getTop();
		// Keeps the finger's offset inside the row, e.g. finger y 230 on a row with top 200 gives
		// 30, so moveDrag draws the image at y minus 30 without a jump.
		mDragOffset = y - mFloatY;
		// The row is hidden, not removed, so its gap stays in the layout while its image floats.
		mDragRow.setVisibility(View.INVISIBLE);
		invalidate();
	}

	void moveDrag(int y) {
		mFloatY = y - mDragOffset;
		invalidate();
	}

	/** 结束拖动；drop 为 true 时回调 drop(from, 手指下的位置) */
	void stopDrag(int y, boolean drop) {
		mDragRow.setVisibility(View.VISIBLE);
		mFloatBitmap = null;
		invalidate();
		// The target is the first visible child whose bottom is below the finger, e.g. bottoms
		// 100, 200, 300 with first visible 5 and y 150 give 6; past the last child the last
		// visible position is used.
		int to = getLastVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				to = getFirstVisiblePosition() + i;
				break;
			}
		}
		if (drop && mDropListener != null) {
			mDropListener.drop(mFrom, to);
		}
	}

	void removeItem(int which) {
		if (mRemoveListener != null) {
			mRemoveListener.remove(which);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the floating row appears on top, at x 0.
		if (mFloatBitmap != null) {
			canvas.drawBitmap(mFloatBitmap, 0, mFloatY, null);
		}
	}

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}
}
