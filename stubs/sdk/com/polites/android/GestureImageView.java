package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Stand-in for the gesture image library's GestureImageView: an ImageView that shows its picture fitted and
 * centred, zooms it with two fingers (1x to 4x of the fitted size) and drags it while zoomed in. A tap that does
 * not move is a click.
 */
public class GestureImageView extends ImageView {

	/**
	 * This limit is fixed here; the library reads its limits from the min-scale and max-scale
	 * attributes.
	 */
	private static final float MAX_ZOOM = 4f;

	private final ScaleGestureDetector scaleDetector;
	private final int touchSlop;
	/** Scale relative to the fitted picture. */
	private float zoom = 1f;
	private float downX, downY, lastX, lastY;
	private boolean moved;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
				if (newZoom == 1f) {
					fit();
				} else {
					Matrix m = new Matrix(getImageMatrix());
					m.postScale(newZoom / zoom, newZoom / zoom, detector.getFocusX(), detector.getFocusY());
					setImageMatrix(m);
					zoom = newZoom;
				}
				return true;
			}
		});
	}

	/** Fits the picture into the view, centred, and resets the zoom. */
	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(m);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = lastY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 剩下的手指成为第 0 个，从它的位置接着拖
			int rest = ev.getActionIndex() == 0 ? 1 : 0;
			lastX = ev.getX(rest);
			lastY = ev.getY(rest);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
				moved = true;
			}
			if (moved && zoom > 1f && ev.getPointerCount() == 1) {
				Matrix m = new Matrix(getImageMatrix());
				m.postTranslate(ev.getX() - lastX, ev.getY() - lastY);
				setImageMatrix(m);
			}
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		return true;
	}
}
