/*
 * Shows another user's published guides in a pull-to-refresh list that loads further pages on
 * demand. Each request runs on a background MyHttpTask, stores its result in a field and posts a
 * message to the handler, which rebuilds pagesInfo and currentTotalItem on the UI thread.
 * PublishedAdapter reads those two fields and maps each flat row position to a page and an index
 * within that page. When a successful refresh returns no guides, isNull switches the list to a
 * single placeholder row that offers to create a guide.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.GuideContentEngine;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.GuideContent;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.UserCollects;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.mainmodule.FragmentsController;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

/**
 * @ClassName: ActivityOtherPublishedGuidesList
 * @Description: 别人发布的攻略列表
 */
public class ActivityOtherPublishedGuidesList extends BaseActivity {
	//------------------------------------控件区------------------------------------
	// 页面title
	private TextView tv_title;
	// 返回按钮
	private ImageButton iv_back;
	// 发布按钮
	private Button bt_edit;
	// 主页面列表
	private SmartListView1 slv;
	//----------------------------------变量区-------------------------------------
	// 已发布攻略列表的数据
	private UserCollects userCollects;
	/**
	 * Guide detail stored by the detail loader just before it sends LOAD_DETAILS_SUCCESS.
	 */
	private GuideContent guideInfo;
	/**
	 * Guides from the latest successful response; on refresh it becomes page one.
	 */
	private ArrayList<GuideListGuide> guidesInfo;
	private PublishedAdapter mAdapter;
	// 最近的刷新时间
	private long lastRefreshTime;
	// 标志刷新或者加载更多
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	/**
	 * Request kinds passed to AsynFillData to choose the handler message; they are separate from
	 * the handler's message codes.
	 */
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	private final int LOAD_DETAILS_SUCCESS = 2;
	private final int LOAD_DETAILS_FALI = 3;
	/**
	 * Base request address, with the userId extra appended in initData; refresh sends it
	 * unchanged, and load-more appends a page number.
	 */
	private String url;
	private Intent pageIntent;
	// 集合页每列item的高度，单位（dp）
	private int collectsItemHeight = 81;
	
	// 数据加载成功
	private final int DATA_LOAD_SUCCESS = 0;
	// 总数量
	private int totalCount = 0;
	// 总页数
	private int totalPage = 0;
	// 已加载的页数
	private int currentVisPage = 1;
	// 页面可以显示的Item的数量
	private int singlePageItemCount = 0;
	/**
	 * Row count returned by getCount: the sum of all page sizes, 1 for the empty placeholder, or 0
	 * after a response whose status is false.
	 */
	private int currentTotalItem;
	// 可见页列表数据
	private ArrayList<ArrayList<GuideListGuide>> pagesInfo;
	/**
	 * Intent built by the placeholder's create button; LOAD_DETAILS_SUCCESS adds the guide detail
	 * to it and starts it.
	 */
	private Intent intent;
	//----------------------------------------------------------------------------
	private MyHttpTask<String, Boolean> runningTask = null;
	/**
	 * Detail-loading task, kept so that stopTask can cancel it along with runningTask.
	 */
	private MyHttpTask<String, Boolean> runningTaskOne = null;
	/**
	 * 是否在数据更改过后需要刷新
	 */
	private boolean isNeedRefresh = false;
	/**
	 * True only after a successful refresh with an empty list; getView then shows the placeholder,
	 * and item clicks do nothing.
	 */
	private boolean isNull = false;
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_published_guides);
	}

	@Override
	protected void initData() {
		tv_title.setText("TA发布的教程");
		url = "http://www.craftsite.example/index.php?m=Mob_User&a=course";
		pageIntent = getIntent();
		// Without a userId extra, the request carries no id parameter.
		String userId = pageIntent.getStringExtra("userId");
		if(userId!=null){
			url = url + "&id="+userId;
		}
		// Created before the first request because the handler adds pages to it.
		pagesInfo = new ArrayList<ArrayList<GuideListGuide>>();
		// With no network, nothing is requested and the list stays at zero rows.
		if(NetUtil.cheackNet(context)){
			slv.setRefreshingState();
			AsynFillData(url,ACCESS_REFRESH);	
		}
		
	}
	@Override
	protected void onNewIntent(Intent intent){
		// Reloads only when the new intent carries isPublished set to true.
		isNeedRefresh=intent.getBooleanExtra("isPublished",false);
		if(isNeedRefresh){
			if(NetUtil.cheackNet(context)){
				slv.setRefreshingState();
				AsynFillData(url,ACCESS_REFRESH);	
			}else{
				Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * Calls UserEngine.requestUser off the UI thread. On success it stores userCollects and sends
	 * the message matching accessType. On failure it shows a toast and collapses the header and
	 * footer here, because the handler is not reached in that case.
	 */
	private void AsynFillData(String url,final int accessType){
		runningTask = new MyHttpTask<String, Boolean>(){	
			private UserEngine userEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(params[0]) ? true : false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					userCollects = userEngine.getUserCollects();
					if(accessType==ACCESS_REFRESH){
						handler.sendEmptyMessage(REFRESH_SUCCESS);	
					}else if(accessType==ACCESS_LOADMORE){
						handler.sendEmptyMessage(LOADMORE_SUCCESS);	
					}
				}else{
					Utils.showToast(context, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
					onLoadCompleted();
				}
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}
	
	/**
	 * Loads one guide's detail with GuideContentEngine; either way the handler closes the progress
	 * dialog.
	 */
	private void AsynFillData(String url) {
		runningTaskOne = new MyHttpTask<String, Boolean>(){
			private GuideContentEngine guideContentEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				guideContentEngine= BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.getGuideContentInfo(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result){
					guideInfo = guideContentEngine.getGuideContentInfo();
					handler.sendEmptyMessage(LOAD_DETAILS_SUCCESS);
				}else{
					handler.sendEmptyMessage(LOAD_DETAILS_FALI);
				}
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(url);
	}

	/**
	 * Created on the activity's thread, so each list and adapter update below runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新数据
			case REFRESH_SUCCESS:
				if(userCollects!= null){
					if(userCollects.isStatus()){
						guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
						if(guidesInfo.size()>0){
							isNull = false;
							// Page size is taken from the size of the first page. Example:
							// totalCount 23 and 10 items give 23 % 10 = 3, so totalPage = 2 + 1 =
							// 3.
							singlePageItemCount = guidesInfo.size();
							totalCount = userCollects.getCount();
							//计算页数
							totalPage = totalCount%singlePageItemCount==0?totalCount/singlePageItemCount:totalCount/singlePageItemCount+1;
							// Load-more is offered only when a second page exists.
							if(totalPage>1){
								slv.setPullLoadEnable(true);
							}else{
								slv.setPullLoadEnable(false);
							}
							currentVisPage = 1;
							// A refresh drops every loaded page and starts again from page one.
							pagesInfo.clear();
							pagesInfo.add(guidesInfo);
							// 刷新已显示集合总数量
							lastRefreshTime = System.currentTimeMillis();
							currentTotalItem = singlePageItemCount;
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.refresh_success), Toast.LENGTH_SHORT);
						}else{
							// 没有已发布的攻略，显示空页面提示
							isNull = true;
							// A single row, which getView draws as the placeholder.
							currentTotalItem = 1;
							mAdapter.notifyDataSetChanged();
						}
						
					}else{
						// The status is false, so the list is cleared and the server's message is
						// shown.
						currentTotalItem = 0;
						mAdapter.notifyDataSetChanged();
						Utils.showToast(context, userCollects.getMsg(), Toast.LENGTH_SHORT);
					}
				}
				onLoadCompleted();
				break;
			case LOADMORE_SUCCESS:
				if(userCollects!=null){
					if(userCollects.isStatus()){
						guidesInfo = (ArrayList<GuideListGuide>) userCollects.getList();
						if(guidesInfo.size()>0){
							// The page counter advances only when the returned page is not empty.
							pagesInfo.add(guidesInfo);
							currentVisPage++;
							// 刷新已显示集合总数量
							currentTotalItem =0;
							// Counted over all pages because the last page may be shorter.
							// Example: pages of 10 and 3 give 13 rows.
							for(ArrayList<GuideListGuide> pageInfo: pagesInfo){
								currentTotalItem += pageInfo.size();
							}
							mAdapter.notifyDataSetChanged();
							Utils.showToast(context, getString(R.string.load_success), Toast.LENGTH_SHORT);
						}else{
							Utils.showToast(context, getString(R.string.is_all), Toast.LENGTH_SHORT);
						}
					}else{
						Utils.showToastReal(context, userCollects.getMsg(),Toast.LENGTH_SHORT);
					
					}	
				}
				onLoadCompleted();
				break;
			case LOAD_DETAILS_SUCCESS:
				if(guideInfo!= null){
					if(guideInfo.isStatus()){
						intent.putExtra("guideContent", guideInfo);
						ActivityHandover.startActivity((Activity)context, intent);
					}else{
						Utils.showToastReal(context, guideInfo.getMsg(), Toast.LENGTH_SHORT);
					}
				}
				PromptManager.closeProgressDialog();
				break;	
			case LOAD_DETAILS_FALI:
				PromptManager.closeProgressDialog();
				Utils.showToast(context, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	@Override
	protected void initTitleView() {
		iv_back = (ImageButton) findViewById(R.id.ib_me_published_back);
		tv_title = (TextView) findViewById(R.id.tv_who_published_guide);
	}

	@Override
	protected void initView() {
		slv = (SmartListView1) findViewById(R.id.lv_me_published_guides);
		slv.setPullRefreshEnable(true);
		mAdapter = new PublishedAdapter();
		slv.setAdapter(mAdapter);
		// Item height in dp is one twelfth of windHeight in pixels, divided by density. Example:
		// windHeight 1920 and density 3.0 give 160 / 3.0, truncated to 53 dp, which dip2px later
		// turns back into pixels.
		collectsItemHeight =(int) (windHeight/12/getResources().getDisplayMetrics().density);
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		// 单击item，查看详情。
		slv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(isNull){
					return;
				}
				// Click positions are one higher than adapter positions, so 1 is subtracted first.
				// Example: page size 10 and click position 13 give 12, which is page 1, index 2.
				// This relies on every page except the last holding singlePageItemCount items.
				int currentPosAtPag = (position-1)/singlePageItemCount;
				int mPosition = (position-1)%singlePageItemCount;
				GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
				OpenGuideTools.openGuide(ActivityOtherPublishedGuidesList.this, guideInfo.getHand_id());
			}
		});
		/**
		 * 当下拉刷新时，显示刷新时间差
		 */
		slv.setmTimeSetListener(new SmartListView1.TimeSetListener() {

			@Override
			public void onPullToShowHead() {
				// Fills the pull header with the time elapsed since lastRefreshTime.
				String showTime = TimeUtil
						.getLasttime(lastRefreshTime);
				slv.setRefreshTime(showTime);
			}
		});
		/**
		 * 刷新，加载更多 监听
		 */
		slv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh always asks for the base address without a page number.
				AsynFillData(url, ACCESS_REFRESH);
			}

			@Override
			public void onLoadMore() {
				// Asks for the next page only while it is within totalPage. Example:
				// currentVisPage 3 and totalPage 3 give 4 > 3, so the footer is closed and
				// load-more is disabled.
				if(currentVisPage+1<=totalPage){
				int requestPage = currentVisPage+1;
				AsynFillData(url+"&page="+requestPage, ACCESS_LOADMORE);
				}else{
					Utils.showToast(context, getString(R.string.is_all), Toast.LENGTH_SHORT);
					onLoadCompleted();
					slv.setPullLoadEnable(false);
				}
			}

		});		
	}
	
	/**
	 * 获取数据后收起下拉视图
	 */
	private void onLoadCompleted() {
		// Both are stopped because either the header or the footer may be active.
		slv.stopRefresh();
		slv.stopLoadMore();
	}

	/**
	 * Rows come from currentTotalItem and pagesInfo; getItem returns null, so rows are read
	 * through pagesInfo instead.
	 */
	private class PublishedAdapter extends BaseAdapter{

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
			View view = null;
			//没有攻略时显示页面图标提示
			if(isNull){
				// The placeholder fills windHeight minus 100 dp.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, windHeight-DensityUtil.dip2px(context, 100));
				view = View.inflate(context, R.layout.crafter_me_no_guide, null);
				Button bt_createGuide = (Button) view.findViewById(R.id.bt_create_guide);
				bt_createGuide.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// The field keeps this intent; it is started only when the network is
						// available.
						intent = new Intent(context, FragmentsController.class);
						intent.putExtra("CREATE", true);
						intent.putExtra("isPublished",false);
						if(!NetUtil.cheackNet(context)){
							Utils.showToast(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
						}else{
							ActivityHandover.startActivity((Activity)context, intent);
						}
					}
				});
				view.setLayoutParams(params);
			}else{
				// Same page and index split as the click handler, but without the offset of one.
				int currentPosAtPag = position/singlePageItemCount;
				int mPosition = position%singlePageItemCount;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, collectsItemHeight));
				SmartImageView siv_publishedGuide;
				TextView tv_publishedGuideName;
				TextView tv_publishedGuideAct;
				// The view is reused only if it is an item layout; the placeholder lacks this
				// image view, so after the empty state a fresh item is inflated.
				if (convertView != null && convertView.findViewById(R.id.siv_me_published_guide) != null) {
					view = convertView;
				} else {
					view = View.inflate(context, R.layout.crafter_me_published_guides_item, null);	
				}
				siv_publishedGuide = (SmartImageView) view.findViewById(R.id.siv_me_published_guide);
				tv_publishedGuideName = (TextView) view.findViewById(R.id.tv_me_published_guide_name);
				tv_publishedGuideAct = (TextView) view.findViewById(R.id.tv_me_published_guide_activity);
				View bt_alter = view.findViewById(R.id.bt_me_published_alter);
				// The alter button from the shared item layout is always hidden in this list.
				bt_alter.setVisibility(View.INVISIBLE);
				GuideListGuide guideInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
				siv_publishedGuide.setImageUrl(guideInfo.getHost_pic());
				tv_publishedGuideName.setText(guideInfo.getSubject());
				// Shows view, collect and comment counts followed by their Chinese labels.
				tv_publishedGuideAct.setText(guideInfo.getView()+"人气/"+guideInfo.getCollect()+"收藏/"+guideInfo.getComment()+"评价");
				view.setLayoutParams(params);
			}
			return view;
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_me_published_back:
			finish();
			break;
		}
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
		}	
	}

	static class ViewHolder {
		SmartImageView siv_guide;
		TextView tv_title;
        TextView tv_activity;
        TextView tv_author;
	}

}
