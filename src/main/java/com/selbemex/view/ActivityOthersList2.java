/*
 * Shows a paged list of users from a follow or fans endpoint, and lets each row's toggle follow or
 * unfollow that user. Intent extras build a URL prefix. One async task fetches a page into
 * attentList, and its completion posts a message to the handler, which keeps pagesInfo and the
 * adapter's row count in step. A second async task sends the follow change; the handler reads the
 * tapped uid back from paramMap and uses it as a view tag to find the row's toggle.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.AttentList;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.OtherP;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages are kept as separate lists, and row positions map to pages by dividing by the first page's
 * size, so every page except the last must hold that many items.
 */
public class ActivityOthersList2 extends BaseActivity{
	private ImageView iv_back;
	private SmartListView1 slv;
	private AttentionsAdapter mAdapter;
	private CommonResp attentResp;
	private AttentList attentList;
	private ArrayList<OtherP> othersInfo;//每次刷新返回的用户列表
	private ArrayList<ArrayList<OtherP>> pagesInfo;//加载分页
	private HashMap<String, String> paramMap;
	private HashMap<String, String> statisicsMap;//友盟统计请求参数map
	/**
	 * Message codes posted to the handler when a fetch or a follow request finishes.
	 */
	private final int ATTENT_SUCCESS=3;
	private final int ATTENT_FAIL=4;
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	/**
	 * Tell the fetch task which handler message to post: 99 for a refresh, 98 for a next-page
	 * load.
	 */
	private final int ACCESS_REFRESH=99;
	private final int ACCESS_LOADMORE=98;
	/**
	 * The user whose row toggle was tapped last; the handler sets its relation once the server
	 * accepts the change.
	 */
	private OtherP currentOtherP;
	private ToggleButton tb_currentOperate;
	private String currentAttentedUser;
	private String userId;
	private boolean what;//区分显示关注列表还是粉丝列表 如果为true：标注显示关注 false:标注显示粉丝
	private String URL_PREFIX;
	private String url;
	private String url2;
	private int totalCount = 0;// 用户条目总量
	private int totalPage = 0;// 总页数
	private int currentVisPage = 1;// 当前显示页(基数为1)
	private int singlePageItemCount = 0;// 单页的条目数量
	private int currentTotalItem;// 当前总共显示的条目数
	private TextView tv_relation;
	private long lastRefreshTime;
	/**
	 * Kept so stopTask can cancel the page fetch; runningTaskOne holds the follow request.
	 */
	private BaseActivity.MyHttpTask<String, Boolean> runningTask = null;
	private BaseActivity.MyHttpTask<String, Boolean> runningTaskOne = null;
	private String searchUserName; //搜索用户名
	private boolean isSearchMode;
	/**
	 * All list state changes happen here after a task posts a code, so pagesInfo and
	 * currentTotalItem change together before notifyDataSetChanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the follow cases assign this; it records the state the user asked for.
			boolean isAttentChecked=true;
			switch (msg.what) {
				case REFRESH_SUCCESS:
					// 下拉刷新
					if (attentList != null) {
						if (attentList.isStatus()) {
							othersInfo = (ArrayList<OtherP>) attentList.getList();
							if (othersInfo.size() > 0) {
								singlePageItemCount = othersInfo.size();
								totalCount = attentList.getCount();
								// Ceiling division, e.g. count 45 with 20 per page gives 45 % 20 =
								// 5, so 45 / 20 + 1 = 3 pages; count 40 gives exactly 2.
								totalPage = totalCount % singlePageItemCount == 0 ? totalCount
										/ singlePageItemCount : totalCount
										/ singlePageItemCount + 1;
								// A single page turns pull-to-load off, so onLoadMore is not
								// offered.
								if(totalPage>1){
									slv.setPullLoadEnable(true);
								}else{
									slv.setPullLoadEnable(false);
								}
								// A refresh throws away earlier pages and restarts at page 1, so a
								// later load asks for page 2 again.
								currentVisPage = 1;
								pagesInfo.clear();
								pagesInfo.add(othersInfo);
								lastRefreshTime = System.currentTimeMillis();
								currentTotalItem = singlePageItemCount;
								mAdapter.notifyDataSetChanged();
								Utils.showToast(ActivityOthersList2.this,
										getString(R.string.refresh_success), Toast.LENGTH_SHORT);
							} else {
								// An empty first page sets the row count to 0 but leaves pagesInfo
								// as it was; getView is not called for any row.
								currentTotalItem = 0;
								mAdapter.notifyDataSetChanged();
								Utils.showToast(ActivityOthersList2.this,
										getString(R.string.is_null), Toast.LENGTH_SHORT);
							}
						}else{
							Utils.showToast(ActivityOthersList2.this,
									attentList.getMsg(), Toast.LENGTH_SHORT);
						}
					}
					PromptManager.closeProgressDialog();
					// 停止刷新
					onLoadCompleted();
					break;
				case LOADMORE_SUCCESS:
					// 加载更多
					if (attentList != null) {
						if (attentList.isStatus()) {
							// An empty page means nothing is left; it leaves currentVisPage
							// unchanged.
							othersInfo = (ArrayList<OtherP>) attentList.getList();
							if (othersInfo.size() > 0) {
								pagesInfo.add(othersInfo);
								currentVisPage++;
								// The total is recounted over all pages, so a short last page
								// gives the exact row count.
								currentTotalItem = 0;
								for (ArrayList<OtherP> pageInfo : pagesInfo) {
									currentTotalItem += pageInfo.size();
								}
								mAdapter.notifyDataSetChanged();

								Utils.showToast(ActivityOthersList2.this,
										getString(R.string.load_success), Toast.LENGTH_SHORT);
							} else {
								Utils.showToast(ActivityOthersList2.this,
										getString(R.string.is_all), Toast.LENGTH_SHORT);
							}
						}else{
							Utils.showToastReal(ActivityOthersList2.this,
									attentList.getMsg(), Toast.LENGTH_SHORT);
						}
					}
					PromptManager.closeProgressDialog();
					onLoadCompleted();
					break;
				case ATTENT_SUCCESS:
					PromptManager.closeProgressDialog();
					// The row toggle was tagged with the user's uid in getView; if that row has
					// been recycled or scrolled away, the lookup returns null.
					tb_currentOperate = (ToggleButton)slv.findViewWithTag(paramMap.get("user_id"));
					// With no visible toggle, the requested state comes from the act value sent:
					// "1" means follow.
					isAttentChecked = tb_currentOperate != null ? tb_currentOperate.isChecked() : "1".equals(paramMap.get("act"));
					// A null response flips the toggle back, so it again shows the state before
					// the tap.
					if(null == attentResp){//关注失败
						Utils.showToastReal(context,getString(R.string.net_not_good),Toast.LENGTH_SHORT);
						if (tb_currentOperate != null) tb_currentOperate.setChecked(!isAttentChecked);
						break;
					}
					if(!attentResp.isStatus()){
						// When the failure message equals this fixed text, the login screen opens;
						// in every failure case the toggle is reverted.
						if("未登录".equals(attentResp.getMsg())){
							Login.gotoLogin((Activity) context, true);
						}
						if (tb_currentOperate != null) tb_currentOperate.setChecked(isAttentChecked?false:true);
					}else{
						String toastStr = "成功";
						if(isAttentChecked){
							toastStr = "关注"+toastStr;
						}else{
							toastStr = "取消"+toastStr;
						}
						Utils.showToastReal(context, toastStr, Toast.LENGTH_SHORT);
						// Updating the cached OtherP keeps the state when the row is rebuilt,
						// since getView sets the toggle from getRelation.
						currentOtherP.setRelation(isAttentChecked?"follow":"no");
						//统计关注用户的次数
						if(null == statisicsMap){
							statisicsMap=new HashMap<>();
						}else{
							statisicsMap.clear();
						}
						statisicsMap.put("attent_user_id",currentOtherP.getUid());
						MobclickAgent.onEvent(context, "FollowMemberClickCount",statisicsMap);
					}
					break;
				case ATTENT_FAIL:
					PromptManager.closeProgressDialog();
					// A request that failed outright just reverts the visible toggle;
					// currentOtherP is left unchanged.
					tb_currentOperate = (ToggleButton)slv.findViewWithTag(paramMap.get("user_id"));
					if (tb_currentOperate != null) {
						isAttentChecked=tb_currentOperate.isChecked();
						tb_currentOperate.setChecked(isAttentChecked? false :true);
					}
					break;

				default:
					break;
			}

		};
	};



	private String TAG = "ActivityAttentionsList";

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_relation_others);
	}

	@Override
	protected void initData() {
		pagesInfo = new ArrayList<ArrayList<OtherP>>();
		paramMap=new HashMap<String, String>();
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		what = intent.getBooleanExtra("what", true);
		if(what){//true:显示关注
			tv_relation.setText("关注");
			if(userId!=null){
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=follow&id="+userId;
			}else{
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=follow";
			}
		}else{//显示粉丝
			tv_relation.setText("粉丝");
			if(userId!=null){
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=fans&id="+userId;
			}else{
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=fans";
			}
		}
		LogUtil.i(TAG, "开始获取数据");
		url = URL_PREFIX;
		// Without a network connection no fetch starts, and the list stays empty.
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();//可以立即触发刷新
			AsynFillData(url, ACCESS_REFRESH, null);
		} else {
			Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Search mode changes which UserEngine request runs and makes refresh and load send the
		// keyword in paramMap.
		isSearchMode= intent.getBooleanExtra("isSearch",false);
		searchUserName = intent.getStringExtra("keyword");
		userId = intent.getStringExtra("userId");
		what = intent.getBooleanExtra("what", true);
		if(what){//true:显示关注
			tv_relation.setText("关注");
			if(userId!=null){
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=follow&id="+userId;
			}else{
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=follow";
			}
		}else{//显示粉丝
			tv_relation.setText("粉丝");
			if(userId!=null){
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=fans&id="+userId;
			}else{
				URL_PREFIX = "http://www.craftsite.example/index.php?m=Mob_User&a=fans";
			}
		}
		LogUtil.i(TAG, "开始获取数据");
		url = URL_PREFIX;
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();//可以立即触发刷新
			AsynFillData(url, ACCESS_REFRESH, null);
		} else {
			Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
		}

	};

	/**
	 *
	 * @param url
	 * @param accessType 此处99：下拉刷新 98：上拉加载
	 * @param paramsMap 搜索用户参数
	 */
	private void AsynFillData(final String url, final int accessType, final HashMap<String, String> paramsMap) {
		// 开始异步获取数据
		runningTask = new BaseActivity.MyHttpTask<String, Boolean>(){
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so onPostExecute can read the parsed list from the
				// same instance.
				userEngine = BeanFactory.getImpl(UserEngine.class);

				// In search mode the parameter map is sent with the URL; otherwise only the URL is
				// used.
				return isSearchMode? userEngine.requestUser(params[0],paramsMap):userEngine.requestUser(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The handler also closes the dialog; closing twice covers both the success and
				// the failure path.
				PromptManager.closeProgressDialog();
				if (result) {
					// The result is stored in the shared field before posting, because the handler
					// reads attentList and not the message.
					attentList = userEngine.getUserAttents();
					if (accessType == ACCESS_REFRESH) {
						handler.sendEmptyMessage(REFRESH_SUCCESS);

					} else if (accessType == ACCESS_LOADMORE) {
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					// Any access type other than refresh counts as a load, so it shows the
					// load-failure toast.
					if (accessType == ACCESS_REFRESH) {
						Utils.showToast(ActivityOthersList2.this,
								getString(R.string.refresh_fail), Toast.LENGTH_SHORT);
					} else {
						Utils.showToast(ActivityOthersList2.this, getString(R.string.load_fail),
								Toast.LENGTH_SHORT);
					}
					PromptManager.closeProgressDialog();
					// Without this the pull header or footer would keep spinning, because no
					// handler message is posted on failure.
					onLoadCompleted();
				}

				super.onPostExecute(result);
			}

		};
		runningTask.executeProxy( new String[] { url });
	}

	/**
	 * Sends one follow or unfollow request; the map must already hold user_id and act, and the
	 * handler reads them back.
	 */
	private void AsynFillData(final String url,final HashMap<String, String>
			paramMap){
		runningTaskOne = new BaseActivity.MyHttpTask<String, Boolean>() {
			private GuideContentEngine guideContentEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine
						.class);
				return guideContentEngine.interactGuide(url,paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// The parsed response may be null; ATTENT_SUCCESS handles that as a failure
					// and reverts the toggle.
					attentResp = guideContentEngine.attentGuide();
					handler.sendEmptyMessage(ATTENT_SUCCESS);
				} else {
					handler.sendEmptyMessage(ATTENT_FAIL);
				}
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(new String[] { url });
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageView) findViewById(R.id.iv_me_attentions_back);
		tv_relation = (TextView) findViewById(R.id.tv_others_relation);
	}

	@Override
	protected void initView() {
		// Pull-to-refresh is on from the start; pull-to-load is enabled only by the handler once
		// the total page count is known.
		slv = (SmartListView1) findViewById(R.id.lv_me_attentions);
		slv.setPullRefreshEnable(true);
		mAdapter = new AttentionsAdapter();
		slv.setAdapter(mAdapter);
	}

	/**
	 * Stops both the header and the footer animations, since the caller may have started either.
	 */
	private void onLoadCompleted() {
		slv.stopRefresh();
		slv.stopLoadMore();
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of adapter positions, and position 0 is ignored.
				if(position==0)
					return;
				// Maps the shifted position onto a page, e.g. with 20 per page, position 25 gives
				// (24) / 20 = page 1 and 24 % 20 = item 4.
				int currentPosAtPag = (position - 1) / singlePageItemCount;
				int mPosition  = (position - 1) % singlePageItemCount;
				OtherP otherP = pagesInfo.get(currentPosAtPag).get(mPosition);

				GoToOtherHome.goToUserHome((Activity) context,otherP.getUid());
			}
		});
		slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {

			@Override
			public void onPullToShowHead() {
				// Shows how long ago the last successful refresh was, using the time stored by
				// REFRESH_SUCCESS.
				String showTime = TimeUtil.getLasttime(lastRefreshTime);
				slv.setRefreshTime(showTime);
			}
		});
		// 下拉刷新，上拉加载
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh in search mode resends only the keyword, and no page, so the first
				// page comes back.
				if (isSearchMode) {
					paramMap.clear();
					paramMap.put("keyword", searchUserName);
				}
				url = URL_PREFIX;
				AsynFillData(url, ACCESS_REFRESH,paramMap);

			}

			@Override
			public void onLoadMore() {
				// Once the visible page count reaches totalPage, no request is sent and loading is
				// switched off until the next refresh.
				if (currentVisPage + 1 > totalPage) {
					Utils.showToast(ActivityOthersList2.this, getString(R.string.is_all), Toast.LENGTH_SHORT);
					onLoadCompleted();
					slv.setPullLoadEnable(false);
					return;
				}
				int requestPage = (currentVisPage + 1);
				// Search requests send the page in the parameter map; plain lists add it to the
				// URL instead, e.g. prefix + "&page=2".
				if (isSearchMode) {
					paramMap.clear();
					paramMap.put("keyword", searchUserName);
					paramMap.put("page", ""+requestPage);
					url = URL_PREFIX;
					AsynFillData(url, ACCESS_LOADMORE, paramMap);
				}else{
					url = URL_PREFIX + "&page=" + requestPage;
					AsynFillData(url, ACCESS_LOADMORE, null);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_me_attentions_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Caches a row's three views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder{
		private ToggleButton tb_attent;
		private SmartImageView siv_Other;
		private TextView tv_otherName;

	}
	private class AttentionsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts only rows that have been loaded, so the list never asks for a position beyond
			// pagesInfo.
			return currentTotalItem;
		}

		@Override
		public Object getItem(int position) {
			// Rows are read from pagesInfo directly; the item click handler does not use getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Every row is forced to match the parent's width and be 61dp tall.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1,DensityUtil.dip2px(ActivityOthersList2.this,61));
			// Position 45 with 20 per page reads page 2, item 5.
			int currentPosAtPag = position / singlePageItemCount;
			int mPosition  = position % singlePageItemCount;
			SmartImageView siv_Other;
			ToggleButton tb_attent;
			TextView tv_otherName;
			if(convertView != null){
				viewHolder = (ViewHolder) convertView.getTag();
				siv_Other=viewHolder.siv_Other;
				tb_attent = viewHolder.tb_attent;
				tv_otherName = viewHolder.tv_otherName;
				// The old tag and listeners are removed first, so the setChecked call below cannot
				// fire the previous row's listener, and findViewWithTag cannot match a stale uid.
				tb_attent.setTag(null);
				tb_attent.setOnCheckedChangeListener(null);
				tb_attent.setOnClickListener(null);

			}else{
				convertView = View.inflate(ActivityOthersList2.this, R.layout.crafter_me_attentions_item, null);
				siv_Other=(SmartImageView)convertView.findViewById(R.id.siv_me_attentions_other);
				tv_otherName = (TextView) convertView.findViewById(R.id.tv_me_attentions_othername);
				tb_attent = (ToggleButton) convertView.findViewById(R.id.tb_me_attentions_attent);
				viewHolder = new ViewHolder();
				viewHolder.tb_attent = tb_attent;
				viewHolder.siv_Other=siv_Other;
				viewHolder.tv_otherName=tv_otherName;
				convertView.setTag(viewHolder);
			}

			final OtherP otherP = pagesInfo.get(currentPosAtPag).get(mPosition);
			otherP.getUid();
			String otherName=otherP.getUname();
			siv_Other.setImageUrl(otherP.getFace_pic(), ImageLoaderUtil.getHeaderOption());
			tv_otherName.setText(otherName);

			final ToggleButton currentTB=tb_attent;
			// The uid tag is how the handler finds this toggle once the follow request finishes.
			tb_attent.setTag(otherP.getUid());

			// A click, not a check change, sends the request; the toggle has already flipped, so
			// isChecked gives the state the user asked for.
			tb_attent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (NetUtil.cheackNet(context)) {
						currentOtherP = otherP;
						paramMap.clear();
						// act "1" asks to follow and "-1" to unfollow; both use the same endpoint.
						if(currentTB.isChecked()){//关注操作
							paramMap.put("user_id",otherP.getUid());
							paramMap.put("act","1");
							AsynFillData("http://www.craftsite.example/index.php?m=Mob_course&a=add_guan",paramMap);
							PromptManager.showProgressDialog(ActivityOthersList2.this,
									"关注\""+otherP.getUname()+"\"",
									runningTask);
						}else{//取消关注操作
							paramMap.put("user_id",otherP.getUid());
							paramMap.put("act","-1");
							AsynFillData("http://www.craftsite.example/index.php?m=Mob_course&a=add_guan",paramMap);
							PromptManager.showProgressDialog(ActivityOthersList2.this,
									"取消关注\""+otherP.getUname()+"\"",
									runningTask);
						}


					}
				}
			});
			// Swaps the background to match the checked state; this also runs when the handler
			// reverts the toggle.
			tb_attent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,
											 boolean isChecked) {
					currentTB.setChecked(isChecked);
					currentTB.setBackgroundResource(isChecked?R.drawable.attention_yes_list:R.drawable.attention_no_list);
				}
			});

			// Any relation other than "follow", including null, shows the row as not followed.
			if("follow".equals(otherP.getRelation())){
				tb_attent.setChecked(true);
			}else{
				tb_attent.setChecked(false);
			}

			convertView.setLayoutParams(params);

			return convertView;
		}

	}
	@Override
	public void stopTask() {
		if(runningTask!=null){
			runningTask.cancel(true);
			runningTask = null;
		}
		if(runningTaskOne!=null){
			runningTaskOne.cancel(true);
			runningTaskOne=null;
		}
	}
}
