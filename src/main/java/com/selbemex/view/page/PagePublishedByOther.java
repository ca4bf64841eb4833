/*
 * Grid page for courses published by another user. onLoadView sizes grid cells to half the window
 * width and attaches an adapter that reports zero items, so the grid shows no cells. onLoadData
 * only switches the load-more and loading views. AsynFillData requests user data through
 * UserEngine on a background thread and yields only a success flag.
 */
package com.selbemex.view.page;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbemex.engine.UserEngine;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ui.ExpandableGrideView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

/**
 * 用户中心-他发布的
 * 
 *
 */
public class PagePublishedByOther extends BasePage {

	private ExpandableGrideView mGridView = null;
	private TextView mLoadMore = null;
	private View mLoadingView = null;
	
	/**
	 * Cell height in pixels: 320 until onLoadView replaces it with half of winWidth, so a width of
	 * 720 gives 360.
	 */
	private int mHotCourseItemHeight = 320; 
	private MyAdapter mAdapter = null;

	public PagePublishedByOther(Context context, int layoutID) {
		super(context,layoutID);	
	}
	
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected void onLoadView() {
		
		//item_home_hot_course_grid
		mHotCourseItemHeight = (int)(winWidth * 0.5);
	
	
		// The grid is looked up by id inside the content layout instead of being the layout root.
		mGridView = (ExpandableGrideView)findViewByID(R.id.grid_page_publish_by_other);
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
	}
	 

	@Override
	protected void onSetListenner() {
		mLoadMore.setOnClickListener(this);
	}


	@Override
	public void onLoadData() {
		onLoadingState();
	}
	
	/**
	 * Hides the load-more text and shows the loading indicator.
	 */
	private void onLoadingState(){
		mLoadMore.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
	}
	private void onLoadCompleted(){
	}
	
	private void AsynFillData(String url){
		// Without a network nothing runs, and no completion step is invoked.
		if(NetUtil.cheackNet(getContext())){		

			mTask = new AsyncTask<String, Integer, Boolean>() {
				private UserEngine userEngine;
				
				@Override
				protected Boolean doInBackground(String... params) {
					userEngine = BeanFactory.getImpl(UserEngine.class);
					// The task reports true only when requestUser succeeds.
					boolean dataOk = userEngine.requestUser(params[0]);
					
					if(dataOk){
					}else{
						return false;
					}
					return true;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
					if(result){
					}
					
		 			super.onPostExecute(result);	
		 			
				}
			};	
			mTask.execute(url);
		}
	}


	@Override
	protected void onSetData2View() {
		
	}
	
	/*******自定义适配器********/
	class MyAdapter extends BaseAdapter{
		
		public MyAdapter(){
		}

		@Override
		public int getCount() {
			// Reporting zero rows means the grid never asks for a cell view while this holds.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		public void updateData(){
			
		}

		@Override
		public View getView(int position, View content, ViewGroup parent) {
			if(content == null){
				content = LayoutInflater.from(context).inflate(R.layout.item_home_hot_course_grid, null);
				// Width wraps content while height uses mHotCourseItemHeight, so onLoadView must
				// have run before the first getView.
				AbsListView.LayoutParams para = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,mHotCourseItemHeight);
				content.setLayoutParams(para);
				
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.img = (SmartImageView) content.findViewById(R.id.img_itme_home_hot_course_grid);
				viewHolder.text = (TextView) content.findViewById(R.id.txt_item_home_hot_course_grid_subject);
				viewHolder.author = (TextView) content.findViewById(R.id.text_item_home_hot_course_grid_author);
				
				content.setTag(viewHolder);
			}
			
			final ViewHolder viewHolder = (ViewHolder) content.getTag();
			
			return content;				
		}
		
	    class ViewHolder {
	    	SmartImageView img;
	    	TextView text;
	    	TextView author;
	    }
	}

}
