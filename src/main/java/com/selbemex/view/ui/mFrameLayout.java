/*
 * Stretches a rounded background image while the user pulls down on this layout and restores it on
 * release. dispatchTouchEvent sees each event before the children. A press records the start Y
 * only if the layout's top edge is fully visible. Moves set the image's layout height to its
 * pressed height plus half the downward travel. A lift or cancel restores the layout-param height
 * captured at the press.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 个人主页顶部的布局：在它上面往下拉时，背景图（setChildView 传入）随手指变高，松手复原。
 * 只在完全露出（没有被上卷）时才拉伸；布局高度应为 wrap_content 才能跟着变高。
 */
public class mFrameLayout extends FrameLayout {

	private SmartRoundAngleImageView mChild;
	private float mStartY = -1;
	private int mChildHeight, mChildLpHeight;
	private final Rect mVisible = new Rect();

	public mFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildView(SmartRoundAngleImageView child) {
		mChild = child;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mChild != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				getLocalVisibleRect(mVisible);
				// -1 marks a gesture that began while the layout was partly scrolled off, so no
				// stretching happens.
				mStartY = mVisible.top == 0 ? ev.getY() : -1;
				mChildHeight = mChild.getHeight();
				mChildLpHeight = mChild.getLayoutParams().height;
				break;
			case MotionEvent.ACTION_MOVE:
				// Half the travel is added: a 200px image pulled 100px becomes 250px.
				int pull = (int) (ev.getY() - mStartY) / 2;
				if (mStartY >= 0 && pull > 0) {
					// 拉伸期间不让外层的ScrollView抢走事件
					getParent().requestDisallowInterceptTouchEvent(true);
					setChildHeight(mChildHeight + pull);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					// Restores the layout-param value, such as wrap_content, rather than the
					// measured pixel height.
					setChildHeight(mChildLpHeight);
				}
				mStartY = -1;
				break;
			}
		}
		// 按下时要接住事件，之后的移动才会传到这里
		return super.dispatchTouchEvent(ev) || mStartY >= 0;
	}

	private void setChildHeight(int height) {
		ViewGroup.LayoutParams lp = mChild.getLayoutParams();
		// Setting the layout params requests a new layout, so a wrap_content parent grows with the
		// image.
		lp.height = height;
		mChild.setLayoutParams(lp);
	}
}
