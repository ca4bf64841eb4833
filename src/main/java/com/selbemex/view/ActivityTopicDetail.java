/*
 * Shows a topic's courses as a grid of square thumbnails, each half the window wide, loaded page
 * by page from a URL built from the topic-id extra. initData builds the URL, sets the title and
 * starts the first load. Pulling up at the bottom, or tapping the refresh icon, fetches the next
 * page through AsynFillData, which runs an engine request on a MyHttpTask. The first successful
 * page creates the adapter around mData's course list, and later pages are appended to that list.
 * isRefreshing blocks overlapping requests until loadDone clears it.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selbemex.engine.ActivityCourserDetailEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.ActivityTopicDetialData;
import com.selbemex.pbean.TopicDetailItemBean;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.LogUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.List;

/**
 * @Description  专题详情界面
 */

public class ActivityTopicDetail extends BaseActivity{

	private PullToRefreshGridView pullToRefreshGridView=null;
	private GridView mGridView = null;
	private TextView mTopTitle = null;
	private ImageView mRefreshImg = null;
	private CustomAdapter mAdapter = null;
	/**
	 * Side length of each square grid cell, set in initData to half of winWidth.
	 */
	private int mItemWidth = 0;
	
	private MyHttpTask<String, Boolean> mGetDataTask = null;
	private ActivityTopicDetialData mData = null;
	private String mUrl = null;
	/**
	 * True from the start of a request until loadDone; loadData and the pull-up listener both
	 * check it.
	 */
	private boolean isRefreshing = false;
	/**
	 * Last page requested. It starts at 0, so the first request asks for page 1.
	 */
	private int mCurrentPage = 0;
	
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.img_activity_topic_detail_left_arrow:
			this.finish();
			break;
		case R.id.img_activity_topic_detail_right_search:
			// The refresh icon fetches the next page rather than reloading page 1.
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	public void stopTask() {
		if(null != mGetDataTask)
		{
			// cancel(true) may interrupt the background request; clearing the field lets a later
			// stopTask do nothing.
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}

	@Override
	protected void mySetContentView() 
	{
		setContentView(R.layout.crafter_activity_topic_detail);
	}

	@Override
	protected void initTitleView() 
	{
		
	}

	@Override
	protected void initView() 
	{
		pullToRefreshGridView = (PullToRefreshGridView)findViewById(R.id.gd_activity_topic_detail);
		mGridView =  pullToRefreshGridView.getRefreshableView();
		mTopTitle = (TextView)findViewById(R.id.text_activity_topic_detail_title);
		mRefreshImg = (ImageView)findViewById(R.id.img_activity_topic_detail_right_search);
		
	}

	@Override
	protected void layout() 
	{
		
	}

	@Override
	protected void setListener() 
	{
		findViewById(R.id.img_activity_topic_detail_left_arrow).setOnClickListener(this);
		findViewById(R.id.img_activity_topic_detail_right_search).setOnClickListener(this);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) 
			{
				// The position indexes mData's course list, the same list the adapter was built
				// from and displays.
				OpenGuideTools.openGuide(ActivityTopicDetail.this, mData.getCourse().get(position).getHand_id());
			}
		});
		
		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() 
		{
			// Pull-down does nothing; new data comes only from pull-up or the refresh icon.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(!isRefreshing)
				{
					AsynFillData(mUrl);
				}
			}
		});

	}

	@Override
	protected void initData() 
	{
		// >> 1 halves the width, e.g. 1080 px gives 540 px cells.
		mItemWidth = (int)(winWidth >> 1);
		
		Intent intent = getIntent();
		String topic_id = intent.getStringExtra("com.selbemex.IntentAction.ACTION_TOPIC_ID");
		
		// Without a topic id no URL can be built, so the screen shows a toast and closes.
		if(TextUtils.isEmpty(topic_id))
		{
			Toast.makeText(context, "获取ID失败", Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{
			mUrl = "http://www.crafts.example/index.php?m=Mob_data&a=topic&id=" + topic_id;
			mTopTitle.setText(intent.getStringExtra("com.selbemex.IntentAction.ACTION_TOPIC_TITLE"));
			
			// Loads only when there is no data yet, so a repeated initData does not fetch page 1
			// again.
			if(null == mData)
			{
				loadData();
			}
		}
	}

	private void loadData() 
	{
		if(!isRefreshing)
		{
			// The spinning icon keeps turning until loadDone clears its animation.
			Animation refreshAmination = AnimationUtils.loadAnimation(this, R.anim.refresh);
			mRefreshImg.startAnimation(refreshAmination);
			AsynFillData(mUrl);
		}
	}
	
	private void AsynFillData(String url) {
		// Pre-increment advances the page first: after page 1 has loaded, mCurrentPage becomes 2
		// and urlStr ends with "&page=2".
		String urlStr = url + "&page=" + ++mCurrentPage;
		isRefreshing = true;
		LogUtil.e("", "load data from url  ====" + urlStr);
		mGetDataTask = new MyHttpTask<String, Boolean>(){
			ActivityCourserDetailEngine rankingDetailEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				rankingDetailEngine = BeanFactory.getImpl(ActivityCourserDetailEngine.class);
				// Returns the engine's success flag. onPostExecute then reads the parsed data from
				// this same engine instance.
				return rankingDetailEngine.connectUrl(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					ActivityTopicDetialData temp = rankingDetailEngine.getTopicDetialData();
					// The first successful page sets mData and creates the adapter. Later pages go
					// into the else branch.
					if(null == mAdapter)
					{
						mData = temp;
						mAdapter = new CustomAdapter(context, mData.getCourse());
						mGridView.setAdapter(mAdapter);
					}
					else
					{
						List<TopicDetailItemBean> list = temp.getCourse();
						if(null != list && list.size() >= 1)
						{
							// The old size is where the new items start; e.g. with 20 courses
							// shown, the grid scrolls to position 20.
							int pos = mData.getCourse().size();
							// Appends to mData's course list, which the adapter was built from,
							// then asks the adapter to redraw.
							mData.getCourse().addAll(temp.getCourse());
							mAdapter.update(temp.getCourse());
							mGridView.smoothScrollToPosition(pos);
						}
						else
						{
							// An empty or missing page means there are no more pages, so pulling
							// up is switched off.
							pullToRefreshGridView.setPullToRefreshEnabled(false);
						}
					}
				} else {
					// Rolls the counter back so the next try asks for the same page; e.g. a failed
					// page 3 leaves mCurrentPage at 2.
					mCurrentPage--;
					Toast.makeText(context, "获取失败", Toast.LENGTH_SHORT).show();
				}
				// Runs on both success and failure, so isRefreshing is always cleared and a new
				// request can start.
				loadDone();
			}
		};
		mGetDataTask.executeProxy(new String[]{urlStr});
	}

	private void loadDone() 
	{
		isRefreshing = false;
		PromptManager.closeProgressDialog();
		mRefreshImg.clearAnimation();
		// Ends the pull-to-refresh indicator started by the pull-up gesture.
		pullToRefreshGridView.onRefreshComplete();
		LogUtil.e("", "load data done ==================================");
	}
	
	class CustomAdapter extends BaseAdapter
	{
		Context context = null;
		List<TopicDetailItemBean> list = null;
		int num = 0;

		public CustomAdapter(Context ctx, List<TopicDetailItemBean> items)
		{
			context = ctx;
			list = items;
		}
		
		public void update(List<TopicDetailItemBean> items)
		{
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return (null == list ? num : list.size());
		}
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int pos, View view, ViewGroup group) {
			ViewHolder holder = null;
			// A new cell view is inflated only when no recycled view is offered; a recycled view
			// keeps its holder in the tag.
			if (null == view) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_activity_topic_grid, null);
				holder.img = (SmartImageView)view.findViewById(R.id.img_activity_topic_detail_grid_item);
				// Sets each cell to a mItemWidth-by-mItemWidth square.
				holder.img.setLayoutParams(new AbsListView.LayoutParams(mItemWidth,mItemWidth));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Every call sets the thumbnail URL again, so a recycled cell shows the image for its
			// new position.
			holder.img.setImageUrl(list.get(pos).getThumb());
			return view;
		}
		
		class ViewHolder {
			SmartImageView img;
		}
	}

}
