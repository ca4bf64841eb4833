/*
 * Settings screen. It shows the signed-in user's avatar and name, opens other screens from its
 * buttons, clears image caches in the background and logs the user out. Logout sends a server
 * request through AsynFillData, and the result reaches the handler as a message. On success the
 * handler clears the cookie store, the global user, and the stored preference keys chosen by login
 * type. For third-party logins it also revokes the platform authorization, then broadcasts the
 * logout. initData registers the Umeng social SSO handlers, and onActivityResult forwards
 * authorization results to them.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.CommonResp;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.selbemex.view.ui.smartimage.WebImage;
import com.selbemex.view.ui.smartimage.WebImageCache;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.wowsai.crafter4Android.hd.R;

/**
 * 设置项
 */
public class ActivityCrafterSetting extends BaseActivity {
	private String TAG = "ActivityCrafterSetting";

	private RelativeLayout rl_userInfo;// 用户信息
	private SmartImageView siv_header;
	private TextView tv_userName;

	private Button bt_share;// 分享按钮
	private ImageView iv_back;
	private TextView top_title;
	private WebImageCache webImageCache;

	private Button bt_clearCache;// 清除图片
	private Button bt_markToCommon;// 好评
	private Button bt_aboutUs;// 关于我们
	private Button bt_feedback;// 反馈
	private Button btn_logout;// 注销
	private Button bt_lookfor_friends;// 查找朋友
	private Button bt_modify_password;// 修改密码

	private LinearLayout ll_setting_logout_modify_frame;// 修改密码和注销界面

	/**
	 * The logout request. It is handed to the progress dialog and cancelled by stopTask.
	 */
	private MyHttpTask<String, Boolean> runningTask;

	/**
	 * Stored by the task before EXIT_SUCCESS is posted, so the handler reads the response from
	 * that same request.
	 */
	private CommonResp logOutResp;
	private Intent intent;

	private static final int EXIT_SUCCESS = 0;
	protected static final int EXIT_FAIL = 1;
	// 消息处理器
	private Handler handler = new Handler() {
		// Fetched on the first successful logout and reused after that.
		private SharedPreferences sp;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXIT_SUCCESS:
				// A null response only closes the dialog.
				if (logOutResp != null) {
					// 请求成功
					if (logOutResp.isStatus()) {
						HttpClientAdapter.clearCookieStore();
						//更新UI
						ll_setting_logout_modify_frame
								.setVisibility(View.GONE);
						siv_header.setImageResource(R.drawable.header_defaut_circle);
						tv_userName.setText("未登录");

						// loginType is read after this call, so the branches below depend on its
						// value at that point.
						GloableParams.logOutUser();
						if (sp == null) {
							sp = context.getSharedPreferences("user",
									Context.MODE_PRIVATE);
						}
						// 清除sp里的数据
						SharedPreferences.Editor ed = sp.edit();
						ed.remove("userId");
						ed.remove("noReadCount");
						// For loginType 104, the stored account credentials are removed. Any other
						// value removes the open-platform fields and the per-type key, so
						// loginType 101 removes "theKey101".
						if (104 == GloableParams.loginType) {
							// 清除本站账号登录用户的信息
							ed.remove("username");
							ed.remove("password");
							ed.remove("theKey");
							ed.remove("userPic");
						} else {
							// 清除第三方登录用户的信息
							ed.remove("open_uid");
							ed.remove("open_type");
							ed.remove("email");
							ed.remove("user_name");
							ed.remove("sex");
							ed.remove("userPic");
							ed.remove("theKey" + GloableParams.loginType);
						}
						// commit writes synchronously, before the logout broadcast is sent.
						ed.putInt("loginType", 99);
						ed.commit();

						// 本站账号登录状态
						if (104 == GloableParams.loginType) {
							// On this path the dialog is closed here. On the third-party path it
							// is closed in deleteOauth's onComplete.
							PromptManager.closeProgressDialog();
							// 发送登出广播
							BroadcastUtils.sendLogOutBroad(context);
						} else {// 第三方登录
							// 删除当前授权
							SHARE_MEDIA p = null;
							// Values 100 to 103 each pick a platform. Any other value leaves p
							// null, and it is passed to deleteOauth as is.
							if (100 == GloableParams.loginType) {
								p = SHARE_MEDIA.SINA;
							} else if (101 == GloableParams.loginType) {
								p = SHARE_MEDIA.TENCENT;
							} else if (102 == GloableParams.loginType) {
								p = SHARE_MEDIA.QQ;
							} else if (103 == GloableParams.loginType) {
								p = SHARE_MEDIA.DOUBAN;
							}

							deleteOauth(p);
							// 发送登出广播
							BroadcastUtils.sendLogOutBroad(context);
						}
					} else {
						// 返回信息异常
						if ("未登录".equals(logOutResp.getMsg())) {
							// A "not logged in" message sends the user to the login screen. Any
							// other message is shown as a toast.
							Login.gotoLogin((Activity) context,
									true);
						} else {
							Utils.showToastReal(context,
									logOutResp.getMsg(), 0);
						}
						PromptManager.closeProgressDialog();
					}
				} else {
					PromptManager.closeProgressDialog();
				}
				break;
			case EXIT_FAIL:
				Utils.showToast(context,
						getString(R.string.net_not_good), 0);
				PromptManager.closeProgressDialog();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Refreshes the header every time the screen resumes. When offline the frame is INVISIBLE,
		// so it still keeps its layout space.
		if (GloableParams.isOnLine()) {
			ll_setting_logout_modify_frame.setVisibility(View.VISIBLE);
			siv_header.setImageUrl(GloableParams.userSimpleInfo.getFace_pic(),
					ImageLoaderUtil.getCircleHeaderOption(100));
			tv_userName.setText(GloableParams.userSimpleInfo.getUsername());
		} else {
			ll_setting_logout_modify_frame.setVisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	// 分享配置
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_setting_new);
	}

	/**
	 * 删除授权
	 */
	private void deleteOauth(SHARE_MEDIA platform) {

		// The dialog is closed in onComplete whatever the status.
		mController.deleteOauth(context, platform,
				new SocializeListeners.SocializeClientListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, SocializeEntity entity) {

						PromptManager.closeProgressDialog();

					}
				});
	}

	@Override
	protected void initData() {
		/*** 使用新浪SSO **/
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		SocializeConfig config = mController.getConfig();
		config.addFollow(SHARE_MEDIA.SINA,
				"SINA_WEIBO_UID");
		// 获取微博关注结果。用户授权后，当用户关注成功时会回调。后台可以通过status来判断是否关注成功
		config.setOauthDialogFollowListener(new SocializeListeners.MulStatusListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(MultiStatus arg0, int arg1,
					SocializeEntity arg2) {
			}

		});
		/*** 设置腾讯微博SSO handler **/
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		/** 使用QQ平台登录授权 **/
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));

		// When online, the header is filled here as well as in onResume.
		if (GloableParams.isOnLine()) {
			siv_header.setImageUrl(GloableParams.userSimpleInfo.getFace_pic(),
					ImageLoaderUtil.getCircleHeaderOption(100));
			tv_userName.setText(GloableParams.userSimpleInfo.getUsername());
		}
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageView) this.findViewById(R.id.top_image_left);
		iv_back.setVisibility(View.VISIBLE);
		btn_logout = (Button) this.findViewById(R.id.setting_btn_logout);
		top_title = (TextView) this.findViewById(R.id.tv_top_common_title);
		top_title.setText(R.string.crafter_setting);
	}

	@Override
	protected void initView() {

		rl_userInfo = (RelativeLayout) this
				.findViewById(R.id.rl_setting_userinfo);
		bt_share = (Button) this.findViewById(R.id.bt_share_setting);

		siv_header = (SmartImageView) rl_userInfo
				.findViewById(R.id.siv_setting_header);
		tv_userName = (TextView) rl_userInfo
				.findViewById(R.id.tv_setting_username);

		bt_clearCache = (Button) this
				.findViewById(R.id.bt_crafter_clear_pic_cache);
		bt_markToCommon = (Button) this.findViewById(R.id.bt_crafter_good_common);
		bt_aboutUs = (Button) this.findViewById(R.id.bt_crafter_about_me);
		bt_feedback = (Button) this.findViewById(R.id.bt_crafter_feedback);

		ll_setting_logout_modify_frame = (LinearLayout) this
				.findViewById(R.id.setting_logout_modify_frame);
		bt_lookfor_friends = (Button) this.findViewById(R.id.bt_lookfor_friends);
		bt_modify_password = (Button) this.findViewById(R.id.bt_modify_password);
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		btn_logout.setOnClickListener(this);

		rl_userInfo.setOnClickListener(this);
		bt_share.setOnClickListener(this);

		bt_clearCache.setOnClickListener(this);
		bt_aboutUs.setOnClickListener(this);
		bt_feedback.setOnClickListener(this);
		bt_markToCommon.setOnClickListener(this);

		bt_lookfor_friends.setOnClickListener(this);
		bt_modify_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_image_left:
			this.finish();
			break;
		case R.id.rl_setting_userinfo:// 登陆后的点击用户信息
			// Shows the profile editor when online, otherwise the login screen.
			if (GloableParams.isOnLine()) {
				intent = new Intent(context, ActivityEditUserInfo.class);
				ActivityHandover.startActivity(this, intent);
			} else {
				Login.gotoLogin(ActivityCrafterSetting.this, false);
			}
			break;
		case R.id.bt_share_setting:
			mController.openUserCenter(context, 16);

			break;

		case R.id.bt_crafter_clear_pic_cache:
			// 采用默认加载器
			webImageCache = WebImage.webImageCache;
			// 提示开始清除缓存
			PromptManager.showProgressDialog(context, "清除缓存...", null);

			new AsyncTask<Void, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(Void... params) {

					if (webImageCache != null) {
						webImageCache.clear();
					}

					// 清除universal image loader缓存
					if (ImageLoader.getInstance().isInited()) {
						ImageLoader.getInstance().clearDiscCache();
						ImageLoader.getInstance().clearMemoryCache();
					}

					// The result is always true, so a success toast always follows.
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {

					PromptManager.closeProgressDialog();
					Utils.showToastReal(context, "清除缓存成功", 0);
				}

			}.execute();

			break;

		case R.id.bt_crafter_good_common:
			// 到应用市场
			intent = new Intent(Intent.ACTION_VIEW);
			// Opens the store listing for this app's own package name.
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			ActivityHandover.startActivity(this, intent);
			break;

		case R.id.bt_crafter_feedback:
			// 反馈
			FeedbackAgent agent = new FeedbackAgent(context);
			agent.startFeedbackActivity();
			break;

		case R.id.bt_crafter_about_me:
			// 关于我们
			intent = new Intent(context, ActivityReadMe.class);
			ActivityHandover.startActivity(this, intent);
			break;
		case R.id.bt_lookfor_friends:
			if (GloableParams.isOnLine()) {
				// 查找朋友
				intent = new Intent(context, ActivityPlatFriends.class);
				// Passes the current login type on to the friends screen.
				intent.putExtra("loginType",
						GloableParams.loginType);
				ActivityHandover.startActivity(this, intent);
			} else {
				Login.gotoLogin((Activity) context, false);
			}

			break;

		case R.id.bt_modify_password:
			// 修改密码
			intent = new Intent(context, ActivitySettingModifyPassword.class);
			ActivityHandover.startActivity(this, intent);
			break;

		case R.id.setting_btn_logout:
			if (NetUtil.cheackNet(context)) {
				// 请求服务器退出
				String url = "http://www.crafts.example/index.php?m=Mob_member&a=loginOut&name=sampleuser";
				// AsynFillData must run before showProgressDialog so the dialog receives the new
				// runningTask rather than an older one or null.
				AsynFillData(url);

				PromptManager.showProgressDialog(context, "正在退出登录...",
						runningTask);

			} else {
				Utils.showToast(context,
						getString(R.string.net_out), 0);
			}

			break;
		}

	}

	private void AsynFillData(String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// 用户登出
				return userEngine.requestUser(params[0]);

			}

			@Override
			protected void onPostExecute(Boolean result) {

				// On success the response is saved before the message is posted. On false,
				// EXIT_FAIL shows the poor-network toast.
				if (result) {
					logOutResp = userEngine.getLogOutResp();

					handler.sendEmptyMessage(EXIT_SUCCESS);
				} else {
					handler.sendEmptyMessage(EXIT_FAIL);
				}
				super.onPostExecute(result);

			}

		};
		runningTask.executeProxy(url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The local handler here hides the field of the same name. Request codes with no
		// registered SSO handler are ignored.
		UMSsoHandler handler = mController.getConfig()
				.getSsoHandler(requestCode);
		if (handler != null) {
			handler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void stopTask() {
		// The reference is nulled after cancelling, so a second call does nothing.
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}

}
