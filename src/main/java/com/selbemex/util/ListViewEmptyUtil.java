/*
 * Adds a centered text message to a ListView's parent and registers it as the list's empty view,
 * so the message appears when the adapter is empty or missing and hides otherwise.
 */
package com.selbemex.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wowsai.crafter4Android.hd.R;

/**
 * 
 * @text  ListViewEmptyUtil, 为ListView 添加空视图样式，包括文字提示 
 *
 */
public class ListViewEmptyUtil {
	
	/**
	 * 为ListView 设置一个空视图提示列表为空提示
	 * 
	 * @param context
	 * @param lv  	   父ListView 需要赋值给它
	 * @param textId
	 *            空视图内容 提示文字 R.string.xxx
	 * @param gravityCenter
	 *            true 表示文字居中显示，false表示文字位于中下方
	 */
	public static void setListEmptyView(Context context, ListView lv,
			int textId, boolean gravityCenter) {

		TextView emptyView = new TextView(context);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText(textId);
		emptyView.setTextColor(context.getResources().getColor(R.color.crafter_me_navigation_content));
		emptyView.setTextSize(16.0F);
		
		if(gravityCenter){//文字居中显示
			emptyView.setGravity(Gravity.CENTER);
		}else{//文字位于中下方
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		}
		
		// Starts hidden and is added to the list's parent, so the list must already be attached to
		// a ViewGroup; setEmptyView then toggles its visibility as the adapter's contents change.
		emptyView.setVisibility(View.GONE);
		((ViewGroup) lv.getParent()).addView(emptyView);
		lv.setEmptyView(emptyView);
	}
	
}
