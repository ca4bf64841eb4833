/*
 * Placeholder page that inflates its layout through BasePage and leaves every lifecycle hook and
 * the click handler empty.
 */
package com.selbemex.view.page;

import android.content.Context;
import android.view.View;

public class PageAttention extends BasePage{

	public PageAttention(Context context, int layout) {
		super(context, layout);
	}

	@Override
	protected void onSetListenner() {

	}

	@Override
	protected void onLoadView() {

	}

	@Override
	public void onLoadData() {

	}

	@Override
	protected void onSetData2View() {

	}

	@Override
	public void onClick(View v) {
	}
}
