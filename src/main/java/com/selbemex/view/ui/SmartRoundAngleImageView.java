/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view, with 8dp
 * corners.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角的ImageView（个人主页顶部的背景图）。
 */
public class SmartRoundAngleImageView extends ImageView {

	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public SmartRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Corner radius in px, e.g. 16px at density 2.
		mRadius = 8 * getResources().getDisplayMetrics().density;
		// 硬件加速在低版本上不支持 clipPath
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw from the current size, so it follows resizes, and the
		// clip is set before super.onDraw so the image is drawn inside the rounded shape.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
