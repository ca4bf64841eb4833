/*
 * Starts the search activity on top of the given activity through ActivityHandover, leaving the
 * caller open.
 */
package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;

import com.selbemex.view.ActivitySearch;

public class GoToSearch {

	/**
	 * 跳转到搜索页面，并不关闭当前页面
	 * 
	 * @param activity
	 */
	public static void gotoSearch(Activity activity) {
		Intent intent = new Intent(activity, ActivitySearch.class);
		ActivityHandover.startActivity(activity, intent);
	}
}
