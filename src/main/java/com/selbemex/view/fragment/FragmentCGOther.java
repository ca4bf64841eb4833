/*
 * Supplies a guide-creation step that only inflates the shared step layout; every other override
 * has an empty body, so it holds no state, handles no messages or clicks and never signals the
 * next-step listener.
 */
package com.selbemex.view.fragment;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.selbemex.view.base.CGBaseFragment;
import com.wowsai.crafter4Android.hd.R;

public class FragmentCGOther extends CGBaseFragment {

	@Override
	public void doResult(Message message) {


	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		View contentView = inflater.inflate(
				R.layout.crafter_cguide_step, null);
		return contentView;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {

	}
	
	@Override
	public void changeNextBtState() {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onfragResume() {

	}

	@Override
	public void onfragPause() {

	}

}
