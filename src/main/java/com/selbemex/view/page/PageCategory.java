/*
 * Shows the tutorial category tree as one expanding list: level-one rows open to show their
 * level-two rows, and a level-two row opens a single grid row holding its level-three children.
 * The flat list currentCateInfo drives Cate1Adapter, currentOpenThreeCate drives Cate3Adapter for
 * the grid, and notifyTheCateList rewrites that list on each click. Data comes from GloableParams
 * when cached, otherwise from a background fetch whose result is posted to handler, which runs
 * onSetData2View to rebuild the list and refresh the cache. Tapping a leaf opens ActivityTheme
 * with a course-list URL and logs an analytics event.
 */
package com.selbemex.view.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.GuideCateEngine;
import com.selbemex.pbean.GuideCate;
import com.selbemex.pbean.GuideCatesInfo;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.GoToSearch;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityTheme;
import com.selbemex.view.mainmodule.FragmentsController;
import com.selbemex.view.ui.ExpandableGrideView;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 教程目录
 */
public class PageCategory extends BasePage{
	private ImageView actionBar;
	private GuideCatesInfo guideCatesInfo;
	private SmartListView1 lv;
	/**
	 * Filled by onSetData2View with the child names joined by commas, or an empty string when a
	 * row has no children.
	 */
	private HashMap<String,String> cateOneToDes;//一级目录的id对应下面二级目录名称的描述
	/**
	 * Rows currently shown; the type 1, 2 or 3 on each entry decides how Cate1Adapter draws it.
	 */
	private LinkedList<GuideCate> currentCateInfo;
	private Cate1Adapter cate1Adapter;
	private Cate3Adapter cate3Adapter;
	private GuideCate currentOpenOneCate;//展开了的一级目录
	/**
	 * A synthetic type-3 entry whose children are the open level-two row's children; at most one
	 * sits in currentCateInfo at a time.
	 */
	private GuideCate currentOpenThreeCate;//展开了的三级目录行
	private GuideCate currentOpenTwoCate;//展开了的二级目录
	/**
	 * Message codes for handler; only SUCCESS_LOAD_CATE is acted on.
	 */
	private final int SUCCESS_LOAD_CATE = 0;
	private final int FAIL_LOAD_CATE = 1;
	private View searchBar;
	/**
	 * Side length in pixels of each square grid cell, set in intiData.
	 */
	private int cateThreeSize;
	private HashMap<String, String> statisicsMap;
	private boolean needShowTitle=false;  //是否显示顶部导航
	public PageCategory(Context context, int layout) {
		super(context, layout);
	}
	/**
	 * When needShowTitle is false, the default, initTitle hides the top navigation bar.
	 */
	public PageCategory(Context context, int layout,boolean needShowTitle) {
		super(context, layout);
		this.needShowTitle=needShowTitle;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_common_slidingmenu:
				FragmentsController activity = (FragmentsController)getContext();
				activity.showMenu();
				break;
			case R.id.bt_common_search:
				GoToSearch.gotoSearch((Activity)getContext());
				break;

		}
	}
	@Override
	protected void onLoadView() {
		// intiData must run first because the adapters and onSetData2View read currentCateInfo and
		// cateOneToDes.
		intiData();
		initTitle();
		lv = (SmartListView1) findViewByID(R.id.lv_cate);
		lv.setPullRefreshEnable(true);

		cate1Adapter = new Cate1Adapter();
		lv.setAdapter(cate1Adapter);
		cate3Adapter = new Cate3Adapter();
		// Loads only after cate1Adapter exists, since the success path ends in
		// cate1Adapter.notifyDataSetChanged.
		onLoadData();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		actionBar = (ImageView) findViewByID(R.id.iv_common_slidingmenu);
		searchBar = findViewByID(R.id.bt_common_search);
		searchBar.setVisibility(View.VISIBLE);
		findViewByID(R.id.ib_logout).setVisibility(View.GONE);
		((TextView)findViewByID(R.id.tv_common_module_title)).setText("教程");
		if (!needShowTitle){
			findViewByID(R.id.ll_guide_home_top_navigation).setVisibility(View.GONE);
		}
	}

	private void intiData() {
		currentCateInfo=new LinkedList<GuideCate>();
		cateOneToDes=new HashMap<String, String>();
		// One fifth of the screen width less 4 px; e.g. a 720 px wide screen gives 144 - 4 = 140
		// px cells.
		cateThreeSize=winWidth/5;
		cateThreeSize-=4;
	}

	@Override
	protected void onSetListenner() {
		actionBar.setOnClickListener(this);
		searchBar.setOnClickListener(this);
		//条目点击监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row here, so list position p maps to index p-1 in
				// currentCateInfo.
				if (position!=0) {
					final GuideCate guideCate = currentCateInfo.get(position-1);
					// A row without children is a leaf and opens its course list. A level-one leaf
					// uses the literal pid "cate", while a deeper leaf uses the open level-one id;
					// nothing happens without an open level-one row or a network connection.
					if (guideCate.getChild()==null||guideCate.getChild().size()==0) {
						//加载课程列表								
						boolean isOneCate = guideCate.getType()==1;
						if ((isOneCate||currentOpenOneCate!=null)&&NetUtil.cheackNet(context)){
							String pid = isOneCate ? "cate" : currentOpenOneCate.getId();
							String theId = guideCate.getId();
							String url = "http://www.handcraft.example/index.php?m=Mob_data&a=course_list&pid=" + pid +"&id="+theId;
							Intent intent=new Intent(context,ActivityTheme.class);
							intent.putExtra("url", url);
							intent.putExtra("theme", guideCate.getName());
							ActivityHandover.startActivity((Activity) context, intent);

							// One map is reused for the analytics event and cleared first, so only
							// cate_id is sent.
							if (statisicsMap == null) {
								statisicsMap = new HashMap<String, String>();
							}else {
								statisicsMap.clear();
							}
							statisicsMap.put("cate_id", theId);
							MobclickAgent.onEvent(context, "GuideCatalogClickCount", statisicsMap);
						}
					}else {
						// A row with children expands or collapses, and the list is redrawn after
						// currentCateInfo changes.
						notifyTheCateList(guideCate, position);
						cate1Adapter.notifyDataSetChanged();
					}
				}
			}

		});
		//下拉刷新监听
		lv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always fetches from the network and skips the cache; without a
				// network the refresh indicator is stopped at once.
				if (NetUtil.cheackNet(context)){
					AsynFillData("http://www.handcraft.example/index.php?m=Mob_data&a=cate");
				} else {
					onLoadCompleted();
				}
			}

			@Override
			public void onLoadMore() {

			}

		});
	}

	private void onLoadCompleted()
	{
		lv.stopRefresh();
		lv.stopLoadMore();
	}
	/**
	 * 改变展开和收起的列表集合
	 * @param guideCate
	 */
	private void notifyTheCateList(GuideCate guideCate,int position) {
		// There are four cases. With nothing open, the clicked row's children are inserted after
		// it. Clicking the open level-one row collapses the list to level one only. Clicking one
		// of its level-two rows toggles that row's grid. Clicking any other level-one row rebuilds
		// the list with only that row's children shown.
		if (currentOpenOneCate!=null) {
			//获取当前展开目录下的子目录
			if (currentOpenOneCate != guideCate) {
				List<GuideCate> child = currentOpenOneCate.getChild();
				Boolean bool =false;
				// The check compares by identity, so only the very objects in the open row's child
				// list count as its level-two rows.
				for (GuideCate cateTwo : child) {
					if (cateTwo==guideCate) {
						bool=true;
						break;
					}
				}
				if (bool){
					//如果点击的是当前展开的二级目录条目
					if (guideCate.isOpen()) {
						// An open level-two row always has the grid, so closing it only removes
						// the grid row and clears both trackers.
						if (currentOpenThreeCate!=null)
							currentCateInfo.remove(currentOpenThreeCate);

						currentOpenTwoCate=null;
						currentOpenThreeCate=null;
						guideCate.setOpen(false);
						return;
					} else {
						// When another level-two row is open, its grid sits directly after it, so
						// the entry at index-1 is that row; it is marked closed before the grid is
						// removed.
						if (currentOpenThreeCate!=null){
							int removePosit = currentCateInfo.indexOf(currentOpenThreeCate);
							currentCateInfo.get(removePosit - 1).setOpen(false);
							currentCateInfo.remove(currentOpenThreeCate);
						}
						// A fresh type-3 row shares the clicked row's children and is inserted
						// just below it; e.g. a level-two row at index 4 gets its grid at index 5.
						GuideCate cate3 = new GuideCate();
						cate3.setChild(guideCate.getChild());
						cate3.setType(3);
						currentOpenThreeCate = cate3;
						int TowPostit = currentCateInfo.indexOf(guideCate);
						currentCateInfo.add(TowPostit+1,currentOpenThreeCate);
						currentOpenTwoCate=guideCate;
						guideCate.setOpen(true);
						return;
					}

				} else {
					//展开点击的一级目录，将之前展开的二级目录和三级目录清空
					currentOpenOneCate = guideCate;
					currentOpenTwoCate = null;
					currentOpenThreeCate = null;
					//重置数据
					List<GuideCate> list = guideCatesInfo.getList();
					currentCateInfo.clear();
					for (GuideCate guideCate1 : list) {
						guideCate1.setType(1);
						guideCate1.setOpen(false);
						currentCateInfo.add(guideCate1);
						if (guideCate1.getId().equals(guideCate.getId())){
							for (int j = 0; j < guideCate1.getChild().size(); j++) {
								GuideCate cateTwo = guideCate1.getChild().get(j);
								cateTwo.setType(2);
								cateTwo.setOpen(false);
								currentCateInfo.add(cateTwo);
							}
						}
					}
				}
			} else {
				//将之前展开的二级目录和三级目录清空
				currentOpenOneCate = null;
				currentOpenTwoCate = null;
				currentOpenThreeCate = null;
				//重置数据
				List<GuideCate> list = guideCatesInfo.getList();
				currentCateInfo.clear();
				for (GuideCate guideCate1 : list) {
					guideCate1.setType(1);
					guideCate1.setOpen(false);
					currentCateInfo.add(guideCate1);
				}
			}
		} else {
			// The clicked row sits at index position-1, so child j (counting from 1) goes to index
			// position-1+j; e.g. a row at position 3 with two children puts them at indexes 3 and
			// 4.
			for (int j = 1; j <= guideCate.getChild().size(); j++) {
				GuideCate cateTwo =  guideCate.getChild().get(j-1);
				cateTwo.setType(2);
				cateTwo.setOpen(false);
				currentCateInfo.add((position-1)+j,cateTwo);
			}
			currentOpenOneCate = guideCate;
			currentOpenTwoCate=null;
			currentOpenThreeCate = null;
			// If the clicked row is the last visible one, the list scrolls down by one so the
			// first child comes into view.
			if (lv.getLastVisiblePosition()==position&&guideCate.getChild().size()>0)
				lv.smoothScrollToPosition(position+1);
		}

	}

	@Override
	public void onLoadData() {
		// The shared cached tree is used when present, and it still goes through handler and
		// onSetData2View.
		if (GloableParams.guideCatesInfo!=null){
			guideCatesInfo=GloableParams.guideCatesInfo;
			handler.sendEmptyMessage(SUCCESS_LOAD_CATE);
		} else {
			AsynFillData("http://www.handcraft.example/index.php?m=Mob_data&a=cate");
		}
	}
	private void AsynFillData(String url)
	{
		// Without a network nothing is fetched and the refresh indicator is stopped.
		if (NetUtil.cheackNet(context))
		{
			lv.setRefreshingState();
			// doInBackground runs the blocking request off the main thread. onPostExecute runs on
			// the main thread, reads the parsed tree from the same engine, posts the outcome to
			// handler and stops the refresh indicator in both cases.
			mTask = new AsyncTask<String, Integer, Boolean>() {
				private GuideCateEngine guideCateEngine;
				@Override
				protected Boolean doInBackground(String... params) {
					guideCateEngine=BeanFactory.getImpl(GuideCateEngine.class);
					return guideCateEngine.getGuideCateInfo(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean result) {
					if (result)
					{
						guideCatesInfo = guideCateEngine.getGuideCateCateInfo();
						handler.sendEmptyMessage(SUCCESS_LOAD_CATE);
					} else {
						handler.sendEmptyMessage(FAIL_LOAD_CATE);
					}
					onLoadCompleted();
					super.onPostExecute(result);
				}
			};
			mTask.execute(url);
		} else {
			onLoadCompleted();
		}
	}

	@Override
	protected void onSetData2View() {
		// Only a tree whose status is true replaces the rows and the shared cache; otherwise the
		// current rows stay.
		if (guideCatesInfo!=null&&guideCatesInfo.isStatus()){
			GloableParams.guideCatesInfo=guideCatesInfo;
			currentCateInfo.clear();
			cateOneToDes.clear();
			for (GuideCate cateOne : guideCatesInfo.getList()) {
				cateOne.setType(1);
				currentCateInfo.add(cateOne);
				// Child names are joined with commas; e.g. children A and B give "A,B," and the
				// trailing comma is then cut to "A,B".
				String desc="";
				for(GuideCate guideCate : cateOne.getChild()){
					desc+=guideCate.getName()+",";
				}
				// 去掉末尾的逗号（没有二级目录时描述为空）
				if (desc.length() > 0) {
					desc=desc.substring(0, desc.lastIndexOf(","));
				}
				cateOneToDes.put(cateOne.getId(), desc);
			}
			cate1Adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestory() {
		super.onDestory();
	}

	/**
	 * Draws currentCateInfo by type. Type-1 rows reuse a recycled view through the ViewHolder tag,
	 * while type-2 and type-3 rows are inflated fresh each time.
	 */
	private class Cate1Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return (currentCateInfo != null) ? currentCateInfo.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			View view=null;
			AbsListView.LayoutParams layoutParams = null;
			final GuideCate cate = currentCateInfo.get(position);
			if (1==cate.getType()) {
				ViewHolder viewHolder;
				// A recycled view without a tag came from a type-2 or type-3 row and cannot be
				// reused for a type-1 row.
				if (contentView == null || contentView.getTag() == null) {
					contentView = mInflater.inflate(R.layout.crafter_cate_one_item, null);
					view = contentView;
					TextView tv_cateOne = (TextView) view.findViewById(R.id.tv_cateone_name);
					TextView tv_desc = (TextView) view.findViewById(R.id.tv_cateone_desc);
					SmartImageView img = (SmartImageView)view. findViewById(R.id.guide_cate_icon);
					viewHolder = new ViewHolder();
					viewHolder.tv_cateOne = tv_cateOne;
					viewHolder.tv_desc = tv_desc;
					viewHolder.img = img;
					contentView.setTag(viewHolder);
				}
				view = contentView;
				viewHolder= (ViewHolder) contentView.getTag();
				viewHolder.tv_cateOne.setText(cate.getName());
				viewHolder.tv_desc.setText(cateOneToDes.get(cate.getId()));
				viewHolder.img.setImageUrl(cate.getIco(),ImageLoaderUtil.getCateOption());
				// Row heights are fixed in dp: 63 for level one and 50 for level two, while the
				// grid row wraps its content.
				layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 63));
			} else if (2==cate.getType()) {
				layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 50));
				view = mInflater.inflate(R.layout.crafter_cate_two_item, null);
				TextView tv_cateTwo = (TextView) view.findViewById(R.id.tv_guide_catetwo);
				tv_cateTwo.setText(cate.getName());
			} else if (3==cate.getType()){
				layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				ExpandableGrideView grideView = (ExpandableGrideView)mInflater.inflate(R.layout.crafter_cate_three_grid, null);
				grideView.setAdapter(cate3Adapter);
				grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The pid is always the open level-one id, and the item is read from this
						// row's own children at the tapped grid position.
						String pid = currentOpenOneCate.getId();
						final GuideCate guideCate = cate.getChild().get(position);
						String theId = guideCate.getId();
						String url = "http://www.handcraft.example/index.php?m=Mob_data&a=course_list&pid=" + pid +"&id="+theId;
						Intent intent=new Intent(context,ActivityTheme.class);
						intent.putExtra("url", url);
						intent.putExtra("theme", guideCate.getName());
						ActivityHandover.startActivity((Activity) context, intent);
					}
				});
				cate3Adapter.notifyDataSetChanged();
				view=grideView;
			}
			view.setLayoutParams(layoutParams);
			return view;
		}
	}
	/**
	 * Feeds the single open grid from currentOpenThreeCate's children, so it is empty when no grid
	 * is open; each cell is inflated fresh as a cateThreeSize square.
	 */
	private class Cate3Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (currentOpenThreeCate!=null) ? currentOpenThreeCate.getChild().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(cateThreeSize,cateThreeSize);
			GuideCate cateThree = currentOpenThreeCate.getChild().get(position);
			View view = mInflater.inflate(R.layout.crafter_cate_three_item, null);
			TextView tv_cateThree = (TextView) view.findViewById(R.id.tv_guide_catethree);
			tv_cateThree.setText(cateThree.getName());
			view.setLayoutParams(layoutParams);
			return view;
		}
	}
	static class ViewHolder {
		public TextView tv_cateOne;
		public SmartImageView img;
		public TextView tv_desc;
	}

	/**
	 * Runs on the thread that created the page, so onSetData2View updates views there;
	 * FAIL_LOAD_CATE has no case and is ignored.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_LOAD_CATE:
				onSetData2View();
				break;
			}
		}
	};
}
