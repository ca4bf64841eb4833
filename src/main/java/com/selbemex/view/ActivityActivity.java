/*
 * Hosts a three-page ViewPager of feed fragments, with a RadioGroup of tabs kept in step with the
 * pager and a title that changes per page. Tab clicks move the pager, and onPageSelected sets the
 * checked tab, the title and currentPosition; pages 1 and 2 start a login when the user is
 * offline. A broadcast receiver, registered in initData and unregistered in onDestroy, refreshes
 * the unread count on the third tab from GloableParams.noReadCountMe, and onResume does the same.
 * Back navigation finishes this screen, or returns to FragmentsController when it is the only
 * activity on the app's stack.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.app.CrafterApp;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.Login;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.base.BaseFragmentActivity;
import com.selbemex.view.fragment.FragmentActivityToAll;
import com.selbemex.view.fragment.FragmentActivityToMe;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

public class ActivityActivity extends BaseFragmentActivity {
	private RadioGroup mRadioGroup;
	public static final int ACTIVITY_TYPE_ALL = 0;
	public static final int ACTIVITY_TYPE_FRIEND = 1;
	private ViewPager vp_activity;
	private TextView tv_moduleTitle;
	private RadioButton buttonCallMe;
	/**
	 * Number of pager pages; it is also the offscreen limit, which keeps all three fragments alive
	 * once they are created.
	 */
	private final int TOTAL_COUNT = 3;
	private int currentPosition = 0;
	private NotificationBroadCastReceiver notifiReceiver;
	/**
	 * Last unread count copied from GloableParams.noReadCountMe when the tab label was refreshed.
	 */
	public int noReadCountMe;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_activity1);
	}

	@Override
	protected void initData() {
		notifiReceiver = new NotificationBroadCastReceiver();
		IntentFilter intentFilter = new IntentFilter(
				"com.selbemex.BroadCastAction.GETUI_ACTION");
		registerReceiver(notifiReceiver, intentFilter);
		
		// Opens the third page when launched with either extra; this relies on initView having
		// already assigned vp_activity.
		if (getIntent().getBooleanExtra("needJump", false)||getIntent().getBooleanExtra("notification_from_notification", false)) {
			vp_activity.setCurrentItem(2);
		}
	}
	
	/**
	 * Applies the same page-jump rule as initData to an intent delivered to an existing instance;
	 * the page change runs onPageSelected, which updates the tab and the title.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if(intent.getBooleanExtra("needJump", false)||intent.getBooleanExtra("notification_from_notification", false)){
			vp_activity.setCurrentItem(2);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.top_image_left).setOnClickListener(this);
		findViewById(R.id.top_image_right).setOnClickListener(this);

		// Each child of the group is cast to RadioButton, so the group must hold only
		// RadioButtons, ordered like the pager pages.
		int size = mRadioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
			button.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbtn_activity_all:
			// Checks the tab directly as well as moving the pager, so the tab state is set even
			// when the pager reports no page change.
			checkRadioButton(0);
			vp_activity.setCurrentItem(0);
			break;

		case R.id.rbtn_activity_friend:
			checkRadioButton(1);
			vp_activity.setCurrentItem(1);
			break;
		case R.id.rbtn_activity_call_me:
			checkRadioButton(2);
			vp_activity.setCurrentItem(2);
			break;
		case R.id.top_image_left:
			back();
			break;
			
		case R.id.top_image_right:
			Intent intent = new Intent();
			intent.setClass(context, ActivitySearch.class);
			ActivityHandover.startActivity((Activity) context, intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void initTitleView() {
		ImageView iv_topLeft = (ImageView) findViewById(R.id.top_image_left);
		ImageView iv_topRight = (ImageView) findViewById(R.id.top_image_right);
		tv_moduleTitle = (TextView) findViewById(R.id.tv_top_common_title);
		iv_topLeft.setVisibility(View.VISIBLE);
		iv_topLeft.setVisibility(View.VISIBLE);
		tv_moduleTitle.setText("全部动态");
	}

	@Override
	protected void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_activty_fun);
		buttonCallMe = (RadioButton) mRadioGroup
				.findViewById(R.id.rbtn_activity_call_me);
		
		// Highlights the first tab before the pager exists, which matches the pager's initial page
		// 0.
		checkRadioButton(0);
		vp_activity = (ViewPager) findViewById(R.id.vp_activity_activity);
		ActivityAdapter activityAdapter = new ActivityAdapter(
				getSupportFragmentManager());
		vp_activity.setAdapter(activityAdapter);
		vp_activity.setOffscreenPageLimit(TOTAL_COUNT);

		// Page index maps straight to tab index; pages 1 and 2 start the login flow when offline
		// but are still shown with their title.
		vp_activity.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				checkRadioButton(position);
				if (position == 0) {
					tv_moduleTitle.setText("全部动态");
				} else if (1 == position) {
					if (!GloableParams.isOnLine()) {
						Login.gotoLogin(ActivityActivity.this, false);
					}
					tv_moduleTitle.setText("好友动态");
				} else {
					if (!GloableParams.isOnLine()) {
						Login.gotoLogin(ActivityActivity.this, false);
					}
					tv_moduleTitle.setText("@我的");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Checks the tab whose child index equals position and colors it dark orange, and resets every
	 * other tab to unchecked and white; a position outside the child range leaves all tabs
	 * unchecked.
	 */
	private void checkRadioButton(int position) {
		int size = mRadioGroup.getChildCount();
		for (int i = 0; i < size; i++) {
			RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
			if (i == position) {
				button.setChecked(true);
				button.setTextColor(context.getResources().getColor(
						R.color.dark_orange));
			} else {
				button.setChecked(false);
				button.setTextColor(context.getResources()
						.getColor(R.color.white));
			}
		}
	}

	@Override
	protected void stopTask() {

	}

	@Override
	protected void onDestroy() {
		if (notifiReceiver != null) {
			unregisterReceiver(notifiReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Runs on each broadcast with the action registered in initData. It labels the third tab with
	 * its base text plus the count in parentheses, for example the base text followed by (3), or
	 * with the base text alone when the count is 0.
	 */
	private class NotificationBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			noReadCountMe = GloableParams.noReadCountMe;
			if (noReadCountMe != 0) {
				buttonCallMe.setText(getString(R.string.activity_call_me) + "("
						+ noReadCountMe + ")");
			} else {
				buttonCallMe.setText(getString(R.string.activity_call_me));
			}
		}

	}

	/**
	 * Same relabelling as the receiver, called from onResume so the count is current whenever the
	 * screen comes back to the foreground.
	 */
	public void initTitleData() {
		noReadCountMe = GloableParams.noReadCountMe;
		if (noReadCountMe != 0) {
			buttonCallMe.setText(getString(R.string.activity_call_me) + "("
					+ noReadCountMe + ")");
		} else {
			buttonCallMe.setText(getString(R.string.activity_call_me));
		}
	}

	@Override
	protected void onResume() {
		initTitleData();
		super.onResume();
	}

	/**
	 * Builds each page on demand in getItem. Pages 0 and 1 are both FragmentActivityToAll and
	 * differ only in the URL and the activityType argument; page 2 is a FragmentActivityToMe that
	 * gets only a URL.
	 */
	private class ActivityAdapter extends FragmentStatePagerAdapter {

		public ActivityAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment;
			Bundle bundle = new Bundle();
			if (position == 0) {
				baseFragment = new FragmentActivityToAll();
				bundle.putString("constantUrl",
						"http://www.crafts.example/index.php?m=Mob_User&a=dynamic");
				bundle.putInt("activityType", ACTIVITY_TYPE_ALL);
				baseFragment.setArguments(bundle);
			} else if (1 == position) {
				baseFragment = new FragmentActivityToAll();
				bundle.putString("constantUrl",
						"http://www.crafts.example/index.php?m=Mob_User&a=friends");
				bundle.putInt("activityType", ACTIVITY_TYPE_FRIEND);
				baseFragment.setArguments(bundle);
			} else {
				baseFragment = new FragmentActivityToMe();
				bundle.putString("constantUrl",
						"http://www.crafts.example/index.php?m=Mob_notice&a=tome");
				baseFragment.setArguments(bundle);
			}

			return baseFragment;
		}

		@Override
		public int getCount() {
			return TOTAL_COUNT;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}
	}

	/**
	 * Finishes directly when other activities remain on the application's stack; otherwise it
	 * first starts FragmentsController with a slide-from-left transition, so leaving this screen
	 * lands on the main screen.
	 */
	private void back() {
		if (((CrafterApp) getApplication()).getActivityStackSize() > 1) {
			finish();
		} else {
			Intent toMain = new Intent(this, FragmentsController.class);
			this.startActivity(toMain);
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}
	
	/**
	 * The back key goes through back() and is consumed; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the page last reported by onPageSelected, which is 0 until the page changes.
	 */
	public int getCurrentPosition(){
		return currentPosition;
	}

}
