/*
 * Placeholder page for the user center's own-published list: it extends BasePage and leaves every
 * lifecycle hook empty, so only its layout appears.
 */
package com.selbemex.view.page;

import android.content.Context;
import android.view.View;

/**
 * 用户中心-我发布的
 * 
 *
 */
public class PagePublishedByMe extends BasePage {

	
	public PagePublishedByMe(Context context, int layoutID) {
		super(context,layoutID);	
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
