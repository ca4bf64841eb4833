/*
 * Shows the user's notifications in a pull-to-refresh list, loaded page by page from the notice
 * endpoint. A refresh starts from initData, updateList or a pull-down; load-more starts from a
 * pull-up. AsynFillData runs the request through NotificationEngine in the background and then
 * posts REFRESH_SUCCESS or LOADMORE_SUCCESS to the handler. The handler stores each page in
 * pagesInfo, recomputes the row count that NotificationAdapter reports, and on refresh clears the
 * unread counters. Row clicks and getView both turn a flat list position into a page and index,
 * using the first page's size as the divisor.
 */
package com.selbemex.view.mainmodule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.NotificationEngine;
import com.selbemex.pbean.Notification;
import com.selbemex.pbean.Notifications;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperNoti;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityDialog;
import com.selbemex.view.ActivityOtherHome;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentNotification extends BaseFragment {

	private NotificationAdapter mAdapter;
	private SmartListView1 slv;
	/**
	 * Value returned by getCount: the first page's size after a refresh, the sum of all pages
	 * after load-more, 1 for the empty placeholder row, and 0 when the server reports failure.
	 */
	private int currentTotalItem;//当前项目总数量
	/**
	 * Set only when a refresh returns items; the pull header shows it through
	 * TimeUtil.getLasttime.
	 */
	private long lastRefreshTime;
	private ArrayList<Notification> notificationsInfo;
	/**
	 * Only the most recent request is held here, so stopTask cancels just that one.
	 */
	private MyHttpTask<String, Boolean> myTask;
	/**
	 * Written in onPostExecute and read by the handler when the posted message is processed.
	 */
	private Notifications userNotifications;
	private ImageView actionBar;
	private HashMap<String, String> statisicsMap;
	private Intent intent;
	private FragmentsController fragmentsController;
	/**
	 * setListener registers the click, time and refresh listeners only while this is false.
	 */
	private boolean isEmpty;
	private String TAG = FragmentNotification.class.getSimpleName();
	/**
	 * msg.what codes for the handler; the ACCESS_ values below decide which of them a finished
	 * request posts.
	 */
	private final int REFRESH_SUCCESS=0X000;//下拉刷新成功
	private final int LOADMORE_SUCCESS=0X001;//加载更多成功
	private final int ACCESS_REFRESH=0X063;//刷新消息列表的访问类型
	private final int ACCESS_LOADMORE=0X062;//加载更多消息的访问类型

	private int totalCount=0;//消息总数
	private int totalPage=0;//总页数
	/**
	 * Number of pages loaded so far; load-more asks for page currentVisPage + 1.
	 */
	private int currentVisPage=1;//当前显示那一页的数据

	/**
	 * Size of the first page from the latest refresh, used as the divisor for every position
	 * lookup; the lookup is right only while each earlier page has this many items.
	 */
	private int singlePageItemCount=0;//每页的消息条目数
	/**
	 * One list per loaded page, in page order; a refresh clears it down to a single page.
	 */
	private ArrayList<ArrayList<Notification>> pagesInfo;
	/**
	 * True after a refresh returns zero items: the adapter then shows one placeholder row and row
	 * clicks do nothing.
	 */
	private boolean isNull=false;

	@Override
	protected void layout() {
		
	}
	@Override
	public void onfragResume() {
	}
	@Override
	public void onfragPause() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public View getfragView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.crafter_notification_list2, null);
	}

	@Override
	protected void initData() {
		pagesInfo = new ArrayList<ArrayList<Notification>>();
		// The first refresh goes through DelayTask with 550L and only if the network check passes;
		// offline, nothing is requested.
		new DelayTask(){
			@Override
			protected void runOnUiThread() {
				if(!NetUtil.cheackNet(context)){
					return;
				}else{
					AsynFillData("http://www.crafts.example/index.php?m=Mob_User&a=notice", ACCESS_REFRESH);
				}
			}
		}.execute(550L);
	}

	/**
	 * Each call builds a new task and replaces myTask. On success the engine's parsed list goes
	 * into userNotifications and accessType picks the message to post; on failure only the
	 * indicators are stopped.
	 */
	private void AsynFillData(final String url,final int accessType) {

		myTask = new MyHttpTask<String, Boolean>() {
			//创建一个具体实现的引擎 数据的请求都在引擎中
            private NotificationEngine notificationEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				notificationEngine = BeanFactory.getImpl(NotificationEngine.class);
				boolean requestAsynData = notificationEngine.requestNotifications(params[0]);
				return requestAsynData ? true : false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					//加载通知列表成功
					userNotifications = notificationEngine.getNotificationList();
					if(accessType == ACCESS_REFRESH){
						handler.sendEmptyMessage(REFRESH_SUCCESS);
					}else if(accessType == ACCESS_LOADMORE){
						handler.sendEmptyMessage(LOADMORE_SUCCESS);
					}
				} else {
					onLoadCompleted();
				}
				super.onPostExecute(result);
			}
		};
		
		myTask.execute(url);
	}

	@Override
	protected void initTitleView() {
		actionBar = (ImageView) view.findViewById(R.id.iv_common_slidingmenu);//侧滑菜单栏按钮
		view.findViewById(R.id.bt_common_search).setVisibility(View.INVISIBLE);//搜索按钮
		view.findViewById(R.id.ib_logout).setVisibility(View.GONE);

		TextView titleTv = (TextView) view.findViewById(R.id.tv_common_module_title);
		titleTv.setText("通知");

	}
	
	@Override
	protected void initView() {

		slv = (SmartListView1) findViewById(R.id.slv_me_message_list);

		slv.setPullRefreshEnable(true);

		mAdapter = new NotificationAdapter();
		slv.setAdapter(mAdapter);

		if(NetUtil.cheackNet(context)){
			slv.setRefreshingState();//界面一开始进来就让列表整体下滑一点，再继续请求数据
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The menu button casts the host activity to FragmentsController, so any other host type
		// throws ClassCastException on click.
		actionBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentsController activity = (FragmentsController) getActivity();
				activity.showMenu();
			}
		});
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void setListener() {

		if (!isEmpty) {

			slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(!isNull){
						if(position==0)return;
						// Position 0 is the list header, so positions are shifted by one: with 20
						// items per page, position 25 gives (24)/20 = page 1 and 24%20 = index 4.
						int currentPosAtPag=(position-1)/ singlePageItemCount;
						int mPosition=(position-1)%singlePageItemCount;
						final Notification notification = pagesInfo.get(currentPosAtPag).get(mPosition);
						// Hidden notifications only get a toast, with no analytics event or
						// navigation.
						if(!notification.isVisible()){
							Utils.showToastReal(context,"很抱歉，请去网站查看详情",Toast.LENGTH_SHORT);
							return;
						}

	                    String type = notification.getType();//点击消息列表进入详情页，记录点击量
	                    if(statisicsMap == null){
	                    	statisicsMap = new HashMap<String, String>();
	                    }else{
	                    	statisicsMap.clear();
	                    }
						statisicsMap.put("message_type", type);
						// The click is logged with its type before dispatch; types not matched
						// below get only this event.
						MobclickAgent.onEvent(context, "MessageClickCount", statisicsMap);
						//小纸条，点击进入小纸条详情
						if ("note".equals(type)) {
							// 小纸条
							intent = new Intent(context, ActivityDialog.class);
							intent.putExtra("_id", notification.get_id());
							intent.putExtra("userId", notification.getUid());
							ActivityHandover.startActivity(getActivity(), intent);
						}else if ("laud".equals(type) || "collect".equals(type) || "comment".equals(type)) {
							//点赞、评论、收藏  都是进入相应的帖子详情
							OpenGuideTools.openGuide(getActivity(), notification.getZhutiid());
						} else if ("follow".equals(type)) {
							// 关注新的粉丝
							intent = new Intent(context, ActivityOtherHome.class);
							intent.putExtra("userId", notification.getUid());
							ActivityHandover.startActivity(getActivity(), intent);
						} else if ("competion".equals(type)) {  //赛事
							Utils.showToastReal(context,"很抱歉，请去网站查看详情",Toast.LENGTH_SHORT);
						} else if ("syspm".equals(type)) {      //站内消息，提示去网站查看详情
							Utils.showToastReal(context,"很抱歉，请去网站查看详情",Toast.LENGTH_SHORT);
						} else if ("reply".equals(type)) {      //回复
							Utils.showToastReal(context,"很抱歉，请去网站查看详情",Toast.LENGTH_SHORT);
						}
					}
				}
			});
			
			//时间更新代理
			slv.setmTimeSetListener(new SmartListView1.TimeSetListener(){
				@Override
				public void onPullToShowHead() {
					// Shows the time since the last successful non-empty refresh each time the
					// header is pulled into view.
					String showTime = TimeUtil.getLasttime(lastRefreshTime);
					slv.setRefreshTime(showTime);
				}
			});
			
			slv.setXListViewListener(new SmartListView1.IXListViewListener() {
				@Override
				public void onRefresh() {
					if (!NetUtil.cheackNet(context)) {
						onLoadCompleted();
					} else {
						AsynFillData("http://www.crafts.example/index.php?m=Mob_User&a=notice", ACCESS_REFRESH);
					}
				}
				
				@Override
				public void onLoadMore() {
					if (!NetUtil.cheackNet(context)) {
						onLoadCompleted();
					} else {
						// Example: with totalPage 3 and currentVisPage 3 nothing is requested; the
						// indicators stop and load-more is switched off.
						if (currentVisPage + 1 <= totalPage) {

							int requestPage = currentVisPage + 1;
							String url="http://www.crafts.example/index.php?m=Mob_User&a=notice"+"&page="+requestPage;
							AsynFillData(url, ACCESS_LOADMORE);
						} else {
							onLoadCompleted();
							slv.setPullLoadEnable(false);
						}
					}
				}
			});

		}

	}
	
	/**
	 * Stops both indicators. It is called on every path that ends a request, including failure,
	 * offline and no further pages.
	 */
	private void onLoadCompleted(){
		slv.stopRefresh();
		slv.stopLoadMore();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	private Handler handler = new Handler(){
		// Fetched lazily from the "user" preferences the first time a refresh succeeds.
		SharedPreferences sp;
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS://下拉刷新
				if(userNotifications!=null){
					if(userNotifications.isStatus()){
						notificationsInfo = (ArrayList<Notification>) userNotifications
								.getList();
						if(notificationsInfo.size()>0){
							isNull=false;

							// The page size is taken from this response, not fixed in code.
							singlePageItemCount=notificationsInfo.size();
							totalCount=userNotifications.getCount();
							//更新总页数
							totalPage = totalCount%singlePageItemCount==0?totalCount/singlePageItemCount:totalCount/singlePageItemCount+1;

							//当服务器数据没有后页时
							if(totalPage>1){
								slv.setPullLoadEnable(true);
							}else{
								slv.setPullLoadEnable(false);
							}

							//请求成功，实际数据追加进来，重置当前的访问页为1
							currentVisPage = 1;

							//清空当前数据，重新初始化
							pagesInfo.clear();
							// After a refresh only page one is kept, matching currentVisPage = 1.
							pagesInfo.add(notificationsInfo);

							//更新刷新时间
							lastRefreshTime = System.currentTimeMillis();
							//更新列表的总数
							currentTotalItem = singlePageItemCount;
							mAdapter.notifyDataSetChanged();

						}else{
							// A single row is counted so getView can return the full-height
							// placeholder.
							isNull=true;
							currentTotalItem=1;
							mAdapter.notifyDataSetChanged();
						}

						//更新菜单视图
						GloableParams.noReadCount = 0;
						if(fragmentsController == null){
							fragmentsController = (FragmentsController) getActivity();
						}
						if(fragmentsController != null){
							fragmentsController.updateMenuView();
						}
						//清空本地存储的消息数量
						if(sp == null){
							sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
						}
						SharedPreferences.Editor editor = sp.edit();
						editor.remove("noReadCount"); 
						editor.commit(); 

					}else{
						// A false status empties the visible list and toasts the server message,
						// though pagesInfo keeps its old pages.
						currentTotalItem=0;
						mAdapter.notifyDataSetChanged();
						Utils.showToastReal(context, userNotifications.getMsg(), Toast.LENGTH_SHORT);
					}
				}
				// Runs even when userNotifications is null, so the indicators always stop.
				onLoadCompleted();
				break;
			case LOADMORE_SUCCESS://上拉加载更多
				//	request success
				if(userNotifications!=null && userNotifications.isStatus()){
					notificationsInfo = (ArrayList<Notification>) userNotifications.getList();
					if (notificationsInfo.size() > 0) {
						pagesInfo.add(notificationsInfo);
						currentVisPage++;

						//请求成功，实际数据追加进来，重新计算列表总数
						currentTotalItem = 0;
						// Recounts from every stored page rather than adding the new page's size
						// alone.
						for (ArrayList<Notification> pageInfo : pagesInfo) {
							currentTotalItem += pageInfo.size();
						}

						mAdapter.notifyDataSetChanged();
						
					}
				}
				onLoadCompleted();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Caches a row's five child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		ImageView iv_isRead;
		SmartImageView siv_userPic;
		TextView tv_name;
		TextView tv_lastMessage;
		TextView tv_lastTime;
	}

	private class NotificationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return currentTotalItem;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout view;
			ViewHolder viewHolder;
			ImageView iv_isRead;
			SmartImageView siv_userPic;
			TextView tv_name;
			TextView tv_lastMessage;
			TextView tv_lastTime;
			// The placeholder is inflated fresh each time, with its height set to windHeight minus
			// 100 dp.
			if(isNull){
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, windHeight - DensityUtil.dip2px(context, 100));
				View emptyView = View.inflate(context, R.layout.crafter_no_notification, null);
				emptyView.setLayoutParams(params);
				return emptyView;
			}
			// Adapter positions carry no header offset: with 20 per page, position 24 maps to page
			// 1, index 4.
			int currentPosAtPag=position/ singlePageItemCount;
			int mPosition=position%singlePageItemCount;
			final Notification notification;
			// 设置Item的高度
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 70));
			// Only a recycled RelativeLayout is reused; any other convertView, such as the empty
			// placeholder, leads to a fresh inflate.
			if (convertView == null || !(convertView instanceof RelativeLayout)) {
				view = (RelativeLayout) View.inflate(context, R.layout.crafter_me_message_item, null);
				iv_isRead = (ImageView) view.findViewById(R.id.iv_read);
				siv_userPic = (SmartImageView) view.findViewById(R.id.siv_me_message_he);
				tv_name = (TextView) view.findViewById(R.id.tv_me_message_the_name);
				tv_lastMessage= (TextView) view.findViewById(R.id.tv_me_message_last);
				tv_lastTime = (TextView) view.findViewById(R.id.tv_me_message_lasttime);
				
				viewHolder = new ViewHolder();
				viewHolder.iv_isRead = iv_isRead;
				viewHolder.siv_userPic = siv_userPic;
				viewHolder.tv_name = tv_name;
				viewHolder.tv_lastMessage = tv_lastMessage;
				viewHolder.tv_lastTime = tv_lastTime;
				
				view.setTag(viewHolder);

			} else {
				view = (RelativeLayout) convertView;
				viewHolder = (ViewHolder) view.getTag();
				
				iv_isRead = viewHolder.iv_isRead;
				siv_userPic = viewHolder.siv_userPic;
				tv_name = viewHolder.tv_name;
				tv_lastMessage = viewHolder.tv_lastMessage;
				tv_lastTime = viewHolder.tv_lastTime;
			}
			
			notification = pagesInfo.get(currentPosAtPag).get(mPosition);
			//填充数据
			iv_isRead.setBackgroundResource(R.drawable.notification_dot_normal);
			siv_userPic.setImageUrl(notification.getFace_pic(), ImageLoaderUtil.getHeaderOption());
			
			// A uid of "0" clears the listener, so a recycled row cannot keep a previous row's
			// click target.
			if(!"0".equals(notification.getUid())){
				siv_userPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(context, ActivityOtherHome.class);
						intent.putExtra("userId", notification.getUid());
						ActivityHandover.startActivity(getActivity(), intent);
					}
				});
			}else{
				siv_userPic.setOnClickListener(null);
			}
			
			tv_name.setText(notification.getUname());
			tv_lastMessage.setText(TextViewHelperNoti.getResult(getActivity(), notification));
			tv_lastTime.setText(notification.getTime());
			
			view.setLayoutParams(params);
			return view;
		}

	}
	   
	/**
	 * Public refresh entry: it shows the refresh header and requests page one, and does nothing
	 * when offline.
	 */
	public void updateList() {
		if (NetUtil.cheackNet(context)) {
			slv.setRefreshingState();//让列表下拉显示刷新头
			AsynFillData("http://www.crafts.example/index.php?m=Mob_User&a=notice", ACCESS_REFRESH);
		}
    }
	
	@Override
	public void stopTask() {
		// Cancels the pending request, with interruption allowed, and drops the reference so a
		// later call is harmless.
		if(myTask!=null){
			myTask.cancel(true);
			myTask = null;
		}
	}
}
