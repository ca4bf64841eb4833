/*
 * Builds the home ranking screen: seven tappable rows, each showing the top title from shared
 * ranking data and opening an activity for its category. The data lives in the static
 * GloableParams.FRAGMENT_RANKING_DATA, so once fetched it is reused by later instances; onLoadData
 * requests it only when the field is null. AsynFillData runs HomeFragmentEngine on a background
 * thread, stores the result in that static field and fills the views, and pull-to-refresh on the
 * scroll view repeats the fetch. The content stays invisible until onSetData2View has filled it.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityExpertRankingDetail;
import com.selbemex.view.ActivityGuideList;
import com.selbemex.view.ui.SmartScrollView;
import com.wowsai.crafter4Android.hd.R;

/**
 * 首页排行榜界面
 * 
 *
 */
public class PageRanking extends BasePage {
	private SmartScrollView mScroll = null;	
	private View mContentView = null;
	
	public PageRanking(Context context, int layoutID) {
		super(context,layoutID);	
	}
	
	@Override
	public void onClick(View v) {
		// One intent serves every row, and the switch sets its target and extras. The new-course
		// row passes plain type and url extras to ActivityGuideList; the other rows pass a URL and
		// a title under the IntentAction-prefixed keys.
		Intent intent = new Intent();		
		switch(v.getId()){
			case R.id.rl_fragment_ranking_new_course:
				intent.putExtra("type", "new");
				intent.putExtra("url", "http://www.craftsite.example/index.php?m=Mob_data&a=topnew");
				intent.setClass(getContext(), ActivityGuideList.class);
				break;
				
			// The id values w, m and a in these URLs pair with the week, month and overall titles,
			// in that order.
			case R.id.rl_fragment_ranking_week_hot_course:
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=tophot&id=w");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_week));
				intent.setClass(getContext(), ActivityCourseRankingDetail.class);
				break;
				
			case R.id.rl_fragment_ranking_month_hot_course:
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=tophot&id=m");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_month));
				intent.setClass(getContext(), ActivityCourseRankingDetail.class);
				break;
				
			case R.id.rl_fragment_ranking_best_hot_course:
				intent.setClass(getContext(), ActivityCourseRankingDetail.class);
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=tophot&id=a");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_hot_course_best));
				break;

				
			case R.id.rl_fragment_ranking_popular_week:
				intent.setClass(getContext(), ActivityExpertRankingDetail.class);
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=topren&id=w");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_popular_week));
				break;
				
			case R.id.rl_fragment_ranking_popular_month:
				intent.setClass(getContext(), ActivityExpertRankingDetail.class);
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=topren&id=m");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_popular_month));
				break;
				
			case R.id.rl_fragment_ranking_popular_best:
				intent.setClass(getContext(), ActivityExpertRankingDetail.class);
				intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL", "http://www.craftsite.example/index.php?m=Mob_data&a=topren&id=a");
				intent.putExtra("com.selbemex.IntentAction.ACTION_TITLE", getStringFromRes(R.string.ranking_popular_best));
				break;
		}
		// Starts the chosen activity through ActivityHandover with the context cast to Activity,
		// so the page must be built with an Activity context.
		ActivityHandover.startActivity((Activity)context, intent);
	}
	
	private String getStringFromRes(int id){
		return context.getString(id);
	}

	@Override
	protected void onLoadView() {
		// The root is a SmartScrollView; the ranking layout is inflated into it and kept invisible
		// until data is shown.
		mScroll = (SmartScrollView)getContentView();
		mContentView = mInflater.inflate(R.layout.crafter_fragment_ranking, null);
		mContentView.setVisibility(View.INVISIBLE);
		mScroll.addChild(mContentView);
		// Loading starts before the rows are sized and the listeners set. With cached data the
		// views are filled at once; otherwise the fetch result arrives later on the UI thread.
		onLoadData();
		
		initItemHeight();
	}
	
	private void initItemHeight(){
		// Each row gets one ninth of windHeight, with a floor of 60 px: 800 gives 88, while 480
		// gives 53 and is raised to 60.
		int h = (int)(windHeight/9);
		if(h < 60){
			h = 60;
		}
		
		LinearLayout.LayoutParams pMargin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);//本周热播课程
		// pMargin adds a 10 px top gap above the first row of each group, the weekly hot courses
		// and the weekly popular crafters.
		LinearLayout.LayoutParams pNormal = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
		pMargin.setMargins(0,10,0,0);
		findViewByID(R.id.rl_fragment_ranking_new_course).setLayoutParams(pNormal); //最新课程	
		findViewByID(R.id.rl_fragment_ranking_week_hot_course).setLayoutParams(pMargin);
		findViewByID(R.id.rl_fragment_ranking_month_hot_course).setLayoutParams(pNormal);
		findViewByID(R.id.rl_fragment_ranking_best_hot_course).setLayoutParams(pNormal);
		
		findViewByID(R.id.rl_fragment_ranking_popular_week).setLayoutParams(pMargin);
		findViewByID(R.id.rl_fragment_ranking_popular_month).setLayoutParams(pNormal);
		findViewByID(R.id.rl_fragment_ranking_popular_best).setLayoutParams(pNormal);
	}

	@Override
	protected void onSetListenner() {
		//最新课程
		findViewByID(R.id.rl_fragment_ranking_new_course).setOnClickListener(this);
		
		//本周热播课程
		findViewByID(R.id.rl_fragment_ranking_week_hot_course).setOnClickListener(this);
		
		//本月最热课程
		findViewByID(R.id.rl_fragment_ranking_month_hot_course).setOnClickListener(this);
		
		//热门课程（总）
		findViewByID(R.id.rl_fragment_ranking_best_hot_course).setOnClickListener(this);
		
		//人气工匠（周）
		findViewByID(R.id.rl_fragment_ranking_popular_week).setOnClickListener(this);
		
		//人气工匠（月）
		findViewByID(R.id.rl_fragment_ranking_popular_month).setOnClickListener(this);
		
		//人气工匠（总）
		findViewByID(R.id.rl_fragment_ranking_popular_best).setOnClickListener(this);
		
		
		
		mScroll.setonRefreshListener(new SmartScrollView.OnRefreshListener() {			
			@Override
			public void onRefresh() {
				// Without a network the refresh header closes at once; otherwise AsynFillData
				// closes it when the request ends.
				if(NetUtil.cheackNet(context)){
					AsynFillData();
				}else{
					mScroll.onRefreshComplete();
				}
			}
		});
	}
	
	private void AsynFillData(){
		// The network is checked here as well, which also guards calls from onLoadData; offline,
		// no request runs and the content stays invisible.
		if(NetUtil.cheackNet(context)){		
			mScroll.setRefreshingState();
			mTask = new AsyncTask<String, Integer, Boolean>() {
				private HomeFragmentEngine rangkingEngine;
				
				@Override
				protected Boolean doInBackground(String... params) {
					rangkingEngine = BeanFactory.getImpl(HomeFragmentEngine.class);
					// connectUrl's boolean becomes the task result, and the engine is kept in a
					// field so onPostExecute can read what it parsed.
					return rangkingEngine.connectUrl(params[0]);		
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
		 			super.onPostExecute(result);	
		 			if(result){
		 				// Overwrites the shared static data, so other instances see the new
		 				// ranking. A null result leaves the views as they were but sets the field
		 				// to null, so the next onLoadData fetches again.
		 				GloableParams.FRAGMENT_RANKING_DATA =  rangkingEngine.getRankingData();
		 				if(GloableParams.FRAGMENT_RANKING_DATA != null){
		 					onSetData2View();
		 				}
		 			}
		 			// Runs on every outcome, so the pull-to-refresh header always closes.
		 			mScroll.onRefreshComplete();
				}
			};	
			mTask.execute("http://www.craftsite.example/index.php?m=Mob_data&a=top");		
		}		
	}
	
	@Override
	public void onLoadData() {
		// A cached ranking skips the request entirely.
		if(GloableParams.FRAGMENT_RANKING_DATA == null){
			AsynFillData();
		}else{
			onSetData2View();
		}
	}
	/**
	 * Reads fixed positions: the first entry of the new-course list, entries 0 to 2 of the hot
	 * list for week, month and overall, and entries 0 to 2 of the popular list likewise. The data
	 * must be non-null and each list must hold at least that many entries.
	 */
	@Override
	protected void onSetData2View() {
		//最新课程
		((TextView)findViewByID(R.id.txt_ranking_new_top)).setText(GloableParams.FRAGMENT_RANKING_DATA.getXin().get(0).getTitle());
			
		//每周最热
		((TextView)findViewByID(R.id.txt_ranking_week_top)).setText(GloableParams.FRAGMENT_RANKING_DATA.getHot().get(0).getTitle());
		
		//每月最热
		((TextView)findViewByID(R.id.txt_ranking_month_top)).setText(GloableParams.FRAGMENT_RANKING_DATA.getHot().get(1).getTitle());
		
		//热门课程（总）
		((TextView)findViewByID(R.id.txt_ranking_hot_top)).setText(GloableParams.FRAGMENT_RANKING_DATA.getHot().get(2).getTitle());
			
		//人气工匠（周）
		((TextView)findViewByID(R.id.txt_ranking_popular_week)).setText(GloableParams.FRAGMENT_RANKING_DATA.getRen().get(0).getTitle());
	
		//人气工匠（月）
		((TextView)findViewByID(R.id.txt_ranking_popular_month)).setText(GloableParams.FRAGMENT_RANKING_DATA.getRen().get(1).getTitle());
		
		//人气工匠（总）
		((TextView)findViewByID(R.id.txt_ranking_popular_all)).setText(GloableParams.FRAGMENT_RANKING_DATA.getRen().get(2).getTitle());
		
		// Shown only after every title has been set.
		mContentView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onDestory() {
		// Only the inherited teardown runs; the static ranking data outlives this page.
		super.onDestory();

	}
}
