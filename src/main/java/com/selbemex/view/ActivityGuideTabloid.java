/*
 * Shows one guide as a three-column grid of equal-sized cards: a cover card with the subject,
 * author name and avatar, one card per step with its number, picture and text, an optional tips
 * card, and a closing card. The whole guide arrives as a serialized intent extra. initData sizes
 * the cards, picks the adapter that matches whether tips text exists, and sets the item count that
 * both adapters read. Tapping any card returns its grid position to the caller as the step to open
 * and closes the screen.
 */
package com.selbemex.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbemex.pbean.GuideContent;
import com.selbemex.pbean.GuideContentStep;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.AbsListViewBaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

public class ActivityGuideTabloid extends AbsListViewBaseActivity {
	private GuideContent guideContent;
	private DisplayImageOptions options;
	private ArrayList<GuideContentStep> stepsInfo;
	private BaseAdapter tabloidAdapter;
	/**
	 * Card width in pixels, shared by both adapters; every cell's layout params use it together
	 * with tabloidItemHeight, so all cells are the same size.
	 */
	private int tabloidItemWidth;
	private int tabloidItemHeight;
	private int tabloidItemTipheight;
	/**
	 * Columns in the grid; the width formula subtracts ROW_NUMBER + 1 gaps, one on each side of
	 * every column.
	 */
	public static final int ROW_NUMBER = 3;
	private ImageView goBack;


	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	private final String TAG = ActivityGuideTabloid.class.getSimpleName();
	private final int angleSize = 10;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.guide_content_tabloid);
	}

	@Override
	protected void initView() {
		listView = (GridView) findViewById(R.id.gv_guide_content_tabloid);
		goBack = (ImageView) findViewById(R.id.iv_tabloid_back);
	}

	@Override
	protected void initData() {
		// 44 / 4 is integer division, so each gap is 11 dp. Example: if the window is 1080 px and
		// 11 dp converts to 33 px, four gaps take 132 px, leaving 948 / 3 = 316 px per card.
		tabloidItemWidth = (winWithd - DensityUtil.dip2px(context, 44 / 4) * (ROW_NUMBER + 1))
				/ ROW_NUMBER;
		// Cards are 1.35 times as tall as they are wide, truncated, so a 316 px width gives a 426
		// px height.
		tabloidItemHeight = (int) ((int) tabloidItemWidth * 1.35);
		tabloidItemTipheight = tabloidItemHeight * 2 / 3;
		guideContent = (GuideContent) getIntent().getSerializableExtra(
				"guideInfo");// 将该攻略所有数据传递过来
		// The step list keeps the guide's order; the step card at grid position p shows element p
		// - 1.
		stepsInfo = (ArrayList<GuideContentStep>) guideContent.getStep();// 获取该攻略的所有步骤
		// With no step list, no adapter is built, totalItemCount stays 0 and the grid is given a
		// null adapter.
		if (stepsInfo != null) {
			// 将攻略的tips也加入进去
			if (guideContent.getTips().length() == 0) {
				// Cover plus steps plus closing card: 5 steps give 7 cells.
				totalItemCount = stepsInfo.size() + 2;
				tabloidAdapter = new TabloidAdapter();
			} else {
				// One extra cell for the tips: 5 steps give 8 cells, with the tips at position 6
				// and the closing card at 7.
				totalItemCount = stepsInfo.size() + 3;
				tabloidAdapter = new TabloidAdapterTip();
			}

		}
		((GridView) listView).setAdapter(tabloidAdapter);
	}

	/**
	 * Cell count returned by both adapters' getCount; it is assigned in initData before the
	 * adapter is attached.
	 */
	private int totalItemCount = 0;

	@Override
	protected void layout() {

	}

	@Override
	protected void initTitleView() {
		// 隐藏标题
	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parents, View view,
					int position, long id) {
				Utils.showToastReal(getApplicationContext(), "跳转中...", 0);
				Intent intent = new Intent(getApplicationContext(),
						ActivityGuideContent.class);
				// The raw grid position is returned as the step, so 0 means the cover and 1 means
				// the first step; the caller receives result code 0.
				intent.putExtra("guideStep", position);
				setResult(0, intent);
				finish();
			}
		});
		// The activity itself handles the back arrow through onClick.
		goBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tabloid_back:
			// Back closes the screen without setting a result, unlike a card tap.
			finish();
			break;

		}
	}

	/**
	 * Holds a step card's child views and is set as that card's tag. Only step cards get a tag, so
	 * a recycled view that has a tag is always a step card.
	 */
	static class ViewHolder {
		SmartImageView stepImage;
		TextView stepDescription;
		TextView stepNum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 有技巧tips
	 * 
	 */
	private class TabloidAdapterTip extends BaseAdapter {

		@Override
		public int getCount() {
			return totalItemCount;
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
		public View getView(int position, View contentView, ViewGroup parent) {
			View view = null;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(tabloidItemWidth,
					tabloidItemHeight);
			// Steps occupy positions 1 to totalItemCount - 3; the last two positions are the tips
			// card and the closing card.
			if (position > 0 && position < totalItemCount - 2) {
				TextView stepDescription = null;
				SmartImageView stepImage = null;
				GuideContentStep stepInfo = stepsInfo.get(position - 1);
				// Cover, tips and closing cards carry no tag, so they are never reused, and a
				// fresh step card is inflated in their place.
				if (contentView == null || contentView.getTag() == null) {
					ViewHolder holder = new ViewHolder();
					view = View.inflate(context,
							R.layout.guide_content_tabloid_step, null);
					stepImage = (SmartImageView) view
							.findViewById(R.id.siv_guide_content_tabloid_step);
					stepDescription = (TextView) view
							.findViewById(R.id.tv_guide_content_tabloid_step_decription);
					TextView stepNum = (TextView) view
							.findViewById(R.id.tv_guide_tabloid_currentstep);

					holder.stepDescription = stepDescription;
					holder.stepImage = stepImage;
					holder.stepNum = stepNum;
					// The shown step number is the grid position, which counts from 1 because the
					// cover takes position 0.
					stepNum.setText("" + (position));
					view.setTag(holder);
				} else {
					view = contentView;
					ViewHolder holder = (ViewHolder) view.getTag();
					stepDescription = holder.stepDescription;
					stepImage = holder.stepImage;
					TextView stepNum = holder.stepNum;
					stepNum.setText("" + (position));
				}
				// Image and text are set on both branches, so a recycled card never keeps the
				// previous step's content.
				stepImage.setImageUrl(stepInfo.getPic(),
						ImageLoaderUtil.getGrideViewOption());
				stepDescription.setText(stepInfo.getContent());
			} else if (position == totalItemCount - 2) {// 最后展示攻略tips
				view = View.inflate(context,
						R.layout.guide_content_tabloid_tips, null);
				TextView tv_tips = (TextView) view
						.findViewById(R.id.tv_guide_content_tabloid_tipdes);
				tv_tips.setText(guideContent.getTips());
			} else if (position == 0) {
				view = View.inflate(context,
						R.layout.guide_content_tabloid_home_page, null);
				TextView description = (TextView) view
						.findViewById(R.id.tv_guide_content_tabloid_description);
				SmartImageView authorPic = (SmartImageView) view
						.findViewById(R.id.iv_tabloid_author_pic);
				TextView gowTitle = (TextView) view
						.findViewById(R.id.tv_guide_content_tabloid_title);
				description.setText(guideContent.getSubject());
				authorPic.setImageUrl(guideContent.getFace_pic(),
						getOptions());
				gowTitle.setText(guideContent.getUser_name());
			} else {// 最后一张图片
				view = View.inflate(context,
						R.layout.guide_content_tabloid_last_page, null);
			}
			// A fixed size is applied to every cell, whichever layout was inflated.
			view.setLayoutParams(params);
			return view;
		}
		private DisplayImageOptions opts = null;
		/**
		 * Creates the circular avatar options once and reuses them for later cover cards.
		 */
		private DisplayImageOptions getOptions() {
			if (opts == null) {
				opts = ImageLoaderUtil.getCircleHeaderOption(90);
			}
			return opts;
		}
	}

	/**
	 * 无技巧Tips
	 * 
	 */
	private class TabloidAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return totalItemCount;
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
		public View getView(int position, View contentView, ViewGroup parent) {
			View view = null;
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(tabloidItemWidth,
					tabloidItemHeight);
			// Without tips, steps fill positions 1 to totalItemCount - 2, and only the final
			// position is the closing card.
			if (position > 0 && position < totalItemCount - 1) {
				TextView stepDescription = null;
				SmartImageView stepImage = null;
				GuideContentStep stepInfo = stepsInfo.get(position - 1);
				if (contentView == null || contentView.getTag() == null) {
					ViewHolder holder = new ViewHolder();
					view = View.inflate(context,
							R.layout.guide_content_tabloid_step, null);
					stepImage = (SmartImageView) view
							.findViewById(R.id.siv_guide_content_tabloid_step);
					stepDescription = (TextView) view
							.findViewById(R.id.tv_guide_content_tabloid_step_decription);
					TextView stepNum = (TextView) view
							.findViewById(R.id.tv_guide_tabloid_currentstep);

					holder.stepDescription = stepDescription;
					holder.stepImage = stepImage;
					holder.stepNum = stepNum;
					stepNum.setText("" + (position));
					view.setTag(holder);
				} else {
					view = contentView;
					ViewHolder holder = (ViewHolder) view.getTag();
					stepDescription = holder.stepDescription;
					stepImage = holder.stepImage;
					TextView stepNum = holder.stepNum;
					stepNum.setText("" + (position));

				}
				stepImage.setImageUrl(stepInfo.getPic(),
						ImageLoaderUtil.getGrideViewOption());
				stepDescription.setText(stepInfo.getContent());

			} else if (position == 0) {
				view = View.inflate(context,
						R.layout.guide_content_tabloid_home_page, null);
				TextView description = (TextView) view
						.findViewById(R.id.tv_guide_content_tabloid_description);
				SmartImageView authorPic = (SmartImageView) view
						.findViewById(R.id.iv_tabloid_author_pic);
				TextView gowTitle = (TextView) view
						.findViewById(R.id.tv_guide_content_tabloid_title);
				description.setText(guideContent.getSubject());
				// Unlike the tips adapter, this adapter builds new circular avatar options each
				// time the cover is bound.
				authorPic.setImageUrl(guideContent.getFace_pic(),
						ImageLoaderUtil.getCircleHeaderOption(90));
				gowTitle.setText(guideContent.getUser_name());
			} else {
				view = View.inflate(context,
						R.layout.guide_content_tabloid_last_page, null);
			}
			view.setLayoutParams(params);
			return view;
		}

	}

}
