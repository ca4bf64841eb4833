/*
 * A vertical ScrollView that takes over a touch gesture only when the finger has moved clearly
 * more vertically than horizontally, so sideways or small drags stay with its children. The start
 * point is recorded on ACTION_DOWN, compared on each ACTION_MOVE and reset on ACTION_UP.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 用于展示过大的webview的ScrollView （不提供横向滑动）(包含标签的会出现）
 *
 */
public class BigWSScrollView extends ScrollView
{

	private int startX ; 
	private int startY ; 
	
	public BigWSScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public BigWSScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BigWSScrollView(Context context)
	{
		super(context);
	}
	

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
         // The superclass result is discarded; the value returned depends only on the switch
         // below.
         super.onInterceptTouchEvent(ev);
         boolean intercepted = false ; 
         switch (ev.getAction()) {
 		case MotionEvent.ACTION_DOWN:
 			startX = (int)ev.getX() ; 
 			startY = (int)ev.getY() ; 
 			intercepted = false ; 
 			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int)ev.getX() ; 
			int moveY = (int)ev.getY() ; 
			int xSub = Math.abs(moveX-startX) ; 
			int ySub = Math.abs(moveY-startY) ; 
			// Vertical travel must exceed horizontal travel by more than 20 pixels, e.g. dx=10 and
			// dy=31 intercepts but dy=30 does not.
			if(ySub > xSub + 20){
				intercepted = true ; 
			}else{
				intercepted = false ; 
			}
			break;
		case MotionEvent.ACTION_UP:
			startX = 0 ; 
			startY = 0 ; 
			intercepted = false ; 
			break;
		default:
			break;
		}
         return intercepted ; 
    }

}
