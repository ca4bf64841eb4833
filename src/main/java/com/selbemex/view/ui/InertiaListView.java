/*
 * A list view that takes a drag from its children once the finger has moved more than 15 pixels
 * vertically, except while the move is in the rightmost third of the window width, where children
 * keep the events. startY is set on ACTION_DOWN and reset on ACTION_UP; the window width comes
 * from the application object.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selbemex.app.CrafterApp;
import com.selbemex.view.ui.slideexpandable.ActionSlideExpandableListView;

/**
 * 带有惯性滚动效果的listview（加滑动屏幕 1/3 的判定） 
 *
 */
public class InertiaListView extends ActionSlideExpandableListView
{

	private CrafterApp app ;
	private Context context ; 
	private float startY ; 
	
	public InertiaListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.context = context ; 
		// The application context must be a CrafterApp, otherwise this cast throws.
		app = (CrafterApp)context.getApplicationContext() ; 
	}

	public InertiaListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context ; 
		app = (CrafterApp)context.getApplicationContext() ; 
	}

	public InertiaListView(Context context)
	{
		super(context);
		this.context = context ; 
		app = (CrafterApp)context.getApplicationContext() ; 
	}
	

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	super.onInterceptTouchEvent(ev);
        boolean intercepted = false;
        switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY() ; 
			break;
		case MotionEvent.ACTION_MOVE:
			// 分析手指坐标偏移 防止缓慢拖动发生的事件穿透
			float moveX = ev.getX() ; 
			// E.g. with winWidth 1200, any move with x above 800 is never intercepted.
			if(moveX > app.winWidth * 2 /3) { 
				intercepted = false ;  // 截获的事件在区域2/3外则直接交给子View处理(即防止抽屉被拖拽)
			}else{
				// 若子View为listview 则 防止Up事件穿透到下面
				float moveY = ev.getY() ; 
				float distanceY = moveY - startY ; 
				// Only vertical distance counts; horizontal travel inside the left two thirds does
				// not affect the decision.
				if( Math.abs(distanceY) > 15 ){
					intercepted = true ;
				}else{
					intercepted = false ; 
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			startY = 0 ; 
			intercepted = false ;
			break;
		default:
			break;
		}
        return intercepted;
    } 

}
