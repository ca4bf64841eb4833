/*
 * Shows the personal homepage screen: sets its layout and fills the shared title bar with a left
 * arrow, a settings icon on the right, both made visible, and the page title. The other lifecycle
 * hooks and clicks do nothing.
 */
package com.selbemex.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

public class ActivityMe extends BaseActivity {
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView tv_title;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_home1);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleView() {
		// Title bar views are looked up here rather than in initView, which stays empty.
		tv_title = (TextView) findViewById(R.id.tv_top_common_title);
		iv_left = (ImageView) findViewById(R.id.top_image_left);
		iv_right = (ImageView) findViewById(R.id.top_image_right);
		iv_left.setImageResource(R.drawable.crafter_cguide_lastarrow_yes_selector);
		iv_right.setImageResource(R.drawable.crafter_setting_menu);
		iv_left.setVisibility(View.VISIBLE);
		iv_right.setVisibility(View.VISIBLE);
		tv_title.setText("个人主页");

	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void stopTask() {

	}

	@Override
	public void onClick(View v) {

	}

}
