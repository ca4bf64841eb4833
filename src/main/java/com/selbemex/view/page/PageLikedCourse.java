/*
 * Subclass of BasePage whose click, view-loading, listener, data-loading and data-binding
 * overrides all have empty bodies, adding no behaviour.
 */
package com.selbemex.view.page;

import android.content.Context;
import android.view.View;

public class PageLikedCourse extends BasePage {

	public PageLikedCourse(Context context, int layout) {
		super(context, layout);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onLoadView() {

	}

	@Override
	protected void onSetListenner() {
	}

	@Override
	public void onLoadData() {
	}

	@Override
	protected void onSetData2View() {
		
	}

}
