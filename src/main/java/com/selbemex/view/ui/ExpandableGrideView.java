/*
 * GridView that measures to the full height of all its cells, so it does not scroll on its own
 * inside a scrolling parent.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部高度的GridView，放在ScrollView或ListView里时不再自己滚动。
 */
public class ExpandableGrideView extends GridView {

	public ExpandableGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2 keeps the size within the bits MeasureSpec allows
		// while letting the grid measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
