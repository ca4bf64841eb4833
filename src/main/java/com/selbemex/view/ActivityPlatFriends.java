/*
 * Shows the user's friends from a social platform as a paged, pull-to-refresh list, with a follow
 * toggle on each row. The Umeng social SDK fetches the friends. initData reads the login type from
 * the intent and fetches up to 50 platform friends. The handler turns those friends into a request
 * for the first page, and load-more requests later pages. Background tasks store each server reply
 * in a shared field, and the handler applies it on the main thread, keeping pagesInfo,
 * currentVisPage, totalPage and currentTotalItem in step with what the adapter shows. Follow
 * toggles run a second task, whose reply the handler uses to confirm or revert the button.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.PlatFriendList;
import com.selbemex.pbean.PlatformFriend;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.TextViewHelperActi;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * @typedesc:我的-》平台好友页面
 */
public class ActivityPlatFriends extends BaseActivity {

	private SmartListView1 slv;
	private AttentionsAdapter mAdapter;
	/**请求结果字段*/
	private PlatFriendList friendsList;
	/** 页面数据数组集合 */
	private ArrayList<PlatformFriend> othersInfo;
	/**全部数据集合*/
	private ArrayList<ArrayList<PlatformFriend>> pagesInfo;
	/** 接口参数集合 */
	private HashMap<String, String> paramMap;
	/**接口 */
	private String url;
	/**
	 * Handler message codes: 0 and 1 apply a refresh or load-more reply, 3 and 4 a follow reply, 5
	 * and 6 the platform friend fetch. 99 and 98 are not messages; they tell AsynFillData whether
	 * to send 0 or 1.
	 */
	private final int ATTENT_SUCCESS = 3;
	private final int ATTENT_FAIL = 4;
	private final int GET_FRIENDS_SUCCESS = 5;
	private final int GET_FRIENDS_FAIL = 6;
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	/**
	 * Paging state. totalPage comes from the first page's reply, and currentVisPage counts the
	 * pages held in pagesInfo. singlePageItemCount is the first page's size and is the divisor
	 * that maps list positions to a page and an index. currentTotalItem is what getCount reports.
	 */
	private int totalPage = 0; // 总页数
	private int currentVisPage = 1; // 保存当前请求页
	private int singlePageItemCount = 0; // 单页面条目
	private int currentTotalItem;
	/**
	 * True from a follow click until its reply arrives or stopTask runs; refresh and load-more
	 * return early while it is set.
	 */
	private boolean isAttentiong = false;
	private boolean isTouchTog = true;

	private boolean isListRefreshing = false;

	private ImageView iv_back;
    private TextView tv_relation;
    private CommonResp attentResp;
    /**
     * The friend whose follow button was clicked last; the follow reply updates its follow flag.
     */
    private PlatformFriend currentOtherP;
    /**
     * Chosen from the intent's loginType and left null for other values. platformUids and
     * platformUnames hold JSON arrays of the fetched friends' ids and names, sent as the uid and
     * name request parameters.
     */
    private SHARE_MEDIA platform = null;
    private String platformUids = null;
    private String platformUnames = null;
	/**
	 * Event map for the follow statistics event, cleared and reused on later follows rather than
	 * recreated.
	 */
	private HashMap<String, String> statisicsMap;

	/**接口请求对象*/
	private MyHttpTask<String, Boolean> runningTask = null;
	/**
	 * runningTask carries list requests and runningTaskOne carries follow requests; stopTask
	 * cancels both.
	 */
	private MyHttpTask<String, Boolean> runningTaskOne = null;
	private SharedPreferences sp;
	/**
	 * Created with the activity on the UI thread, so every branch may touch views directly. Its
	 * two fields keep the button found for the last follow reply.
	 */
	private Handler handler = new Handler(){
		// 当前操作的关注按钮及其选中状态，跨消息保留
		private boolean isAttentChecked;
		private ToggleButton tb_currentOperate;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_SUCCESS:
					/**刷新成功*/
					if (friendsList != null) {
						if (friendsList.isStatus()) {
							// 网络请求没有错误
							othersInfo = (ArrayList<PlatformFriend>) friendsList.getList();// 返回的数据集合
							if (othersInfo != null) {
								// A page with items replaces everything held: pagesInfo drops
								// older pages and the page counter restarts at 1, so load-more
								// continues from page 2.
								if (othersInfo.size() > 0) {
									// 得到单页数据结合
									singlePageItemCount = othersInfo.size();
									totalPage = friendsList.getTotalPages();// 总页数
									// Load-more is offered only when the server reports more than
									// one page.
									if (totalPage > 1) {
										slv.setPullLoadEnable(true);
									} else {
										slv.setPullLoadEnable(false);
									}
									currentVisPage = 1; // 当前页为第一页
									pagesInfo.clear(); // 清空产品条目的集合
									pagesInfo.add(othersInfo); // 添加到产品条目集合中
									currentTotalItem = singlePageItemCount;
									mAdapter.notifyDataSetChanged(); // 刷新界面数据
								} else {
									// 没有返回数据
									currentTotalItem = 0;
									// An empty reply hides all rows by setting the count to zero;
									// pagesInfo keeps its old pages, but with a zero count getView
									// is not asked for them.
									mAdapter.notifyDataSetChanged(); // 刷新界面数据
								}
							}
						} else {
							Utils.showToastReal(context, friendsList.getMsg(), 0);
							// The server's message text is compared with the not-logged-in string,
							// and on a match the user is sent to log in.
							if ("未登录".equals(friendsList.getMsg())) {
								Login.gotoLogin(ActivityPlatFriends.this, true);
							}
						}
					}
					// Runs on every path, including null or failed replies, so the pull animations
					// always stop.
					onLoadCompleted();
					break;
				case LOADMORE_SUCCESS:
					// 加载更多成功
					if (friendsList != null) {
						if (friendsList.isStatus()) {
							// 网络请求没有错误
							othersInfo = (ArrayList<PlatformFriend>) friendsList.getList();// 返回的数据集合
							// Like the refresh branch, this checks the list for null. A missing or
							// empty page adds nothing and leaves currentVisPage where it was.
							if (othersInfo != null && othersInfo.size() > 0) {
								pagesInfo.add(othersInfo); // 添加到产品条目集合中
								currentVisPage = currentVisPage + 1; // 当前访问页+1
								currentTotalItem = 0;
								// The total is recomputed over all pages: pages of 20, 20 and 7
								// give 47, which getCount then reports.
								for (ArrayList<PlatformFriend> pageInfo : pagesInfo) {
								currentTotalItem = currentTotalItem + pageInfo.size();
								}
								mAdapter.notifyDataSetChanged();
							}
						} else {
							Utils.showToastReal(context, friendsList.getMsg(), 0);
							if ("未登录".equals(friendsList.getMsg())) {
								Login.gotoLogin(ActivityPlatFriends.this, true);
							}
						}
					}
					onLoadCompleted();
					break;
				case ATTENT_SUCCESS:
					PromptManager.closeProgressDialog();
					isAttentiong = false;
					// The row's button is found by the uid tag set in getView. It is null when the
					// row has scrolled away or been rebound, and then the intended state comes
					// from the act parameter, where "1" means follow.
					tb_currentOperate = (ToggleButton) slv.findViewWithTag(paramMap.get("user_id"));
					isAttentChecked = tb_currentOperate != null ? tb_currentOperate.isChecked() : "1".equals(paramMap.get("act"));
					if (attentResp == null) {
						Utils.showToastReal(context, getString(R.string.net_not_good), 0);
						if (tb_currentOperate != null) {
							// With no response body, the toggle the click made is undone.
							tb_currentOperate.setChecked(!isAttentChecked);
						}
					} else {
						if (attentResp.isStatus()) {
							String toastStr = "成功";
							if (isAttentChecked) {
								toastStr = "关注" + toastStr;
							} else {
								toastStr = "取消" + toastStr;
							}
							Utils.showToastReal(context, toastStr, 0);

							// Stored on the bean so that a row rebound later shows the confirmed
							// state.
							currentOtherP.setFollow(isAttentChecked);

							if (statisicsMap == null) {
								statisicsMap = new HashMap<>();
							} else {
								statisicsMap.clear();
							}
							// The analytics event is keyed by the followed user's id.
							statisicsMap.put("attent_user_id", currentOtherP.getUid());
							MobclickAgent.onEvent(context, "FollowMemberClickCount", statisicsMap);
						} else {
							if ("未登录".equals(attentResp.getMsg())) {
								Login.gotoLogin((Activity) context, true);
							}
							if (tb_currentOperate != null) {
								// A refused request flips the button back to its state before the
								// click.
								tb_currentOperate.setChecked(isAttentChecked ? false : true);
							}
						}
					}
					break;
				case ATTENT_FAIL:
					PromptManager.closeProgressDialog();
					isAttentiong = false;

					// A failed request marks the friend as not followed, whatever was attempted,
					// and then reverts the visible button if one is found.
					currentOtherP.setFollow(false);
					tb_currentOperate = (ToggleButton) slv.findViewWithTag(paramMap.get("user_id"));
					if (tb_currentOperate != null) {
						isAttentChecked = tb_currentOperate.isChecked();
						tb_currentOperate.setChecked(isAttentChecked ? false : true);
					}
					Utils.showToastReal(context, getString(R.string.net_not_good), 0);
					break;
				case GET_FRIENDS_SUCCESS:
					// Builds the first-page request from the friend ids and names collected by
					// FriendsListener. open_type is "sina" for Sina and "tqq" for any other
					// platform. 99 equals ACCESS_REFRESH, so the reply goes through the refresh
					// branch.
					paramMap.clear();
					paramMap.put("mname", "sampleuser");
					paramMap.put("uid", platformUids);
					paramMap.put("name", platformUnames);
					if (SHARE_MEDIA.SINA == platform) {
						paramMap.put("open_type", "sina");
					} else {
						paramMap.put("open_type", "tqq");
					}
					paramMap.put("page", "1");
					AsynFillData(url, 99, paramMap);
					break;
				case GET_FRIENDS_FAIL:
					// Closes the progress dialog opened in initData, since no list request
					// follows.
					PromptManager.closeProgressDialog();
					Utils.showToastReal(context, "获取好友失败，请您授权", 0);
					onLoadCompleted();
					break;
				default:
					break;
			}
		}
	};
	private String TAG = "ActivityMyFriends";
	/**
	 * Umeng social service used only to fetch platform friends in initData.
	 */
	final UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_friends);
	}

	@Override
	protected void initData() {
		url = "http://www.craftsite.example/index.php?m=Mob_member&a=adf";
		pagesInfo = new ArrayList<ArrayList<PlatformFriend>>(); // 初始化pagesInfo
		paramMap = new HashMap<>();

		// 100 selects Sina and 101 Tencent. 0 or a missing extra loads nothing, and any other
		// non-zero value requests the list with an empty uid and name.
		int loginType = getIntent().getIntExtra("loginType", 0);
		if (loginType != 0) {
			if (100 == loginType) {
				platform = SHARE_MEDIA.SINA;
			} else if (101 == loginType) {
				platform = SHARE_MEDIA.TENCENT;
			}

			if (NetUtil.cheackNet(context)) {
				// Loading starts only with a network connection; without one, the list stays empty
				// until a pull-to-refresh.
				slv.setRefreshingState();
				if (platform != null) {
					PromptManager.showProgressDialog(this, "获取好友...", runningTask);
					// FriendsListener receives the result and posts GET_FRIENDS_SUCCESS or
					// GET_FRIENDS_FAIL to the handler.
					controller.getFriends(this, new FriendsListener(), platform);
				} else {
					//异步填充数据
					paramMap.clear();
					paramMap.put("uid", "");
					paramMap.put("name", "");
					AsynFillData(url, ACCESS_REFRESH, paramMap);
				}
			}
		}

	}

	/**
	 * Runs a list request in the background. On success the reply is stored in friendsList and the
	 * handler applies it, with accessType choosing refresh or load-more handling. A failed request
	 * only stops the pull animations. The task is kept in runningTask so stopTask can cancel it.
	 */
	private void AsynFillData(final String url, final int accessType, final HashMap<String,String> paramsMap) {
		runningTask = new MyHttpTask<String, Boolean>(){
			private UserEngine userEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// The url arrives through executeProxy as params[0]. paramsMap is the same map
				// instance the caller passed, here always the activity's shared paramMap.
				return userEngine.requestUser(params[0], paramsMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				PromptManager.closeProgressDialog();
				if (result) {
					friendsList = userEngine.getUserPlateformFriends();
					if (accessType == ACCESS_REFRESH) {
						handler.sendEmptyMessage(REFRESH_SUCCESS);
					} else if (accessType == ACCESS_LOADMORE) {
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					onLoadCompleted();
				}
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}

	/**
	 * Overload for follow and unfollow requests. Success stores the reply in attentResp and posts
	 * ATTENT_SUCCESS, and failure posts ATTENT_FAIL. The handler closes the progress dialog, not
	 * this task.
	 */
	private void AsynFillData(final String url, final HashMap<String,String> paramMap) {
		runningTaskOne = new MyHttpTask<String, Boolean>(){

			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.interactGuide(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					attentResp = guideContentEngine.attentGuide();
					handler.sendEmptyMessage(ATTENT_SUCCESS);
				} else {
					handler.sendEmptyMessage(ATTENT_FAIL);
				}
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(url);
	}
    
	@Override
	protected void initTitleView() {
		iv_back = (ImageView) findViewById(R.id.iv_me_friends_back);
        tv_relation = (TextView) findViewById(R.id.tv_find_friends);

	}

	@Override
	protected void initView() {
		slv = (SmartListView1) findViewById(R.id.lv_me_friends);
		// 开启刷新
		slv.setPullRefreshEnable(true);
		mAdapter = new AttentionsAdapter();
		slv.setAdapter(mAdapter);

	}

    /*
     用于停止刷新和加载条目
     */
	private void onLoadCompleted() {
		slv.stopRefresh(); // 停止刷新条目效果
		slv.stopLoadMore(); // 停止加载更多条目
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {

		iv_back.setOnClickListener(this);
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//条目点击事件
				if (singlePageItemCount < 1) {
					Utils.showToast(context, "无效的数据", 0);
				} else {
					// Click positions are treated as one ahead of adapter positions, so one is
					// subtracted before splitting into page and index. With 20 items per page,
					// position 25 gives page 1, index 4.
					int currentPosAtPag = (position - 1) / singlePageItemCount;
					int mPosition = (position - 1) % singlePageItemCount;
					PlatformFriend otherP = pagesInfo.get(currentPosAtPag).get(mPosition);
					@SuppressWarnings("unused")
					Intent intent = new Intent(ActivityPlatFriends.this, ActivityOtherHome.class);
					GoToOtherHome.goToUserHome((Activity) context,otherP.getUid());
				}
			}

		});
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {

			// 下拉刷新
			@Override
			public void onRefresh() {
				if (!NetUtil.cheackNet(context)) {
					onLoadCompleted();
					return;
				}

				// 异步调用刷新接口
				if (isAttentiong) { //如果在上传点赞信息，则停止刷新
					onLoadCompleted();
					return;
				}
				// Refresh reuses the friend ids and names from the platform fetch, but sends no
				// page or open_type parameter.
				paramMap.clear();
				paramMap.put("mname", "sampleuser");
				paramMap.put("uid", platformUids);
				paramMap.put("name", platformUnames);
				AsynFillData(url, ACCESS_REFRESH, paramMap);
			}

			// 上拉刷新
			@Override
			public void onLoadMore() {
				if (!NetUtil.cheackNet(context)) {
					onLoadCompleted();
					return;
				}
				// 加载更多
				if (isAttentiong) {
					onLoadCompleted();
					Utils.showToast(context,getString(R.string.net_not_good),0);
					return;
				}
				paramMap.clear();
				paramMap.put("mname", "sampleuser");
				paramMap.put("uid", platformUids);
				paramMap.put("name", platformUnames);
				// The next page is requested only if it exists. With totalPage 3 and
				// currentVisPage 3, page 4 is past the limit, so the user is told everything is
				// shown and load-more is switched off.
				int requestPage = currentVisPage + 1;
				if ((currentVisPage + 1) <= totalPage) {
					paramMap.put("page", requestPage+"");
					AsynFillData(url, ACCESS_LOADMORE, paramMap);
				} else {
					Utils.showToast(ActivityPlatFriends.this,getString(R.string.is_all), 0);
					onLoadCompleted();
					slv.setPullLoadEnable(false);
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_me_friends_back:
			finish();
			break;
		}
	}
	
	/**
	 * 关注ToggleButton，适配器
	 *
	 */
	private class AttentionsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Total across all loaded pages, kept by the handler; getView expects every index
			// below it to resolve in pagesInfo.
			return currentTotalItem;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from pagesInfo directly, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/*
		 * 更新返回的集合数据
		 * 
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			final View view;
				
			// Splits the position by the first page's size: with 20 per page, position 45 maps to
			// page 2, index 5.
			int currentPosAtPag = position / singlePageItemCount;
			int mPosition = position % singlePageItemCount;
			final PlatformFriend otherP;
			final ToggleButton tb_attent;
			final TextView tv_platformFriend;
			SmartImageView siv_Other ;
			if(convertView != null)
			{
				view = convertView;
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				siv_Other = viewHolder.siv_Other;
				tb_attent = viewHolder.tb_attent;
				// A recycled row drops its old tag and listeners before it is rebound. Otherwise
				// the setChecked below would fire the previous friend's listener, and
				// findViewWithTag could still match the old uid.
				tb_attent.setTag(null);
				tb_attent.setOnCheckedChangeListener(null);
				tb_attent.setOnClickListener(null);
				tv_platformFriend = viewHolder.tv_platformFriend;
			}else {						
				view = View.inflate(ActivityPlatFriends.this,
						R.layout.crafter_me_friends_item, null);
				siv_Other = (SmartImageView) view.findViewById(R.id.siv_me_friend);
				tv_platformFriend = (TextView) view.findViewById(R.id.tv_me_friend_info);
				tb_attent = (ToggleButton) view.findViewById(R.id.tb_me_friend_attent);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.tb_attent = tb_attent;
				viewHolder.siv_Other = siv_Other;
				viewHolder.tv_platformFriend = tv_platformFriend;
				view.setTag(viewHolder);
			}
	       
			otherP = pagesInfo.get(currentPosAtPag).get(mPosition);
			String uid = otherP.getUid();
			String uname = otherP.getUname();
			siv_Other.setImageUrl(otherP.getFace_pic(), ImageLoaderUtil.getHeaderOption());
			tv_platformFriend.setText(TextViewHelperActi.getResult(ActivityPlatFriends.this, otherP.getEvent()));
			tv_platformFriend.setMovementMethod(LinkMovementMethod.getInstance());
			
			final ToggleButton currentTB = tb_attent;
		
					
			// The uid tag lets the handler find this button when the follow reply arrives.
			tb_attent.setTag(otherP.getUid()); // 设置tag属性,相应的id
			tb_attent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// 判断网络状况
					if (!NetUtil.cheackNet(context)) {
						return;
					}
					currentOtherP = otherP;
					isAttentiong = true;
					paramMap.clear();
					// ToggleButton flips its checked state before calling the click listener. So
					// checked here means the user wants to follow (act 1), and unchecked means
					// unfollow (act -1).
					if (currentTB.isChecked()) {
						paramMap.put("user_id", otherP.getUid());
						paramMap.put("act", "1");
						AsynFillData("http://www.craftsite.example/index.php?m=Mob_course&a=add_guan",paramMap);
						PromptManager.showProgressDialog(ActivityPlatFriends.this,"关注\""+otherP.getUname()+"\"",runningTask);
					} else {
						paramMap.put("user_id", otherP.getUid());
						paramMap.put("act", "-1");
						AsynFillData("http://www.craftsite.example/index.php?m=Mob_course&a=add_guan",paramMap);
						PromptManager.showProgressDialog(ActivityPlatFriends.this,"取消关注\""+otherP.getUname()+"\"",runningTask);
					}
					
				}

			});
			// Keeps the background drawable in step with the checked state, whether a click,
			// binding or the handler's revert changed it.
			tb_attent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					currentTB.setChecked(isChecked);
					currentTB.setBackgroundResource(isChecked?R.drawable.attention_yes_list:R.drawable.attention_no_list);
				}
			});
	        // 根据传回的是否关注标志调整后台开关
			tb_attent.setChecked(otherP.isFollow());
	            
	        view.setLayoutParams(params); // 设置条目高度
	        return view;
		}
		
		
	}
	
	/**
	 * Holds a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		SmartImageView siv_Other;
		ToggleButton tb_attent;
		TextView tv_platformFriend;
	}

	@Override
	public void stopTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if (runningTaskOne != null) {
			runningTaskOne.cancel(true);
			runningTaskOne = null;
			isAttentiong = false;
		}
	}

	/**
	 * Receives the Umeng friend fetch for the chosen platform.
	 */
	private class FriendsListener implements SocializeListeners.FetchFriendsListener {

		@Override
		public void onComplete(int status, List<UMFriend> friends) {
			List<String> friendIds = new ArrayList<>();
			List<String> friendNames = new ArrayList<>();
			// Only status 200 with a non-null list counts as success. Anything else posts
			// GET_FRIENDS_FAIL, which asks the user to authorize.
			if (status == 200 && friends != null) {
				// 最多取前50个好友
				int size = friends.size() <= 50 ? friends.size() : 50;
				for (int i = 0; i < size; i++) {
					friendIds.add(friends.get(i).getFid());
					friendNames.add(friends.get(i).getName());
				}
				// Ids and names become JSON array strings in matching order, so the server can
				// pair them by index.
				platformUids = JSON.toJSONString(friendIds);
				platformUnames = JSON.toJSONString(friendNames);
				handler.sendEmptyMessage(GET_FRIENDS_SUCCESS);
			} else {
				handler.sendEmptyMessage(GET_FRIENDS_FAIL);
			}
		}

		@Override
		public void onStart() {

		}
	}

}
