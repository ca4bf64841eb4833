/*
 * EditText that shows a clear icon as its right drawable only while it has focus and holds text. A
 * touch released over the right padding area empties it. It also forwards focus changes to an
 * optional listener and offers a shake animation for marking bad input.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除图标的EditText：有焦点且有内容时右边显示清除图标，点击图标清空内容。
 * 图标取布局里的 drawableRight，没有时用系统图标。
 */
public class ClearEditText extends EditText {

	/**
	 * Kept even while hidden, because updateClearIcon removes it from the compound drawables.
	 */
	private Drawable mClearDrawable;
	private MyFocusChangeListener mFocusListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of getCompoundDrawables is the right drawable, taken from the layout.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// setCompoundDrawables draws using the drawable's bounds, so the system icon needs
			// bounds before it can appear.
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		}
		updateClearIcon();
	}

	public void setMyFocusChangeListener(MyFocusChangeListener listener) {
		mFocusListener = listener;
	}

	/**
	 * 左右晃动的动画（输入有误时提示用）
	 * @param counts 晃动次数
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves the view 0 to 10 pixels sideways; CycleInterpolator repeats that counts times
		// within the 1000 ms, so counts 5 gives five shakes of 200 ms each.
		Animation animation = new TranslateAnimation(0, 10, 0, 0);
		animation.setInterpolator(new CycleInterpolator(counts));
		animation.setDuration(1000);
		return animation;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Typing into an empty field or deleting its last character shows or hides the icon.
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
		if (mFocusListener != null) {
			if (focused) {
				mFocusListener.onFoucusGet();
			} else {
				mFocusListener.onFoucusMiss();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getTotalPaddingRight includes the right drawable's width, so any release in that strip
		// clears the field while the icon is showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void updateClearIcon() {
		// 父类构造时 setText 也会走到这里，那时图标还没取到
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClearDrawable : null, d[3]);
	}

	public interface MyFocusChangeListener {
		void onFoucusMiss();

		void onFoucusGet();
	}
}
