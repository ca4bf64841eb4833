/*
 * Shows the signed-in user's profile page: name, avatar, description, and counts of published,
 * draft and collected guides, follows and fans. Taps on those rows open the matching list screens.
 * Profile data comes either from the cached GloableParams.userSimpleInfo or from a background
 * MyHttpTask, and each result reaches the Handler, which fills the views and sets isLoadSuccesse.
 * Logout runs a second task whose answer reaches the same Handler, which clears cookies and saved
 * preferences, broadcasts the logout, removes platform authorisation when one applies, and
 * switches to the default home fragment. A receiver registered while attached redraws the page
 * when user info changes or a login happens.
 */
package com.selbemex.view.mainmodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.User;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.DelayTask;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCollectGuidesList;
import com.selbemex.view.ActivityDraftGuidesList;
import com.selbemex.view.ActivityOthersList;
import com.selbemex.view.ActivityPlatFriends;
import com.selbemex.view.ActivityPublishedGuidesList;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartRoundAngleImageView;
import com.selbemex.view.ui.SmartScrollView;
import com.selbemex.view.ui.mFrameLayout;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.wowsai.crafter4Android.hd.R;

public class FragmentMe extends BaseFragment {
	/**
	 * Message codes for the Handler; with LOAD_SUCCESS (0) and LOAD_FAIL (1) declared below, the
	 * four codes 0 to 3 stay distinct.
	 */
	private static final int EXIT_SUCCESS = 2;
	protected static final int EXIT_FAIL = 3;
	protected static final String TAG = "FragmentMe";
	private SmartScrollView sc_home_container;
	private LinearLayout ll_home_element;
	private RelativeLayout rl_publish;
	private RelativeLayout rl_draft;
	private RelativeLayout rl_collect;
	private RelativeLayout rl_attent;
	private RelativeLayout rl_fans;
	private RelativeLayout rl_friends;
	private LinearLayout ll_top_guide_count;
	private LinearLayout ll_attention_count;
	private LinearLayout ll_fan_count;
	private Button bt_lookPuclishedGuide;
	private Button bt_lookDraftGuide;
	private Button bt_lookCollectedGuide;
	private Button bt_lookAttentionGuide;
	private Button bt_lookFans;
	private Intent intent;
	private User userInfo;
	private String url;// 获取用户数据地址
	private ImageView actionBar;// 共用头部
	private TextView bt_logout;// 退出按钮
	private SmartImageView siv_mePic;
	private TextView tv_userName;
	private TextView tv_userAddress;
	private TextView tv_topGuideCount;
	private TextView tv_topAttentionCount;
	private TextView tv_topFansCount;
	private TextView tv_publishedGuideCount;
	private TextView tv_draftGuideCount;
	private TextView tv_collectedGuideCount;
	private TextView tv_attentionCount;
	private TextView tv_fansCount;
	private TextView tv_meBrief;
	private SharedPreferences sp;// 共享数据
	private mFrameLayout fl_top;
	private SmartRoundAngleImageView raiv_topBg;
	/**
	 * initData posts the literal 0, so that path depends on this value staying 0.
	 */
	private final int LOAD_SUCCESS = 0;
	private final int LOAD_FAIL = 1;
	/**
	 * Gates onClick: it becomes true only after a profile whose status is true has been shown, and
	 * both failure paths set it back to false.
	 */
	private boolean isLoadSuccesse = false;// 是否加载成功的标识
	/**
	 * Profile load task; each AsynFillData call replaces it, and stopTask cancels it.
	 */
	private MyHttpTask<String, Boolean> myTask = null;//异步网络请求任务
	private CommonResp logOutResp;
	/**
	 * Logout task; it is also passed to PromptManager.showProgressDialog, and stopTask cancels it.
	 */
	private MyHttpTask<String, Boolean> runningTask;
	/**
	 * Snapshot of GloableParams.isOnLine() taken in onfragResume; onClick reads this copy instead
	 * of asking again.
	 */
	private boolean isOnLine;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, and load
	 * results, logout results and preference cleanup all run here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_SUCCESS:
				// A null userInfo falls through silently and leaves isLoadSuccesse as it was.
				if (userInfo != null) {
					if (userInfo.isStatus()) {// 成功获取数据
						isLoadSuccesse = true;
						// Caching the user here lets initData and the broadcast receiver redraw
						// later without a network request.
						GloableParams.userSimpleInfo = userInfo;//记录登录后用户简要信息，方便取用
						// 刷新数据
						tv_userName.setText(userInfo.getUsername());
						siv_mePic.setImageUrl(userInfo.getFace_pic(),ImageLoaderUtil.getHeaderOption());
						// The header shows the raw values, and the list rows wrap the same values
						// in parentheses; for example, a course value of 5 shows "5" at the top
						// and "(5)" beside the published row.
						tv_topGuideCount.setText(userInfo.getCourse());
						tv_topAttentionCount.setText(userInfo.getFollow());
						tv_topFansCount.setText(userInfo.getFans());
						tv_publishedGuideCount.setText("("+ userInfo.getCourse() + ")");
						tv_collectedGuideCount.setText("("+ userInfo.getCollect() + ")");
						tv_draftGuideCount.setText("(" + userInfo.getDraft()+ ")");
						tv_attentionCount.setText("(" + userInfo.getFollow() + ")");
						tv_fansCount.setText("(" + userInfo.getFans() + ")");
						tv_meBrief.setText(userInfo.getDes());
					} else {
						isLoadSuccesse = false;
						Utils.showToastReal(context, userInfo.getMsg(),0);
						// Only this exact server message opens the login screen, passing true; any
						// other failure message only shows a toast.
						if("未登录".equals(userInfo.getMsg())){
							Login.gotoLogin(getActivity(), true);	
						}
					}
				}
				break;

			case LOAD_FAIL:
				isLoadSuccesse = false;
				Utils.showToast(context, getString(R.string.net_not_good), 0);
				break;
			// EXIT_SUCCESS means only that the request finished; logOutResp.isStatus() decides
			// whether the logout took effect.
			case EXIT_SUCCESS:
				if (logOutResp != null) {
					// 请求结束
					if (logOutResp.isStatus()) {
						HttpClientAdapter.clearCookieStore();//清除cookie
						//退出成功清除数据
						userInfo=null;//用户对象置空
						bt_logout.setVisibility(View.INVISIBLE);//按钮隐藏
						
						// sp is not assigned anywhere else, so it is fetched lazily from the
						// private "user" preferences file the first time a logout succeeds.
						if (sp == null) {
							sp = context.getSharedPreferences("user",Context.MODE_PRIVATE);
						}
						//清除保存的登录数据
						SharedPreferences.Editor edit = sp.edit();
						edit.remove("userId");
						edit.remove("noReadCount");
						// Keys are chosen by the stored loginType: 104 removes username, password
						// and theKey, while any other type removes the open-platform fields and a
						// suffixed key; for example, loginType 101 removes "theKey101". userId,
						// noReadCount and userPic are removed in both branches.
						if(104 == GloableParams.loginType){
							edit.remove("username");
							edit.remove("password");
							edit.remove("theKey");
							edit.remove("userPic");
						}else{
							edit.remove("open_uid");
							edit.remove("open_type");
							edit.remove("email");
							edit.remove("user_name");
							edit.remove("sex");
							edit.remove("userPic");
							edit.remove("theKey"+GloableParams.loginType);
						}
						// Only the saved preference becomes 99; GloableParams.loginType itself is
						// not changed here, so the branches below still see the type from before
						// the logout.
						edit.putInt("loginType", 99);
						edit.commit();
						
						//发送内部广播
						BroadcastUtils.sendLogOutBroad(context);
						// Type 104 closes the dialog, shows the default home, opens login and
						// returns early. It skips deleteOauth and the closeProgressDialog call at
						// the end of this case.
						if(GloableParams.loginType == 104){
							PromptManager.closeProgressDialog();						
							((FragmentsController) getActivity()).switchContent(new FragmentDefaultHome(),1);		
							Login.gotoLogin(getActivity());	
							return;
						}					
						
						// loginType values 100 to 103 map to a platform; any other value leaves
						// platform null, and that null is passed to deleteOauth.
						SHARE_MEDIA platform = null;
						if (GloableParams.loginType == 100) {
							platform = SHARE_MEDIA.SINA;
						} else if (GloableParams.loginType == 101) {
							platform = SHARE_MEDIA.TENCENT;
						} else if (GloableParams.loginType == 102) {
							platform = SHARE_MEDIA.QQ;
						} else if (GloableParams.loginType == 103) {
							platform = SHARE_MEDIA.DOUBAN;
						}
						bt_logout.setVisibility(View.INVISIBLE);//按钮隐藏
						// deleteOauth's onComplete callback also closes the progress dialog.
						deleteOauth(platform);
						Login.gotoLogin(getActivity());	
						((FragmentsController) getActivity()).switchContent(new FragmentDefaultHome(),1);					
					} else {
						// The server refused the logout, so its message is shown and all saved
						// login data is kept.
						Utils.showToastReal(context,logOutResp.getMsg(), 0);
					}
				}
				// 请求结束
				PromptManager.closeProgressDialog();
				break;
			// The request itself failed, so the logout button is shown again and the user can
			// retry.
			case EXIT_FAIL:
				Utils.showToast(context, getString(R.string.net_not_good), 0);
				PromptManager.closeProgressDialog();
				bt_logout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both actions are handled the same way: copy the cached user and replay LOAD_SUCCESS; if the
	 * cache is null, the Handler ignores the message.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.selbemex.BroadCastAction.USERINFO_UPDATE".equals(intent.getAction())) {
				userInfo = GloableParams.userSimpleInfo;
				handler.sendEmptyMessage(LOAD_SUCCESS);
			} else if ("com.selbemex.BroadCastAction.LOGIN_ACTION".equals(intent.getAction())) {
				userInfo = GloableParams.userSimpleInfo;
				handler.sendEmptyMessage(LOAD_SUCCESS);
			}
		}
	};

	/**
	 * 广播注册
	 */
	public void onAttach(Activity activity) {
		// Registered here and unregistered in onDetach, so updates arrive only while the fragment
		// is attached to an activity.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.selbemex.BroadCastAction.USERINFO_UPDATE");
		mFilter.addAction("com.selbemex.BroadCastAction.LOGIN_ACTION");
		activity.registerReceiver(mReceiver, mFilter);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		if (mReceiver != null) {
			// Unregistered before super.onDetach(), while getActivity() still returns the host it
			// was registered on.
			getActivity().unregisterReceiver(mReceiver);
		}
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 点击左上角图标打开菜单
		actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FragmentsController activity = (FragmentsController) getActivity();
				activity.showMenu();
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.crafter_me_home, null);
	}

	@Override
	protected void initData() {
		// Kept in a field so pull-to-refresh can reuse the same address.
		url = "https://www.app-host.example/index.php?m=Mob_member&a=myinfo";
		// Uses the cached profile when online. Otherwise it fetches only if the network is
		// available; with neither, nothing loads and isLoadSuccesse stays false, so taps ask for a
		// refresh.
		new DelayTask() {
			@Override
			protected void runOnUiThread() {
				if (GloableParams.isOnLine() && GloableParams.userSimpleInfo!=null) {
					userInfo = GloableParams.userSimpleInfo;
					handler.sendEmptyMessage(0);
				}else{
					if (NetUtil.cheackNet(context)) {
						sc_home_container.setRefreshingState();
						AsynFillData(url);
					}	
				}		
			}
		}.execute(550L);
	}

	/**
	 * 异步填充数据
	 * 
	 * @param url
	 */
	private void AsynFillData(String url) {
		// Each call builds a new task and overwrites myTask, so stopTask can cancel only the
		// latest one.
		myTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// Runs off the UI thread; userEngine is kept in a field so onPostExecute can read
				// getUpdateUser() from the same engine.
				return userEngine.requestUser(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					userInfo = userEngine.getUpdateUser();
					handler.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					handler.sendEmptyMessage(LOAD_FAIL);
				}
				// 停止刷新
				sc_home_container.onRefreshComplete();
				super.onPostExecute(result);
			}
		};
		myTask.execute(url);
	}

	@Override
	protected void initTitleView() {
		// 处理共用头部
		actionBar = (ImageView) view.findViewById(R.id.iv_common_slidingmenu);
		// Hides search and shows logout; onfragResume later sets logout visibility from the login
		// state.
		view.findViewById(R.id.bt_common_search).setVisibility(View.GONE);
		bt_logout = (TextView) view.findViewById(R.id.ib_logout);
		bt_logout.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_common_module_title)).setText("我");
	}

	@Override
	protected void initView() {
		// 初始化自定义视图
		sc_home_container = (SmartScrollView) findViewById(R.id.sc_home_container);
		// The body layout is inflated separately and added into the scroll view, so every lookup
		// below searches ll_home_element rather than the fragment view.
		ll_home_element = (LinearLayout) inflater.inflate(R.layout.crafter_me_home_element, null);
		siv_mePic = (SmartImageView) ll_home_element.findViewById(R.id.iv_me_user_pic);
		tv_userName = (TextView) ll_home_element.findViewById(R.id.tv_me_home_username);
		tv_userAddress = (TextView)ll_home_element.findViewById(R.id.tv_me_home_address);
		tv_topGuideCount = (TextView)ll_home_element.findViewById(R.id.tv_me_top_guide_count);
		tv_topAttentionCount = (TextView)ll_home_element.findViewById(R.id.tv_top_me_attention_count);
		tv_topFansCount = (TextView)ll_home_element.findViewById(R.id.tv_me_top_fan_count);
		tv_publishedGuideCount = (TextView)ll_home_element.findViewById(R.id.tv_me_published_guide_count);
		tv_draftGuideCount = (TextView)ll_home_element.findViewById(R.id.tv_me_draft_guide_count);
		tv_collectedGuideCount = (TextView)ll_home_element.findViewById(R.id.tv_me_collected_guide_count);
		tv_attentionCount = (TextView)ll_home_element.findViewById(R.id.tv_me_attention_count);
		tv_fansCount = (TextView)ll_home_element.findViewById(R.id.tv_me_home_fans_count);
		tv_meBrief = (TextView)ll_home_element.findViewById(R.id.tv_me_brief);
		ll_top_guide_count = (LinearLayout)ll_home_element.findViewById(R.id.ll_top_guide_count);
		ll_attention_count = (LinearLayout)ll_home_element.findViewById(R.id.ll_top_attention_count);
		ll_fan_count = (LinearLayout)ll_home_element.findViewById(R.id.ll_top_fan_count);
		rl_publish = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_published);
		rl_draft = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_draft);
		rl_collect = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_collected);
		rl_attent = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_attent);
		rl_fans = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_fans);
		rl_friends = (RelativeLayout) ll_home_element.findViewById(R.id.rl_me_firends);
		bt_lookPuclishedGuide = (Button) ll_home_element.findViewById(R.id.bt_me_published_guide);
		bt_lookDraftGuide = (Button) ll_home_element.findViewById(R.id.bt_me_draft_guide);
		bt_lookCollectedGuide = (Button) ll_home_element.findViewById(R.id.bt_me_collected_guide);
		bt_lookAttentionGuide = (Button) ll_home_element.findViewById(R.id.bt_me_attention);
		bt_lookFans = (Button) ll_home_element.findViewById(R.id.bt_me_home_fans);
		sc_home_container.addChild(ll_home_element);
		adaptiveLowVersion();
	}

	private void adaptiveLowVersion() {
		/**------------低于4.0的版本在这里兼容-----------*/
		if(Build.VERSION.SDK_INT < 14){
			fl_top = (mFrameLayout) ll_home_element.findViewById(R.id.rl_me_top_view);
			raiv_topBg = (SmartRoundAngleImageView) ll_home_element.findViewById(R.id.raiv_roudangle_bg);
			fl_top.setChildView(raiv_topBg);
		}		
	}
	

	@Override
	protected void layout() {
		// 不需要实现此回调
	}

	@Override
	protected void setListener() {
		// The fragment is the single click listener and tells the views apart by id in onClick.
		bt_logout.setOnClickListener(this);
		ll_top_guide_count.setOnClickListener(this);
		ll_attention_count.setOnClickListener(this);
		ll_fan_count.setOnClickListener(this);
		rl_publish.setOnClickListener(this);
		rl_draft.setOnClickListener(this);
		rl_collect.setOnClickListener(this);
		rl_attent.setOnClickListener(this);
		rl_fans.setOnClickListener(this);
		rl_friends.setOnClickListener(this);
		bt_lookPuclishedGuide.setOnClickListener(this);
		bt_lookDraftGuide.setOnClickListener(this);
		bt_lookCollectedGuide.setOnClickListener(this);
		bt_lookAttentionGuide.setOnClickListener(this);
		bt_lookFans.setOnClickListener(this);
		sc_home_container.setonRefreshListener(new SmartScrollView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network, no task starts to end the refresh, so the refresh state is
				// closed here directly.
				if (!NetUtil.cheackNet(context)) {
					Utils.showToast(context, getString(R.string.net_out), 0);
					sc_home_container.onRefreshComplete();
				} else {
					AsynFillData(url);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: network, then login state, then a loaded profile. The id switch
		// runs only when all three pass, so even logout needs a loaded profile.
		if (!NetUtil.cheackNet(context)) {// 网络不可用
			Utils.showToast(context, getString(R.string.net_out), 0);
		} else {
			if (!isOnLine) {//未登录
				Login.gotoLogin(getActivity(), false);
			} else {
				if (!isLoadSuccesse) {
					Utils.showToastReal(context,"请重新刷新一下~亲", 0);
				} else {
					switch (v.getId()) {

					case R.id.ib_logout:// 退出登录
						String urlLogOut = "https://www.app-host.example/index.php?m=Mob_member&a=loginOut"
								+ "&name=demo_user";
						// The task is created before the dialog opens, so runningTask already
						// refers to this logout task when it is passed in.
						AsynLogout(urlLogOut);
						PromptManager.showProgressDialog(context,
								"正在退出登录...", runningTask);
						break;
					case R.id.ll_top_guide_count://跳转页面与下面二级按钮一致
						this.intent = new Intent(context,ActivityPublishedGuidesList.class);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;
					// "what" is true for the follow list and false for the fans list; the header
					// counters open the same screens as the rows below.
					case R.id.ll_top_attention_count:
						this.intent = new Intent(context,ActivityOthersList.class);
						this.intent.putExtra("what", true);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;
					case R.id.ll_top_fan_count:
						this.intent = new Intent(context,ActivityOthersList.class);
						this.intent.putExtra("what", false);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;
					case R.id.rl_me_published:// 已发布
						this.intent = new Intent(context,ActivityPublishedGuidesList.class);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;

					case R.id.rl_me_draft:// 草稿
						this.intent = new Intent(context,ActivityDraftGuidesList.class);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;

					case R.id.rl_me_collected:// 收藏
						this.intent = new Intent(context,ActivityCollectGuidesList.class);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;

					case R.id.rl_me_attent:// 关注

						this.intent = new Intent(context,ActivityOthersList.class);
						this.intent.putExtra("what", true);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;

					case R.id.rl_me_fans:// 粉丝
						this.intent = new Intent(context,ActivityOthersList.class);
						this.intent.putExtra("what", false);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;

					case R.id.rl_me_firends:// 好友
						this.intent = new Intent(context,ActivityPlatFriends.class);
						// Passes the current login type to the friends screen.
						this.intent.putExtra("loginType", GloableParams.loginType);
						ActivityHandover.startActivity(getActivity(), this.intent);
						break;
					default:
						break;
					}
				}

			}
		}
	}
	/**
	 * 启动界面并传入what参数
	 * @param view 触发的视图
	 * @param clazz 待进入Activity
	 * @param param what参数
	 */
	private void startViewWithAnimation(View view,Class clazz,boolean param){		
		// Builds the same "what" intent as the follow and fans cases in onClick.
		Intent intent = new Intent(context,clazz);
		intent.putExtra("what", param);
		ActivityHandover.startActivity(getActivity(), intent);
	}

	private void AsynLogout(String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// Logout reuses requestUser with the logout address; the answer is then read
				// through getLogOutResp() instead of getUpdateUser().
				return userEngine.requestUser(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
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

	private void deleteOauth(SHARE_MEDIA platform) {
		// Removes the stored authorisation for the given platform through the shared social
		// service.
		UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		// 删除授权
		mController.deleteOauth(context, platform,new SocializeListeners.SocializeClientListener() {
			@Override
			public void onStart() {
				// Logs whether the platform is authorised before deletion; onComplete logs the
				// status and the state afterwards.
				Log.d(TAG, "result=" + UMInfoAgent.isOauthed(context, platform));
			}
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				PromptManager.closeProgressDialog();
				Log.d(TAG, status + "  result="+ UMInfoAgent.isOauthed(context, platform));
			}
		});
	}

	@Override
	public void onfragResume() {
		GloableParams.setRecentOtherRelationChanged(false);
		// Refreshed on every resume so onClick and the logout button follow the current login
		// state.
		isOnLine = GloableParams.isOnLine();
		if(isOnLine){
			bt_logout.setVisibility(View.VISIBLE);
		}else{
			bt_logout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onfragPause() {
	}
	
	@Override
	public void stopTask() {
		// Cancels both tasks and drops the references, so a later stopTask call does nothing more.
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if(myTask!=null){
			myTask.cancel(true);
			myTask = null;
		}
	}
}
