/*
 * Builds one cell of the photo grid in code: a center-cropped photo filling the cell and a small
 * orange square in the top-right corner that shows whether the photo is selected.
 */
package com.selbemex.photoaibum;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selbemex.util.DensityUtil;

/**
 * 照片网格中的一格：照片和选中标记
 */
public class PhotoGridItem extends RelativeLayout {
	public ImageView mPhoto;
	public ImageView mSelect;

	public PhotoGridItem(Context context) {
		super(context);
		mPhoto = new ImageView(context);
		mPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mPhoto, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mSelect = new ImageView(context);
		mSelect.setBackgroundColor(Color.rgb(255, 136, 0));
		// The marker is 20 dp square, converted to pixels for the current screen density.
		int size = DensityUtil.dip2px(context, 20);
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_TOP);
		addView(mSelect, lp);
		// A new cell starts unmarked; adapters then call setChecked with the photo's own state.
		setChecked(false);
	}

	public void setChecked(boolean checked) {
		mSelect.setVisibility(checked ? VISIBLE : GONE);
	}
}
