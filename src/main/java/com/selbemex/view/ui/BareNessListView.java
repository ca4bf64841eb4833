/*
 * ListView that measures to the full height of all its rows, so it does not scroll on its own
 * inside a scrolling parent.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部高度的ListView，放在ScrollView里时不再自己滚动。
 */
public class BareNessListView extends ListView {

	public BareNessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Replaces the parent's height limit with AT_MOST of Integer.MAX_VALUE >> 2, which leaves
		// the top two bits of the spec for the mode, so ListView measures every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
