/*
 * Shows the notification center's private-letter list in a pull-to-refresh list view. onLoadView
 * binds an adapter, and onSetListenner wires item taps and the refresh and load-more gestures.
 * Both gestures and onLoadData lead to AsynFillData, which fetches through NotificationEngine on a
 * background thread. mLoadType is shared state: it must be set before a request, because the
 * adapter reads it in updateData to choose between replacing and appending rows. The adapter
 * publishes its list to mData, which item clicks and load-more read, and load-more is switched off
 * when a page brings fewer than ten entries or the network check fails.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.data.PersonalLetterBean;
import com.selbemex.data.PersonalLetterData;
import com.selbemex.engine.NotificationEngine;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ListViewEmptyUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityDialog;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知中心-私信界面
 * 
 *
 */
public class PagePersonalLetter extends BasePage {
	/**滚动界面*/
	private SmartListView1 mListView = null;
	private MyAdapter myAdapter = null;
	/**
	 * The same list object the adapter holds, assigned only by updateData or updateDataCleanCache;
	 * it stays null until the first non-empty result, so item clicks and load-more depend on a
	 * load having succeeded.
	 */
	private List<PersonalLetterBean> mData = null;
	//请求类型：1.刷新；2.加载更多
	private final int LOAD_TYPE_LOAD = 2;
	private final int LOAD_TYPE_REFRESH = 1;
	//当前请求类型，默认为刷新
	private int mLoadType = LOAD_TYPE_REFRESH;
	/**
	 * True until the first list arrives; it lets that first result enable load-more even if
	 * mLoadType is LOAD_TYPE_LOAD.
	 */
	private boolean mFirstLoad = true;
	/**用于连接url*/
	private String dataUrl = "http://www.craftsite.example/index.php?m=Mob_notice&a=note";
	
	
	public PagePersonalLetter(Context context,int layoutID) {
		super(context,layoutID);	
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onLoadView() {
		// The page's root layout is itself the list view, so the cast requires the layout passed
		// to the constructor to have a SmartListView1 as its root.
		mListView = (SmartListView1)getContentView();
		mListView.setPullRefreshEnable(true);
		ListViewEmptyUtil.setListEmptyView(context, mListView, R.string.notification_personal_empty_text, true);
		
		myAdapter = new MyAdapter();
		mListView.setAdapter(myAdapter);
	}
	 

	@Override
	protected void onSetListenner() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position is offset by one, treating row 0 as the list header; a tap opens
				// ActivityDialog for the sender's user id with request code 0.
				PersonalLetterBean bean = mData.get(position-1);
				Intent intent = new Intent(context,ActivityDialog.class);
				intent.putExtra("userId", bean.getUser_id());
				ActivityHandover.startActivityForResult((Activity)context, intent, 0);
			}
		});
		
		
		mListView.setXListViewListener(new SmartListView1.IXListViewListener() {
			@Override
			public void onRefresh() {				
				mLoadType = LOAD_TYPE_REFRESH;
				onLoadData();
			}
			
			@Override
			public void onLoadMore() {
				mLoadType = LOAD_TYPE_LOAD;
				// Load-more requests only when at least two entries exist, and the id sent is the
				// last index: 20 loaded rows give &act=lt&id=19.
				if(mData!=null&&mData.size()>1){
					int index = mData.size()-1;
					String url  = dataUrl+"&act=lt&id="+index;
					AsynFillData(url);
				}
			}
		});
		
	}


	@Override
	public void onLoadData() {
		// Always a refresh, since the base URL returns the first page and its rows replace the
		// adapter contents.
		mLoadType = LOAD_TYPE_REFRESH;
		AsynFillData(dataUrl);
	}
	private void AsynFillData(String url) {
		// Without a network, both indicators stop and load-more is disabled, with no request made.
		if(!NetUtil.cheackNet(getContext())){
			onLoadCompleted();
			mListView.setPullLoadEnable(false);
			return;
		}
		else{
			// mTask is the inherited task field, and each call overwrites it with the new task.
			mListView.setRefreshingState();		
			mTask = new AsyncTask<String, Integer, Boolean>() {
				private NotificationEngine notificationEngine;
				
				@Override
				protected Boolean doInBackground(String... params) {
					// The engine is kept in a task field so onPostExecute, on the UI thread, reads
					// the data that this same instance parsed.
					notificationEngine = BeanFactory.getImpl(NotificationEngine.class);
					boolean requestOk = notificationEngine.requestNotifications(params[0]);	
					return requestOk;
				}
				
				@Override
				protected void onPostExecute(Boolean result) {
		 			super.onPostExecute(result);	
		 			// A false result skips all list changes but still stops the refresh and
		 			// load-more indicators below.
		 			if(result){
		 				PersonalLetterData personalLetterData = notificationEngine.getPersonalLetterData();
						
						if(personalLetterData != null){
							if(personalLetterData.isStatus()) {
								List<PersonalLetterBean> list = notificationEngine.getPersonalLetterData().getList();
								// A null list stops the indicators and disables load-more. An
								// empty list passes on: updateData ignores it, and the size checks
								// below disable load-more.
								if(list == null){
									onLoadCompleted();
									mListView.setPullLoadEnable(false);
									return;
								}
								myAdapter.updateData(list);
								// The first successful load and every successful refresh turn
								// load-more on; fewer than 10 entries means there is no second page.
								if(mFirstLoad || mLoadType == LOAD_TYPE_REFRESH){
									mFirstLoad = false;
									mListView.setPullLoadEnable(true);
									if(list.size() < 10){
										mListView.setPullLoadEnable(false);
									}
								}
								// A load-more page with fewer than ten entries is treated as the
								// last one.
								if(mLoadType == LOAD_TYPE_LOAD){
									if(list.size() < 10){
										mListView.setPullLoadEnable(false);
									}
								}
							} else{
								// A failed status carrying the fixed not-logged-in message sends
								// the user to login; any other message is shown as a toast.
								if("未登录".equals(personalLetterData.getMsg())){
									Login.gotoLogin((Activity)context, true);
								}else {
									Utils.showToastReal(context, personalLetterData.getMsg(), 0);
								}
							}
						}				
				 	}
					onLoadCompleted();
				}
			};		
			mTask.execute(url);		
		}		
	}
	
	/**
	 * Stops both indicators, because either gesture may have started the request.
	 */
	private void onLoadCompleted(){
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}
	


	@Override
	protected void onSetData2View() {
		
	}


	@Override
	public void onSaveData() {

	}
	
	
	/*******自定义适配器********/
	class MyAdapter extends BaseAdapter{
		
		/**
		 * On refresh this is replaced by the list handed in; on load-more that list is appended to
		 * it.
		 */
		private List<PersonalLetterBean> data = null;
		
		public MyAdapter(){
			data = new ArrayList<PersonalLetterBean>();
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		//刷新
		public void updateData(List<PersonalLetterBean> dataSrc) {
			// Null or empty input leaves the current rows untouched, so a refresh that returns no
			// entries keeps the old list on screen.
			if(dataSrc == null || dataSrc.size() < 1){
				return;
			}
			switch (mLoadType) {
			case LOAD_TYPE_REFRESH:
				data = dataSrc;
				break;
			case LOAD_TYPE_LOAD:
				data.addAll(dataSrc);
				break;
			}
			mData = data;
			notifyDataSetChanged();
		}
		/**
		 * Replaces the contents by copying into the existing list, whatever mLoadType is; empty
		 * input is ignored.
		 */
		public void updateDataCleanCache(List<PersonalLetterBean> dataSrc){
			if(dataSrc == null || dataSrc.size() < 1){
				return;
			}
			data.clear();
			data.addAll(dataSrc);
			mData = data;
			notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.crafter_me_message_item, null);
				
				// Row height is fixed at 70dp, converted to pixels for the screen density.
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(context, 70));
				convertView.setLayoutParams(param);
				
				ViewHolder holder = new ViewHolder();
				holder.pic = (SmartImageView)convertView.findViewById(R.id.siv_me_message_he);
				holder.dot = (ImageView)convertView.findViewById(R.id.iv_read);
				holder.name = (TextView)convertView.findViewById(R.id.tv_me_message_the_name);
				holder.content = (TextView)convertView.findViewById(R.id.tv_me_message_last);
				holder.time = (TextView)convertView.findViewById(R.id.tv_me_message_lasttime);
				
				convertView.setTag(holder);
			}
			
			// Rows are recycled, and the holder stored as the tag at inflation saves repeated
			// findViewById lookups.
			ViewHolder holder = (ViewHolder)convertView.getTag();
			final PersonalLetterBean bean = data.get(position);
			holder.pic.setImageUrl(bean.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
			holder.name.setText(bean.getUser_name());
			holder.time.setText(bean.getTimeline());
			// A news value of "0" shows the gray dot, and any other value, null included, shows
			// the normal dot.
			if("0".equals(bean.getNews())){
				holder.dot.setBackgroundResource(R.drawable.notification_dot_gray);
			}else{
				holder.dot.setBackgroundResource(R.drawable.notification_dot_normal);
			}
			holder.content.setText(bean.getEvent());
			// A new listener is set on each bind, so the avatar opens the home page of the bean
			// this recycled row now shows.
			holder.pic.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					GoToOtherHome.goToUserHome((Activity)context, bean.getUser_id());
				}
			});
			return convertView;
		}

		class ViewHolder{
			SmartImageView pic;
			ImageView dot;
			TextView name;
			TextView content;
			TextView time;
		}

	}

}
