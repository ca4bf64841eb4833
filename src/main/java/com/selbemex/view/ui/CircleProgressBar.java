/*
 * Draws a ring progress indicator with a grey full ring, an orange arc starting at the top and the
 * percentage as text in the middle. It is sized to the smaller of width and height, drawn from the
 * top-left corner.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条（上传图片时用），进度 0..100，中间显示百分比。
 */
public class CircleProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private final float mRingWidth;
	private int mProgress;

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The ring is 4dp wide: 8 pixels at density 2.
		mRingWidth = 4 * getResources().getDisplayMetrics().density;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		// Triggers onDraw with the new value.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// Insets by half the stroke so the stroke lies inside the square; with size 100 and width
		// 8 the oval spans 4..96.
		mOval.set(mRingWidth / 2, mRingWidth / 2, size - mRingWidth / 2, size - mRingWidth / 2);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRingWidth);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setColor(Color.rgb(0xff, 0x88, 0x00));
		// The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 25 sweeps 90
		// degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		// Text height scales with the view: size 100 gives 25-pixel text.
		mPaint.setTextSize(size / 4);
		// ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
		// the text's vertical middle sits on the center.
		canvas.drawText(mProgress + "%", size / 2, size / 2 - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}
}
