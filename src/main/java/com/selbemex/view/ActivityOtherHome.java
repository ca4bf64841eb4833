/*
 * Shows another user's profile page: the user id comes from the launching intent, a background
 * task fetches the profile, and the results fill a header element placed inside a pull-to-refresh
 * scroll view. Both network tasks report back by posting a message code to one Handler, which
 * updates the views and records whether a load succeeded. Follow and unfollow requests are sent by
 * flipping the toggle. isAttentiong blocks overlapping requests, and isTouchTog marks toggles made
 * by code so they send nothing. The relation from the first load is compared with later ones in
 * onPause to raise a global changed flag.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbemex.GloableParams;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.UserHome;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartRoundAngleImageView;
import com.selbemex.view.ui.SmartScrollView;
import com.selbemex.view.ui.mFrameLayout;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

public class ActivityOtherHome extends BaseActivity{

	private String userId;
	private Intent intent;
	private String url;
	private UserHome userHome;
	private TextView tv_userName;
	private TextView tv_userAddress;
	private TextView tv_topGuideCount;
	private TextView tv_otherBrief;
	private TextView tv_topAttentionCount;
	private TextView tv_topFansCount;
	private TextView tv_publishedGuideCount;
	private TextView tv_collectedGuideCount;
	private TextView tv_attentionCount;
	private TextView tv_fansCount;
	private SmartImageView siv_otherPic;
	private LinearLayout bt_top_guide;
	private LinearLayout bt_top_attent;
	private LinearLayout bt_top_fans;
	private RelativeLayout bt_lookPuclishedGuide;
	private RelativeLayout bt_lookCollectedGuide;
	private RelativeLayout bt_lookAttentionGuide;
	private RelativeLayout bt_lookFans;
	private Button bt_sendLetter;
	private ToggleButton tb_attention;
	private RelativeLayout rl_topView;
	private SmartRoundAngleImageView raiv_topBg;
	private mFrameLayout  fl_top;
	private ImageButton iv_back;
	/**
	 * Message codes posted by the two tasks and switched on in handler: loads use the first pair,
	 * follow requests the second.
	 */
	private final int LOAD_SUCCESS=0;
	private final int LOAD_FAIL=1;
	private final int ATTENT_SUCCESS=2;
	private final int ATTENT_FAIL=3;
	private boolean isOnLine;
	private CommonResp attentResp;
	/**
	 * True from the moment a follow request is sent until handler receives ATTENT_SUCCESS or
	 * ATTENT_FAIL; while set, further toggles only show a toast.
	 */
	private boolean isAttentiong=false;
	/**
	 * Set to false just before code calls setChecked, so the re-entered listener resets it to true
	 * instead of sending a follow request.
	 */
	private boolean isTouchTog=true;
	/**
	 * Gates every click in onClick except back, so userHome is not read before a profile has
	 * loaded.
	 */
	private boolean isLoadSuceess=false;
	/**
	 * Both tasks are kept so stopTask can cancel whichever is still running.
	 */
	private MyHttpTask<String,Boolean> runningTask=null;
	private MyHttpTask<String,Boolean> runningTaskOne=null;
	/**
	 * oldRelation holds the relation from the first successful load; newRelation holds the latest
	 * one, from a reload or a follow response.
	 */
	private String oldRelation=null,newRelation=null;
	/**
	 * Counts successful loads so only the first one fills oldRelation.
	 */
	private int refreshInfoCount=0;
	private HashMap<String, String> paramMap;
	private HashMap<String, String> statisicsMap;//友盟用： 1.查看他人主页  2.点击关注按钮
	private LinearLayout ll_oHome_element;
	private SmartScrollView sc_home_container;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_other_home);
	}

	@Override
	protected void initData() {
		// sc_home_container is used below, so initView must already have run; otherwise this
		// method throws a NullPointerException.
		intent=getIntent();
		userId=intent.getStringExtra("userId");
		statisicsMap = new HashMap<String, String>();
		statisicsMap.put("user_id",userId);
		MobclickAgent.onEvent(context, "MemberDetailClickCount",statisicsMap);
		// The profile URL ends with the raw user id; for userId "42" it ends in "&id=42". No
		// request is sent without network, and the page stays empty until a pull-to-refresh.
		url="http://www.handcraft.example/index.php?m=Mob_User&id="+userId;
		if(NetUtil.cheackNet(context)){
			sc_home_container.setRefreshingState();
			AsynFillData(url);
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		String userIdNew=intent.getStringExtra("userId");
		// A new intent without a userId leaves the current profile as it is.
		if(userIdNew!=null){
			userId=userIdNew;
			if(statisicsMap == null){
				statisicsMap = new HashMap<String, String>();
			}else{
				statisicsMap.clear();
			}
			statisicsMap.put("user_id",userId);
			MobclickAgent.onEvent(context, "MemberDetailClickCount",statisicsMap);
			// Without network this returns before super.onNewIntent, after the new userId and
			// statistics event have already been recorded.
			if(!NetUtil.cheackNet(context)){
				Utils.showToast(context,getString(R.string.net_out),Toast.LENGTH_SHORT);
				return;
			}
			sc_home_container.setRefreshingState();//设置下拉刷新状态
			url="http://www.handcraft.example/index.php?m=Mob_User&id="+userId;
			AsynFillData(url);//请求网络
		}
		super.onNewIntent(intent);
	}

	/**
	 * Sends a follow or unfollow request to url with the given form map and stores the parsed
	 * reply in attentResp before posting ATTENT_SUCCESS; doInBackground uses the captured url, not
	 * params.
	 */
	private void AsynFillData(final String url,final HashMap<String, String> paramMap) {
		runningTask=new MyHttpTask<String,Boolean>(){
			private GuideContentEngine guideContentEngine;
			protected Boolean doInBackground(String... params) {
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.interactGuide(url, paramMap);
			}
			protected void onPostExecute(Boolean result) {
				if(result){
					attentResp=guideContentEngine.attentGuide();
					handler.sendEmptyMessage(ATTENT_SUCCESS);
				}else{
					handler.sendEmptyMessage(ATTENT_FAIL);
				}
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}
	/**
	 * Loads the profile from params[0], which is the url passed to executeProxy, and posts
	 * LOAD_SUCCESS or LOAD_FAIL; the pull-to-refresh header is closed in both cases.
	 */
	private void AsynFillData(final String url) {
		runningTaskOne=new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(params[0]);
			}

			protected void onPostExecute(Boolean result) {
				if(result){
					userHome=userEngine.getUserHome();
					handler.sendEmptyMessage(LOAD_SUCCESS);
				}else{
					handler.sendEmptyMessage(LOAD_FAIL);
				}
				// Without this the refreshing header would stay visible after a failed load as
				// well as a successful one.
				sc_home_container.onRefreshComplete();//在请求接口完成我们还需要为头部布局设置隐藏
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(url);
	}



	@Override
	protected void initTitleView() {
		iv_back = (ImageButton)findViewById(R.id.ib_other_home_back);
	}

	@Override
	protected void initView() {
		sc_home_container=(SmartScrollView)findViewById(R.id.sv_other_home_container);
		ll_oHome_element=(LinearLayout) View.inflate(context, R.layout.crafter_other_home_element, null);//传到自定义方法中进行适配。
		siv_otherPic=(SmartImageView)ll_oHome_element.findViewById(R.id.iv_other_user_pic);
		tv_userName=(TextView)ll_oHome_element.findViewById(R.id.tv_other_home_username);
		tv_userAddress=(TextView)ll_oHome_element.findViewById(R.id.tv_other_home_address);
		tv_topGuideCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_top_guide_count);
		tv_otherBrief=(TextView)ll_oHome_element.findViewById(R.id.tv_other_brief);

		tv_topAttentionCount=(TextView)ll_oHome_element.findViewById(R.id.tv_top_other_attention_count);
		tv_topFansCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_top_fan_count);

		tv_publishedGuideCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_published_guide_count);
		tv_collectedGuideCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_collected_guide_count);
		tv_attentionCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_attention_count);
		tv_fansCount=(TextView)ll_oHome_element.findViewById(R.id.tv_other_home_fans_count);

		bt_top_guide=(LinearLayout)ll_oHome_element.findViewById(R.id.ll_other_top_guide_count);
		bt_top_attent=(LinearLayout)ll_oHome_element.findViewById(R.id.ll_other_top_attention_count);
		bt_top_fans=(LinearLayout)ll_oHome_element.findViewById(R.id.ll_other_top_fan_count);

		//引导点击事件，在setListener中添加监听
		bt_lookPuclishedGuide=(RelativeLayout)ll_oHome_element.findViewById(R.id.rl_other_published);
		bt_lookCollectedGuide=(RelativeLayout)ll_oHome_element.findViewById(R.id.rl_other_collected);
		bt_lookAttentionGuide=(RelativeLayout)ll_oHome_element.findViewById(R.id.rl_other_attention);
		bt_lookFans=(RelativeLayout)ll_oHome_element.findViewById(R.id.rl_other_fans);

		tb_attention=(ToggleButton)ll_oHome_element.findViewById(R.id.tb_other_home_add_attention);
		bt_sendLetter=(Button)ll_oHome_element.findViewById(R.id.bt_other_home_send_letter);
		sc_home_container.addChild(ll_oHome_element);
		adaptiveLowVersion();
	}
	/**
	 * Only below API level 14 does the top frame get the rounded background image as its child
	 * view; newer devices use the layout unchanged.
	 */
	private void adaptiveLowVersion(){//适配低版本的顶部布局
		if (Build.VERSION.SDK_INT<14) {
			fl_top=(mFrameLayout)ll_oHome_element.findViewById(R.id.rl_other_top_view);
			raiv_topBg=(SmartRoundAngleImageView)ll_oHome_element.findViewById(R.id.raiv_roudangle_bg);
			fl_top.setChildView(raiv_topBg);
		}
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {//clickable
		iv_back.setOnClickListener(this);
		bt_top_guide.setOnClickListener(this);
		bt_top_attent.setOnClickListener(this);
		bt_top_fans.setOnClickListener(this);
		bt_lookPuclishedGuide.setOnClickListener(this);
		bt_lookCollectedGuide.setOnClickListener(this);
		bt_lookAttentionGuide.setOnClickListener(this);
		bt_lookFans.setOnClickListener(this);
		bt_sendLetter.setOnClickListener(this);
		// The listener fires for taps and for every setChecked call made by code, so each branch
		// checks isAttentiong and isTouchTog before it sends anything.
		tb_attention.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//考虑了异常操作（例如请求未完成时多次切换开关，以及切换时的网络状态）

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isAttentiong){
					// With no network on a user tap, the toggle is flipped back; that setChecked
					// re-enters this listener with isTouchTog false, which falls to the else
					// branch and only updates the background.
					if(!NetUtil.cheackNet(context)&&isTouchTog){
						Utils.showToast(context,getString(R.string.net_out),Toast.LENGTH_SHORT);
						isTouchTog=false;
						tb_attention.setChecked(!isChecked);
						isTouchTog=true;
					}else{
						// Before any profile has loaded, userHome is null and the tap changes only
						// the checked state, with no request sent.
						if(userHome!=null){
							tb_attention.setBackgroundResource(isChecked?R.drawable.attention_yes:R.drawable.attention_no);
							// This branch consumes a toggle made by code: it restores isTouchTog
							// and sends nothing.
							if(isTouchTog==false){
								isTouchTog=true;
							}else if(isChecked){//添加关注
								// One map is reused for every request; "act" is "1" to follow and
								// "-1" to unfollow, always for userHome's uid.
								if(paramMap==null){
									paramMap=new HashMap<String, String>();
								}else{
									paramMap.clear();
								}
								paramMap.put("user_id", userHome.getUid());
								paramMap.put("act", "1");
								isAttentiong=true;
								AsynFillData("http://www.handcraft.example/index.php?m=Mob_course&a=add_guan",paramMap);
							}else{//取消关注
								if(paramMap==null){
									paramMap=new HashMap<String, String>();
								}else{
									paramMap.clear();
								}
								paramMap.put("user_id", userHome.getUid());
								paramMap.put("act", "-1");
								isAttentiong=true;
								AsynFillData("http://www.handcraft.example/index.php?m=Mob_course&a=add_guan",paramMap);							
							}
						}
					}

				}else{
					Utils.showToast(context,"正在发送请求关注...",Toast.LENGTH_SHORT);	
				}
			}
		});
		sc_home_container.setonRefreshListener(new SmartScrollView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh reloads the profile of the current userId, which onNewIntent may have
				// replaced.
				if(NetUtil.cheackNet(context)){
					url="http://www.handcraft.example/index.php?m=Mob_User&id="+userId;
					AsynFillData(url);
				}else{
					Utils.showToast(context,getString(R.string.net_out),Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_other_home_back:
			finish();
			break;
		case R.id.ll_other_top_guide_count:
			// Each destination below opens only after a successful load and when its count string
			// is not "0"; a null count still opens, since "0".equals(null) is false.
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getCourse())){
				intent=new Intent(context,ActivityOtherPublishedGuidesList.class);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);	
			}
			break;
		case R.id.ll_other_top_attention_count:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getFollow())){
				intent=new Intent(context,ActivityOthersList2.class);
				// The boolean "what" extra is true in the cases opened from the follow counts and
				// false in those opened from the fan counts.
				intent.putExtra("what", true);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);				
			}
			break;
		case R.id.ll_other_top_fan_count:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getFans())){
				intent=new Intent(context,ActivityOthersList2.class);
				intent.putExtra("what", false);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);				
			}
			break;
		case R.id.bt_other_home_send_letter:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!GloableParams.isOnLine()){
				Login.gotoLogin(this,false);
			}else{
				intent=new Intent(context,ActivityDialog.class);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);
			}
			break;
		case R.id.rl_other_published:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getCourse())){
				intent=new Intent(context,ActivityOtherPublishedGuidesList.class);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);	
			}
			break;
		case R.id.rl_other_collected:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getCollect())){
				intent=new Intent(context,ActivityOtherCollectGuidesList.class);
				intent.putExtra("userId", userId);
				ActivityHandover.startActivity((Activity) context,intent);	
			}
			break;
		case R.id.rl_other_attention:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getFollow())){
				intent=new Intent(context,ActivityOthersList2.class);
				intent.putExtra("userId", userId);
				intent.putExtra("what", true);
				ActivityHandover.startActivity((Activity) context,intent);				
			}
			break;
		case R.id.rl_other_fans:
			if(isLoadSuceess==false){
				Utils.showToast(context, "请先刷新一下~", Toast.LENGTH_SHORT);
			}else if(!"0".equals(userHome.getFans())){
				intent=new Intent(context,ActivityOthersList2.class);
				intent.putExtra("userId", userId);
				intent.putExtra("what", false);
				ActivityHandover.startActivity((Activity) context,intent);				
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Built in a field initializer, so it is bound to the looper of the thread that creates the
	 * activity, and every message first closes any progress dialog.
	 */
	private Handler handler=new Handler(){//在类中定义个handler，用于在异步方法的回调中修改UI
		private boolean isAttentChecked;
		public void handleMessage(android.os.Message msg) {
			PromptManager.closeProgressDialog();
			switch (msg.what) {
			case LOAD_SUCCESS:
				// A null userHome or a false status leaves isLoadSuceess unchanged; with a false
				// status the server message is shown instead of the profile.
				if (userHome!=null) {
					if(userHome.isStatus()){
						isLoadSuceess=true;
						tv_userName.setText(userHome.getUname());
						siv_otherPic.setImageUrl(userHome.getFace_pic(), ImageLoaderUtil.getHeaderOption());
						tv_topGuideCount.setText(userHome.getCourse());
						tv_topAttentionCount.setText(userHome.getFollow());
						tv_topFansCount.setText(userHome.getFans());
						tv_publishedGuideCount.setText("("+userHome.getCourse()+")");
						tv_collectedGuideCount.setText("("+userHome.getCollect()+")");
						tv_attentionCount.setText("("+userHome.getFollow()+")");
						tv_fansCount.setText("("+userHome.getFans()+")");
						tv_otherBrief.setText(userHome.getDes());
						
						// The switch is set to match the loaded relation without sending a request.
						boolean isFollow="follow".equals(userHome.getRelation());
						// Only a real change is applied, because setChecked fires the listener;
						// isTouchTog makes that callback update the background without sending a
						// follow request.
						if(tb_attention.isChecked()!=isFollow){//只更新开关状态，不发送关注请求
							isTouchTog=false;
							tb_attention.setChecked(isFollow);
							isTouchTog=true;
						}
						// The first load sets the baseline relation and later reloads overwrite
						// newRelation; for example, "nofollow" first and "follow" later counts as
						// a change in onPause.
						refreshInfoCount++;
						if(refreshInfoCount==1){
							oldRelation=userHome.getRelation();
						}else{
							newRelation=userHome.getRelation();
						}
					}else{
						Utils.showToastReal(context,userHome.getMsg(),Toast.LENGTH_SHORT);
					}
				}
				break;
			case LOAD_FAIL:
				isLoadSuceess=false;
				Utils.showToast(context,getString(R.string.net_not_good),Toast.LENGTH_SHORT);
				break;
			case ATTENT_SUCCESS:
				isAttentiong=false;
				// The toggle already holds the state the user asked for, so its checked value
				// decides whether the new relation is "follow" or "nofollow".
				isAttentChecked=tb_attention.isChecked();
				if(attentResp!=null&&attentResp.isStatus()){
					//友盟统计代码start
					if(statisicsMap == null){
						statisicsMap = new HashMap<String, String>();
					}else{
						statisicsMap.clear();
					}
					statisicsMap.put("attent_user_id", userHome.getUid());
					MobclickAgent.onEvent(context, "FollowMemberClickCount",statisicsMap);
					//友盟统计代码end
					if(isAttentChecked){//刚切换
						newRelation="follow";
					}else{
						newRelation="nofollow";
					}
					
					Utils.showToastReal(context,attentResp.getMsg(),Toast.LENGTH_SHORT);
				}else{//请求未成功，恢复切换前的选中状态
					// A rejected request flips the toggle back; isTouchTog false keeps that flip
					// from sending another request, and the listener resets the flag.
					isTouchTog=false;
					tb_attention.setChecked(!isAttentChecked);
					if (attentResp!=null) {
						Utils.showToastReal(context,attentResp.getMsg(),Toast.LENGTH_SHORT);
						// When the server message is "未登录", the login screen is opened as well as
						// showing the toast.
						if("未登录".equals(attentResp.getMsg())){
							Login.gotoLogin((Activity) context, true);
						}
					}
				}
				break;
			case ATTENT_FAIL:
				isAttentiong=false;
				// A failed request leaves the toggle on the state the user asked for, so it is
				// inverted to show the relation from before the tap.
				isAttentChecked=tb_attention.isChecked();
				isTouchTog=false;
				tb_attention.setChecked(isAttentChecked?false:true);
				Utils.showToast(context,getResources().getString(R.string.net_not_good),Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		isOnLine=GloableParams.isOnLine();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The global flag is only ever set to true here, when the first-loaded relation differs
		// from the latest one, and it is left alone if it is already set.
		if(oldRelation!=null&&newRelation!=null&&!oldRelation.equals(newRelation)&&!GloableParams.isRecentOtherRelationChanged()){
			GloableParams.setRecentOtherRelationChanged(true);
		}
		super.onPause();
	}
	/**
	 * Cancels both requests with interruption and drops the references, so a later stopTask call
	 * does nothing for tasks that are already cancelled.
	 */
	@Override
	public void stopTask() {
		if(runningTask != null){
			runningTask.cancel(true);
			runningTask = null;
		}
		if(runningTaskOne != null){
			runningTaskOne.cancel(true);
			runningTaskOne = null;
		}

	}
}
