/*
 * Holds registered ListViews, each paired with a target position, and smoothly scrolls every one
 * of them to its position whenever an ACTION_UP reaches the container. addListViewChild appends to
 * two parallel lists. The UP handling exists in both the intercept and the touch paths, so the
 * scroll runs whether the UP arrives through interception or through the container's own touch
 * handling.
 */
package com.selbemex.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * 此控件里可以放置ListView ， 在UP事件发生时， 将所有 ListView scroll 到 
 * 设置的 firstVisibility 的位置 
 * 
 *
 */
public class CascadListViewContainer extends RelativeLayout
{

	/**
	 * Parallel to firtPositions: the ListView at index i scrolls to the position at index i.
	 */
	private ArrayList<ListView> lists = new ArrayList<ListView>() ; 
	private ArrayList<Integer> firtPositions = new ArrayList<Integer>() ;
		
	public CascadListViewContainer(Context context)
	{
		super(context) ; 
	}
	public CascadListViewContainer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public CascadListViewContainer(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
        boolean intercepted = false;
        switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			if(lists != null && lists.size() > 0 ){
				int index = 0 ; 
				for(ListView lv : lists){
					lv.smoothScrollToPosition(firtPositions.get(index++)) ; 
				}
			}
			break;
		default:
			break;
		}
        // Always false, so children keep receiving the whole gesture.
        return intercepted;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(lists != null && lists.size() > 0 ){
				int index = 0 ; 
				for(ListView lv : lists){
					lv.smoothScrollToPosition(firtPositions.get(index++)) ; 
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
	/**
	 * Both lists grow together, keeping each position paired with its ListView.
	 */
	public void addListViewChild(int firstVisibilityPosition , ListView lv){
		firtPositions.add(firstVisibilityPosition) ; 
		lists.add( lv  )  ; 
	}
	

	
}
