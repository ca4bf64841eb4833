/*
 * Message center with three tabs (private letters, comments, replies) kept in a ViewPager, plus a
 * RadioGroup whose child i stands for page i. A launch or new intent chooses the starting tab from
 * its notification type. Unread counts from GloableParams are written into the tab titles on
 * resume and on each push broadcast. Pages are created lazily by the adapter, kept in the pages
 * array, and torn down in stopTask.
 */
package com.selbemex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selbemex.ConstantValue;
import com.selbemex.GloableParams;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.page.BasePage;
import com.selbemex.view.page.PageCommonet;
import com.selbemex.view.page.PagePersonalLetter;
import com.wowsai.crafter4Android.hd.R;

/**
 * 消息中心：私信、评论、回复三个标签页
 */
public class ActivityNotificaiton extends BaseActivity {
	/**
	 * These indices are used both as ViewPager positions and as indexes into pages and the radio
	 * children.
	 */
	private static final int TAB_LETTER = 0;
	private static final int TAB_COMMENT = 1;
	private static final int TAB_REPLY = 2;
	private RadioGroup mRadioGroup;
	private ViewPager vp_notification;
	/**
	 * Filled on first display by the adapter and kept for the life of the activity.
	 */
	private BasePage[] pages = new BasePage[3];
	private NotificationBroadCastReceiver notifiReceiver;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_notification_center);
	}

	@Override
	protected void initTitleView() {
		((TextView) findViewById(R.id.tv_top_common_title)).setText("消息中心");
	}

	@Override
	protected void initView() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_notification_fun);
		vp_notification = (ViewPager) findViewById(R.id.vp_notification);
		vp_notification.setAdapter(new NotificationAdapter());
		// With a limit of 3 all pages stay attached once created, so swiping does not recreate or
		// reload them.
		vp_notification.setOffscreenPageLimit(pages.length);
		// Keeps the radio buttons in step when the user swipes.
		vp_notification.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				checkRadioButton(position);
			}
		});
	}

	@Override
	protected void initData() {
		notifiReceiver = new NotificationBroadCastReceiver();
		// Each matching broadcast only refreshes the tab titles; the pages are not reloaded.
		registerReceiver(notifiReceiver, new IntentFilter(ConstantValue.BroadCastAction.GETUI_ACTION));
		showTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showTab(intent);
	}

	/**
	 * 按推送类型打开对应的标签页
	 */
	private void showTab(Intent intent) {
		// A missing type falls back to the message type, which opens the letter tab; any type
		// other than comment or reply also lands there.
		int type = intent.getIntExtra(ConstantValue.IntentExtraKey.EXTRA_NOTIFICATION_TYPE,
				ConstantValue.NotificationType.NOTIFICATION_TYPE_MSG);
		int tab = TAB_LETTER;
		if (type == ConstantValue.NotificationType.NOTIFICATION_TYPE_COMMENT) {
			tab = TAB_COMMENT;
		} else if (type == ConstantValue.NotificationType.NOTIFICATION_TYPE_REPLY) {
			tab = TAB_REPLY;
		}
		vp_notification.setCurrentItem(tab);
		// Called directly because setCurrentItem on the already current page, such as the first
		// page at launch, does not notify the page change listener.
		checkRadioButton(tab);
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.top_image_left).setOnClickListener(this);
		// Each radio child routes to onClick, which maps its id to a page.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			mRadioGroup.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_image_left:
			finish();
			break;
		case R.id.rbtn_notification_letter:
			vp_notification.setCurrentItem(TAB_LETTER);
			break;
		case R.id.rbtn_notification_comment:
			vp_notification.setCurrentItem(TAB_COMMENT);
			break;
		case R.id.rbtn_notification_reply:
			vp_notification.setCurrentItem(TAB_REPLY);
			break;
		default:
			break;
		}
	}

	/**
	 * Relies on child i of the group being the button for page i; the selected one turns dark
	 * orange and the others white.
	 */
	private void checkRadioButton(int position) {
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			RadioButton button = (RadioButton) mRadioGroup.getChildAt(i);
			button.setChecked(i == position);
			button.setTextColor(getResources().getColor(
					i == position ? R.color.dark_orange : R.color.white));
		}
	}

	/**
	 * 标签上显示各类未读数
	 */
	public void initTitleData() {
		setTabTitle(R.id.rbtn_notification_letter, "私信", GloableParams.noReadCountLetter);
		setTabTitle(R.id.rbtn_notification_comment, "评论", GloableParams.noReadCountCom);
		setTabTitle(R.id.rbtn_notification_reply, "回复", GloableParams.noReadCountReply);
	}

	/**
	 * A count of 0 shows the bare title; 3 shows, for example, 私信(3).
	 */
	private void setTabTitle(int id, String title, int count) {
		((RadioButton) findViewById(id)).setText(count != 0 ? title + "(" + count + ")" : title);
	}

	@Override
	protected void onResume() {
		// Titles are refreshed on every return to the screen, since counts may have changed
		// elsewhere.
		initTitleData();
		super.onResume();
	}

	/**
	 * 私信对话返回后刷新私信列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child activity triggers a reload of the letter page, whatever the request
		// or result code; the page is skipped if it was never created.
		super.onActivityResult(requestCode, resultCode, data);
		if (pages[TAB_LETTER] != null) {
			pages[TAB_LETTER].onLoadData();
		}
	}

	@Override
	protected void stopTask() {
		// Only pages that were actually created are torn down.
		for (BasePage page : pages) {
			if (page != null) {
				page.onDestory();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initData.
		if (notifiReceiver != null) {
			unregisterReceiver(notifiReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Registered for the push action; it updates titles only.
	 */
	private class NotificationBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			initTitleData();
		}
	}

	/**
	 * Serves the cached page views; a page object is its own key, so isViewFromObject compares
	 * identity.
	 */
	private class NotificationAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// First display builds the page, then calls onStart before onLoadData; later calls
			// reuse it without loading again.
			if (pages[position] == null) {
				if (position == TAB_LETTER) {
					pages[position] = new PagePersonalLetter(context, R.layout.crafter_notification_page);
				} else if (position == TAB_COMMENT) {
					pages[position] = new PageCommonet(context, R.layout.crafter_notification_page,
							"http://www.crafts.example/index.php?m=Mob_notice&a=comment");
				} else {
					pages[position] = new PageCommonet(context, R.layout.crafter_notification_page,
							"http://www.crafts.example/index.php?m=Mob_notice&a=reply");
				}
				pages[position].onStart();
				pages[position].onLoadData();
			}
			// Attaches the cached page each time; destroyItem detaches it but leaves it in pages.
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
