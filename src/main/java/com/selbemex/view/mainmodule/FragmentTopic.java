/*
 * Shows a paged list of topic cards, each with a date, a title and five images, backed by a shared
 * cache GloableParams.FRAGMENT_TOPIC_DATA and a page counter GloableParams.TopicPageCurrentIndex.
 * When the cache is empty, initView starts the first fetch; otherwise it binds the cached list
 * directly. AsynFillData loads a page in the background and either installs it as the cache or
 * appends it; resetViewWhenRecData then hands the cached list to CustomAdapter, which draws rows
 * from that cache. Refresh and load-more both go through AsynFillData, and stopTask cancels the
 * pending request.
 */
package com.selbemex.view.mainmodule;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.pbean.FragmentTopicBean;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DelayTask;
import com.selbemex.util.LogUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityTopicDetail;
import com.selbemex.view.base.BaseFragment;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.List;

public class FragmentTopic extends BaseFragment implements SmartListView1.IXListViewListener {
	private SmartListView1 mListView = null;
	private CustomAdapter mAdapter = null;
	/**
	 * Used as the height of each card's image row.
	 */
	private int mBigImageWidth = 0;
	private MyHttpTask<String, Boolean> mGetDataTask = null;
	/**
	 * Set when a fetch starts and cleared in onLoadCompleted.
	 */
	private boolean isRefrshing = false;

	@Override
	public void onClick(View v) {

	}

	@Override
	public View getfragView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.crafter_topic, null);
		return view;
	}

	@Override
	protected void initData() {
		// For example, a winWidth of 1080 gives (1080 - 38) / 2 = 521.
		mBigImageWidth = (winWidth - 38) / 2;
	}

	private void AsynFillData(String url) {
		isRefrshing = true;
		// The page is one-based. GloableParams.TopicPageCurrentIndex counts the pages of the shared
		// topic cache loaded so far, and it only increases after a successful response.
		url = url + "&page=" + (GloableParams.TopicPageCurrentIndex + 1);
		mGetDataTask = new MyHttpTask<String, Boolean>() {
			private HomeFragmentEngine rangkingEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				rangkingEngine = BeanFactory.getImpl(HomeFragmentEngine.class);
				return rangkingEngine.connectUrl(params[0]);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (result) {
					// The counter advances before the empty-page check, so an empty page still
					// counts: a counter of 3 with an empty page 4 becomes 4.
					GloableParams.TopicPageCurrentIndex++;
					// The first successful page becomes the cache and switches the list from
					// pull-refresh to load-more mode; later pages are appended to that list.
					if (GloableParams.FRAGMENT_TOPIC_DATA == null) {
						GloableParams.FRAGMENT_TOPIC_DATA = rangkingEngine.getTopicData();
						mListView.setPullLoadEnable(true);
						mListView.setPullRefreshEnable(false);

					} else {
						List<FragmentTopicBean> dataList = rangkingEngine.getTopicData().getList();
						// An empty later page ends paging: both pull modes are disabled, and the
						// early return skips rebinding because nothing was added.
						if (dataList == null || dataList.size() < 1) {
							Toast.makeText(context, "已没有更多！", 0).show();
							onLoadCompleted();
							mListView.setPullLoadEnable(false);
							mListView.setPullRefreshEnable(false);
							return;
						}
						GloableParams.FRAGMENT_TOPIC_DATA.getList().addAll(dataList);
					}
					resetViewWhenRecData();
				}
				// Runs after a failed fetch as well, so the indicators stop either way.
				onLoadCompleted();
			}

		};
		mGetDataTask.executeProxy(new String[]{url});
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
		mListView = (SmartListView1) view.findViewById(R.id.list_topic);
		// Starts with a null list, giving a count of 0 until resetViewWhenRecData supplies data.
		mAdapter = new CustomAdapter(context, null);
		mListView.setAdapter(mAdapter);
		// An empty cache resets the counter to 0 so that the first request asks for page 1;
		// offline, the spinner is stopped and the list stays empty.
		if (GloableParams.FRAGMENT_TOPIC_DATA == null) {
			GloableParams.TopicPageCurrentIndex = 0;
			mListView.setPullRefreshEnable(true);
			mListView.setPullLoadEnable(false);
			mListView.setRefreshingState();
			if (NetUtil.cheackNet(context)) {
				new DelayTask() {

					@Override
					protected void runOnUiThread() {
						AsynFillData("http://www.craft-data.example/index.php?m=Mob_data&a=topic");
					}
				}.execute(550L);
			} else {
				onLoadCompleted();
			}
		} else {
			// With a cache present, the list is bound from memory with no network call, and only
			// load-more stays enabled.
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(false);
			onLoadCompleted();
			resetViewWhenRecData();
		}

	}

	private void resetViewWhenRecData() {
		// The adapter gets the cache's own list object, so pages appended later appear once update
		// calls notifyDataSetChanged again.
		mAdapter.update(GloableParams.FRAGMENT_TOPIC_DATA.getList());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's refresh header takes position 0
				jump2Detail(position - 1);
			}
		});
	}

	private void jump2Detail(int pos) {

		// pos indexes the cached list; a topic with an empty id shows a toast and does not
		// navigate.
		if (TextUtils.isEmpty(((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA.getList().get(pos)).getId())) {
			Toast.makeText(context, "获取ID失败", 0).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("com.selbemex.IntentAction.ACTION_TOPIC_ID",
				((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA.getList().get(pos)).getId());
		intent.putExtra("com.selbemex.IntentAction.ACTION_TOPIC_TITLE",
				((FragmentTopicBean) GloableParams.FRAGMENT_TOPIC_DATA.getList().get(pos)).getSubject());
		intent.setClass(context, ActivityTopicDetail.class);
		ActivityHandover.startActivity(getActivity(), intent);
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		// Needs mListView, which initView assigns.
		mListView.setXListViewListener(this);
	}

	/**
	 * getCount uses the list passed to update, but getView reads rows from the cache; the two
	 * match only because update is given the cache's list.
	 */
	class CustomAdapter extends BaseAdapter {
		private List<FragmentTopicBean> dataList;

		public CustomAdapter(Context content, List<FragmentTopicBean> objects) {
			this.dataList = objects;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		public void update(List<FragmentTopicBean> lists) {
			dataList = null;
			this.dataList = lists;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view gets its image-row height and a ViewHolder stored in its tag;
			// recycled views reuse that holder and skip the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_topic, null);
				ViewHolder holder = new ViewHolder();
				LinearLayout imgParent = (LinearLayout) convertView.findViewById(R.id.ll_topic_itme_img_parent);
				LinearLayout.LayoutParams parentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						mBigImageWidth);
				imgParent.setLayoutParams(parentParam);
				holder.day = (TextView) convertView.findViewById(R.id.text_topic_item_big_day);
				holder.weekDay = (TextView) convertView.findViewById(R.id.text_topic_item_week_day);
				holder.year = (TextView) convertView.findViewById(R.id.text_topic_item_year);
				holder.title = (TextView) convertView.findViewById(R.id.text_topic_item_title);
				holder.leftBigImg = (SmartImageView) convertView.findViewById(R.id.img_topic_item_big);
				holder.topLeftImg = (SmartImageView) convertView.findViewById(R.id.img_topic_item_small_top_left);
				holder.topRightImg = (SmartImageView) convertView.findViewById(R.id.img_topic_item_small_top_right);
				holder.bottomLeftImg = (SmartImageView) convertView.findViewById(R.id.img_topic_item_small_bottom_left);
				holder.bottomRightImg = (SmartImageView) convertView
						.findViewById(R.id.img_topic_item_small_bottom_right);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			FragmentTopicBean bean = GloableParams.FRAGMENT_TOPIC_DATA.getList().get(position);
			holder.day.setText(bean.getD());
			holder.weekDay.setText(bean.getW());
			holder.year.setText(bean.getYm());
			holder.title.setText(bean.getSubject());
			// Each bean's pic list must hold at least five URLs: index 0 fills the big left image
			// and indexes 1 to 4 fill the four small corner images.
			holder.leftBigImg.setImageUrl(bean.getPic().get(0));
			holder.topLeftImg.setImageUrl(bean.getPic().get(1));
			holder.topRightImg.setImageUrl(bean.getPic().get(2));
			holder.bottomLeftImg.setImageUrl(bean.getPic().get(3));
			holder.bottomRightImg.setImageUrl(bean.getPic().get(4));
			return convertView;
		}

		class ViewHolder {
			TextView day;
			TextView weekDay;
			TextView year;
			TextView title;
			SmartImageView leftBigImg;
			SmartImageView topLeftImg;
			SmartImageView topRightImg;
			SmartImageView bottomLeftImg;
			SmartImageView bottomRightImg;
		}
	}

	/**
	 * Stops both indicators, whichever pull started the fetch.
	 */
	private void onLoadCompleted() {
		isRefrshing = false;
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		if (NetUtil.cheackNet(context)) {
			// Refresh and load-more request the same URL, and both continue from the page after
			// GloableParams.TopicPageCurrentIndex.
			AsynFillData("http://www.craft-data.example/index.php?m=Mob_data&a=topic");
		} else {
			onLoadCompleted();
		}
	}

	@Override
	public void onLoadMore() {
		// Offline, the load-more indicator is closed without a request.
		if (NetUtil.cheackNet(context)) {
			AsynFillData("http://www.craft-data.example/index.php?m=Mob_data&a=topic");
		} else {
			onLoadCompleted();
		}
	}

	@Override
	public void onfragResume() {

	}

	@Override
	public void onfragPause() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		LogUtil.i(TAG, "onDetach");
		super.onDetach();

	}

	@Override
	public void stopTask() {
		// Cancels and clears the reference, so a second call does nothing.
		if (mGetDataTask != null) {
			mGetDataTask.cancel(true);
			mGetDataTask = null;
		}
	}

}
