/*
 * An EditText with a tappable right-side drawable: a lift inside the right padding area, which
 * holds that drawable, calls the listener instead of reaching normal editing. If the layout sets
 * no right drawable, the system delete icon is added there and the other three drawables are kept.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 右边带图标的EditText，点击图标回调 OnIconClickListener.onRightIconClick()。
 * 图标取布局里的 drawableRight，没有时用系统的删除图标。
 */
public class SmartEditText extends EditText {

	private OnIconClickListener mListener;

	public SmartEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable[] d = getCompoundDrawables();
		// Index 2 is the right drawable, in left, top, right, bottom order.
		if (d[2] == null) {
			setCompoundDrawablesWithIntrinsicBounds(d[0], d[1],
					getResources().getDrawable(android.R.drawable.ic_delete), d[3]);
		}
	}

	public void setRightIconlistener(OnIconClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the drawable width and its padding, so the hit area runs
		// from there to the right border; with no listener every touch goes to normal editing.
		if (event.getAction() == MotionEvent.ACTION_UP && mListener != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			mListener.onRightIconClick();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public interface OnIconClickListener {
		void onRightIconClick();
	}
}
