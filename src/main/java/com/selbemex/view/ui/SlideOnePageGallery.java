/*
 * A Gallery whose fling moves exactly one item, because every fling is turned into a left or right
 * directional key press instead of a velocity-based scroll.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 每次快速滑动只移动一项的Gallery（教程步骤一页一页地翻）。
 */
@SuppressWarnings("deprecation")
public class SlideOnePageGallery extends Gallery {

	public SlideOnePageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向右滑看上一项，向左滑看下一项
		onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		// super.onFling is never called, so no momentum scroll follows the one-item step.
		return true;
	}
}
