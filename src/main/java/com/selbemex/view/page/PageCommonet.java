/*
 * Shows a pull-to-refresh list of comment or reply notifications fetched from the address given to
 * the constructor. Whether that address is the comment address decides the empty text, the unread
 * counter that gets cleared and the global slot used when saving. onLoadView binds the list to
 * MyAdapter, and onSetListenner wires item clicks, refresh and load-more; both load paths end in
 * AsynFillData, which runs NotificationEngine on a background task and passes the parsed list to
 * the adapter. mLoadType is shared state: each listener sets it before its request, and updateData
 * and onPostExecute read it to choose between replacing and appending and to decide whether
 * load-more stays enabled.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.data.CommentBean;
import com.selbemex.data.CommentData;
import com.selbemex.engine.NotificationEngine;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.ListViewEmptyUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.OpenGuideTools;
import com.selbemex.util.TextViewHelperNoti;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityNotificaiton;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论或回复的通知列表页，数据源地址由构造参数传入
 */
public class PageCommonet extends BasePage
{

	private SmartListView1 mListView = null;

	/**
	 * Same list object as the adapter's, assigned in updateData; it stays null until the first
	 * non-empty response, and load-more does nothing while it is null.
	 */
	private List<CommentBean> mData = null;

	private MyAdapter mAdapter = null;

	private final int LOAD_TYPE_LOAD = 2; // 加载更多

	private final int LOAD_TYPE_REFRESH = 1; // 刷新


	/**
	 * Holds only the latest request type, so the response handling reads whichever callback ran
	 * last.
	 */
	private int mLoadType = LOAD_TYPE_REFRESH;

	/**
	 * Makes the first successful list go through the refresh rules for enabling load-more,
	 * whatever mLoadType says.
	 */
	private boolean mFirstLoad = true;

	private String dataUrl = null;
	
	/**
	 * Selects the comment or reply variant of the empty text, the unread counter and the
	 * saved-data slot.
	 */
	private boolean isComment = false;

	public PageCommonet(Context context, int layoutResID)
	{
		super(context, layoutResID);
	}

	/**
	 * 
	 * @param context
	 * @param layoutResID
	 * @param url
	 *            数据获取地址
	 */
	public PageCommonet(Context context, int layoutResID, String url)
	{
		super(context, layoutResID);

		this.dataUrl = url;
		// Only an exact match with the comment address marks this page as the comment list; any
		// other value, including null, gives the reply variant.
		if ("http://www.crafts.example/index.php?m=Mob_notice&a=comment".equals(url))
		{
			isComment = true;
		}

		

	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	protected void onLoadView()
	{
		mListView = (SmartListView1) getContentView();
		mListView.setPullRefreshEnable(true);
		if (isComment)
		{
			ListViewEmptyUtil.setListEmptyView(this.context, mListView, R.string.notification_comment_empty_text,true);
		} else
		{
			ListViewEmptyUtil.setListEmptyView(this.context, mListView, R.string.notification_answer_empty_text,true);
		}
		
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onSetData2View()
	{

	}

	@Override
	protected void onSetListenner()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Position 0 is ignored and later rows shift by one, so position 1 maps to mData
				// index 0.
				if (position == 0)
				{
					return;
				}
				CommentBean bean = mData.get(position - 1);

                OpenGuideTools.openGuide((Activity) context, bean.getZhutiid());
			}

		});

		mListView.setXListViewListener(new SmartListView1.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				mLoadType = LOAD_TYPE_REFRESH;
				onLoadData();
			}

			@Override
			public void onLoadMore()
			{
				mLoadType = LOAD_TYPE_LOAD;

				// Load-more needs at least two loaded items; with 12 items, the request appends
				// &act=lt&id=11 (the last item's index) to the base address.
				if (mData != null && mData.size() > 1)
				{
					int index = mData.size() - 1;
					String url = dataUrl + "&act=lt&id=" + index;
					AsynFillData(url);
				}

			}
		});

	}

	public void onLoadData()
	{
		AsynFillData(dataUrl);
	}

	private void AsynFillData(String url)
	{
		// With no network, the spinners stop and load-more is turned off instead of starting a
		// task.
		if (!NetUtil.cheackNet(getContext()))
		{
			onLoadCompleted();
			mListView.setPullLoadEnable(false);
		} else
		{
			mListView.setRefreshingState();

			mTask = new AsyncTask<String, Integer, Boolean>()
			{
				private NotificationEngine notificationEngine;

				@Override
				protected Boolean doInBackground(String... url)
				{
					// The engine is kept in a field so that onPostExecute reads the parsed data
					// from the same instance that made the request.
					notificationEngine = BeanFactory.getImpl(NotificationEngine.class);
					return notificationEngine.requestNotifications(url[0]);
				}

				@Override
				protected void onPostExecute(Boolean result)
				{
					super.onPostExecute(result);
					// A false result or null data skips every list change, but the spinners are
					// still stopped at the end.
					if (result)
					{
						CommentData commonData = notificationEngine.getCommonData();
						if (null != commonData)
						{
							if(commonData.isStatus())
							{
								List<CommentBean> list = notificationEngine.getCommonData().getList();
								
								if(isComment)
								{
									// Any successful status clears the matching unread counter,
									// even when the list itself is null.
									GloableParams.noReadCountCom = 0;
								}
								else
								{
									GloableParams.noReadCountReply = 0;
								}
								if (list == null)
								{
									onLoadCompleted();
									mListView.setPullLoadEnable(false);
									return;
								}
								((ActivityNotificaiton)context).initTitleData();
								mAdapter.updateData(list);
								// After the first load or a refresh, load-more stays on only when
								// 10 or more items arrived; for example, 7 items turn it off.
								if (mFirstLoad || mLoadType == LOAD_TYPE_REFRESH)
								{
									mFirstLoad = false;
									mListView.setPullLoadEnable(true);
									if (list.size() < 10)
									{
										mListView.setPullLoadEnable(false);
									}
								}
			
								// A load-more page with fewer than 10 items ends further loading;
								// a full page leaves the setting as it was.
								if (mLoadType == LOAD_TYPE_LOAD)
								{
									if (list.size() < 10)
									{
										mListView.setPullLoadEnable(false);

									}
								}
							} else if("未登录".equals(commonData.getMsg()))
							{
								// The not-logged-in message opens the login screen; any other
								// failure message is shown as a toast.
								Login.gotoLogin((Activity) context, true);
							}
							else
							{
								Utils.showToastReal(context, commonData.getMsg(), 0);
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
	 * Stops both the load-more and the refresh indicators, whichever one was started.
	 */
	private void onLoadCompleted()
	{
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	class MyAdapter extends BaseAdapter
	{
		private List<CommentBean> data = null;

		public MyAdapter()
		{
			data = new ArrayList<CommentBean>();
		}

		@Override
		public int getCount()
		{
			return data == null ? 0 : data.size();
		}

		public void updateData(List<CommentBean> dataSrc)
		{
			// Null or empty input leaves the current rows untouched, so a refresh that returns no
			// items keeps the old list visible.
			if (dataSrc == null || dataSrc.size() < 1)
				return;

			switch (mLoadType)
			{
				case LOAD_TYPE_REFRESH:
					// A refresh replaces the list with the caller's object by reference.
					data = dataSrc;
					break;
				case LOAD_TYPE_LOAD:
					// Load-more appends to the existing list, which may be the object received
					// from the last refresh.
					data.addAll(dataSrc);
					break;
			}

			mData = data;
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Each row is given a fixed height of 70dp, whatever the inflated layout
				// specifies.
				convertView = mInflater.inflate(R.layout.crafter_me_message_item, null);

				AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						DensityUtil.dip2px(context, 70));
				convertView.setLayoutParams(param);

				ViewHolder holder = new ViewHolder();
				ImageView reader = (ImageView) convertView.findViewById(R.id.iv_read);
				reader.setBackgroundResource(R.drawable.notification_dot_gray);

				holder.pic = (SmartImageView) convertView.findViewById(R.id.siv_me_message_he);
				holder.dot = (ImageView) convertView.findViewById(R.id.iv_read);
				holder.pic.setOnClickListener(PageCommonet.this);
				holder.name = (TextView) convertView.findViewById(R.id.tv_me_message_the_name);
				holder.content = (TextView) convertView.findViewById(R.id.tv_me_message_last);
				holder.time = (TextView) convertView.findViewById(R.id.tv_me_message_lasttime);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			final CommentBean bean = data.get(position);
			holder.pic.setImageUrl(bean.getFace_pic(), ImageLoaderUtil.getCircleHeaderOption(90));
			holder.name.setText(bean.getUser_name());
			holder.time.setText(bean.getTimeline());
			holder.content.setText(TextViewHelperNoti.getColorText(context,bean.getEvent(),bean.getType()));
			// A news value of "0" shows the gray dot; any other value, including null, shows the
			// normal dot.
			if("0".equals(bean.getNews()))
			{
				holder.dot.setBackgroundResource(R.drawable.notification_dot_gray);
			}else{
				holder.dot.setBackgroundResource(R.drawable.notification_dot_normal);	
			}
			
			// Set again on every bind so the avatar opens the user of the row currently shown,
			// replacing the page listener set when the row was created.
			holder.pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GoToOtherHome.goToUserHome((Activity) context,bean.getUser_id());															
				}
			});
			
			return convertView;
		}

		class ViewHolder
		{
			SmartImageView pic;

			TextView name;

			TextView content;

			TextView time;
			ImageView dot;
		}
	}

	/**
	 * 将当前数据保存到全局变量
	 */
	public void onSaveData()
	{
		// 把当前数据缓存。
		super.onSaveData();
		// Stores the current list object itself, not a copy, so later adapter appends also change
		// the saved value.
		if(isComment)
		{
			GloableParams.PageData.PAGE_COMMENT_BEANS = mData;
		}
		else
		{
			GloableParams.PageData.PAGE_REPLY_BEANS = mData;
		}
		
	}

}
