/*
 * Main screen: a hidden left menu and one content area that shows the selected module. Menu taps
 * go through selectModule, which sends guests to login for user, notification and publish. Publish
 * and activity open separate activities; the others replace the content fragment through
 * switchContent. currentModule records the module on screen so that reselecting it only closes the
 * menu. A broadcast receiver refreshes the menu's user header and unread counts on login, logout,
 * profile and push events.
 */
package com.selbemex.view.mainmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selbemex.ConstantValue;
import com.selbemex.GloableParams;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.base.BaseFragmentActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

/**
 * 主界面：左侧滑动菜单 + 模块内容(ConstantValue.MODULE_*)
 */
public class FragmentsController extends BaseFragmentActivity {

	private View menu;
	private SmartImageView siv_menuUserPic;
	private TextView tv_menuUserName;
	private TextView tv_menuNotificationCount;
	private TextView tv_menuActivityCount;
	/**
	 * -1 means no module yet; switchContent sets it.
	 */
	private int currentModule = -1;
	private MenuBroadCastReceiver menuReceiver;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_main);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		menu = findViewById(R.id.ll_main_menu);
		siv_menuUserPic = (SmartImageView) findViewById(R.id.siv_menu_user_pic);
		tv_menuUserName = (TextView) findViewById(R.id.tv_menu_user_name);
		tv_menuNotificationCount = (TextView) findViewById(R.id.tv_menu_notification_count);
		tv_menuActivityCount = (TextView) findViewById(R.id.tv_menu_activity_count);
	}

	@Override
	protected void initData() {
		// All five actions lead to the same refresh of the header and counts.
		menuReceiver = new MenuBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConstantValue.BroadCastAction.LOGIN_ACTION);
		filter.addAction(ConstantValue.BroadCastAction.LOGOUT_ACTION);
		filter.addAction(ConstantValue.BroadCastAction.USERINFO_UPDATE);
		filter.addAction(ConstantValue.BroadCastAction.USERINFO_UPDATE_LEFTMENU);
		filter.addAction(ConstantValue.BroadCastAction.GETUI_ACTION);
		registerReceiver(menuReceiver, filter);
		updateUserView();
		updateMenuView();
		// Featured is shown first, so currentModule is never -1 after startup.
		switchContent(new FragmentDefaultHome(), ConstantValue.MODULE_FEATURED);
		// Runs after the default content is in place, so the create screen opens on top of it.
		handleCreateIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleCreateIntent(intent);
	}

	/**
	 * 草稿箱等空列表页带CREATE进入时直接开始创建教程
	 */
	private void handleCreateIntent(Intent intent) {
		// Starts creating only when CREATE is true and isPublished is absent or false.
		if (intent.getBooleanExtra("CREATE", false)
				&& !intent.getBooleanExtra("isPublished", false)) {
			selectModule(ConstantValue.MODULE_PUBLISH_GUIDE);
		}
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_menu_user).setOnClickListener(this);
		findViewById(R.id.tv_menu_featured).setOnClickListener(this);
		findViewById(R.id.tv_menu_guide).setOnClickListener(this);
		findViewById(R.id.ll_menu_notification).setOnClickListener(this);
		findViewById(R.id.ll_menu_activity).setOnClickListener(this);
		findViewById(R.id.tv_menu_publish_guide).setOnClickListener(this);
		findViewById(R.id.tv_menu_apps).setOnClickListener(this);
		findViewById(R.id.v_main_menu_shadow).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_menu_user:
			selectModule(ConstantValue.MODULE_USER);
			break;
		case R.id.tv_menu_featured:
			selectModule(ConstantValue.MODULE_FEATURED);
			break;
		case R.id.tv_menu_guide:
			selectModule(ConstantValue.MODULE_GUIDE);
			break;
		case R.id.ll_menu_notification:
			selectModule(ConstantValue.MODULE_NOTIFICATION);
			break;
		case R.id.ll_menu_activity:
			selectModule(ConstantValue.MODULE_ACTIVITY);
			break;
		case R.id.tv_menu_publish_guide:
			selectModule(ConstantValue.MODULE_PUBLISH_GUIDE);
			break;
		case R.id.tv_menu_apps:
			selectModule(ConstantValue.MODULE_APPS);
			break;
		// showMenu toggles, so with the menu open this closes it.
		case R.id.v_main_menu_shadow:
			showMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * 菜单选择模块：个人和通知需要登录，动态和发布教程是单独的页面
	 */
	private void selectModule(int module) {
		// Guests choosing a login-only module get the menu closed and the login screen, and
		// nothing else changes.
		switch (module) {
		case ConstantValue.MODULE_USER:
		case ConstantValue.MODULE_NOTIFICATION:
		case ConstantValue.MODULE_PUBLISH_GUIDE:
			if (!GloableParams.isOnLine()) {
				hideMenu();
				Login.gotoLogin(this);
				return;
			}
			break;
		default:
			break;
		}
		// Reselecting the current module closes the menu instead of rebuilding its fragment.
		if (module == currentModule) {
			hideMenu();
			return;
		}
		switch (module) {
		case ConstantValue.MODULE_USER:
			switchContent(new FragmentMe(), module);
			break;
		case ConstantValue.MODULE_FEATURED:
			switchContent(new FragmentDefaultHome(), module);
			break;
		case ConstantValue.MODULE_GUIDE:
			switchContent(new FragmentGuideHome(), module);
			break;
		case ConstantValue.MODULE_NOTIFICATION:
			switchContent(new FragmentNotification(), module);
			break;
		case ConstantValue.MODULE_APPS:
			switchContent(new FragmentAppShare(), module);
			break;
		// Activity and publish launch screens and leave currentModule as it was, so selecting them
		// again launches again.
		case ConstantValue.MODULE_ACTIVITY:
			hideMenu();
			ActivityHandover.startActivity(this, new Intent(this, ActivityActivity.class));
			break;
		case ConstantValue.MODULE_PUBLISH_GUIDE:
			hideMenu();
			ActivityHandover.startActivity(this, new Intent(this, ActivityCreateGuide.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 切换主界面显示的模块
	 */
	public void switchContent(Fragment fragment, int module) {
		// Set before the transaction, so a quick second select of the same module is already
		// treated as current.
		currentModule = module;
		// commitAllowingStateLoss avoids an exception if this runs after the activity state was
		// saved, for example from onNewIntent; the cost is that the change can be lost on restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_main_content, fragment).commitAllowingStateLoss();
		hideMenu();
	}

	/**
	 * 打开或关闭左侧菜单
	 */
	public void showMenu() {
		if (menu.getVisibility() == View.VISIBLE) {
			hideMenu();
		} else {
			// Counts are refreshed just before the menu appears, in case no broadcast arrived
			// since the last change.
			updateMenuView();
			menu.setVisibility(View.VISIBLE);
			menu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
		}
	}

	private void hideMenu() {
		menu.setVisibility(View.GONE);
	}

	/**
	 * 刷新菜单中的未读消息数
	 */
	public void updateMenuView() {
		showCount(tv_menuNotificationCount, GloableParams.noReadCount);
		showCount(tv_menuActivityCount, GloableParams.noReadCountMe);
	}

	private void showCount(TextView tv, int count) {
		tv.setText(String.valueOf(count));
		// Zero or negative counts hide the badge; positive ones show the number.
		tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 菜单顶部显示当前登录的用户
	 */
	private void updateUserView() {
		// Guests see the login label and the default header image in place of a name and avatar.
		if (GloableParams.isOnLine()) {
			tv_menuUserName.setText(GloableParams.userSimpleInfo.getUsername());
			siv_menuUserPic.setImageUrl(GloableParams.userSimpleInfo.getFace_pic(),
					ImageLoaderUtil.getHeaderOption());
		} else {
			tv_menuUserName.setText("登录");
			siv_menuUserPic.setImageResource(R.drawable.header_default);
		}
	}

	private class MenuBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUserView();
			updateMenuView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With the menu open, Back only closes it and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.getVisibility() == View.VISIBLE) {
			hideMenu();
			return true;
		}
		// Back with the menu closed also sends the finish broadcast before the default handling
		// closes this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 退出应用：关闭所有打开的界面
			sendBroadcast(new Intent(ConstantValue.ACTION_ACTIVITY_FINISH));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void stopTask() {
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initData.
		if (menuReceiver != null) {
			unregisterReceiver(menuReceiver);
		}
		super.onDestroy();
	}
}
