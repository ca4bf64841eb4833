/*
 * Shows one album's photos in a grid and lets the user pick photos, in multi-select mode (up to
 * nine) or single-select mode. Three pieces of state change together on every tap: each
 * PhotoItem's select flag, the paths list of chosen file paths and the chooseNum counter, which
 * mirror each other. The confirm button returns paths to the caller in the extra "imagePathes" and
 * finishes. The back button finishes without setting a result.
 */
package com.selbemex.photoaibum;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selbemex.photoaibum.adapter.PhotoAdappter;
import com.selbemex.photoaibum.entities.PhotoAibum;
import com.selbemex.photoaibum.entities.PhotoItem;
import com.selbemex.util.Utils;
import com.selbemex.view.base.AbsListViewBaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

public class PhotoActivity extends AbsListViewBaseActivity {

	@Override
	public void onClick(View v) {
	}

	private PhotoAdappter adapter;
	private Button btn_sure, bt_back;
	/**
	 * Counts currently selected photos and should always equal paths.size(). The limit check and
	 * the counter label both read it.
	 */
	private int chooseNum = 0;
    private TextView tv_albumName, tv_selectNum;
	private ImageView iv_tvTotalBg;
	private PhotoAibum aibum;
	private LayoutInflater inflater;
	private RelativeLayout rl_totalSelect;

	private boolean isSingle;
	private ScaleAnimation scaleAnimation;
	private ArrayList<String> paths = new ArrayList<String>();

	/**
	 * Grid position of the last photo selected, or -1 for none. Only single-select mode reads it,
	 * to uncheck the earlier choice.
	 */
	private int currentPosition = -1;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_photoalbum_grideview);
	}


	@Override
	protected void initData() {
		// initData uses tv_albumName and listView, so initView must already have run to look them
		// up.
		aibum = (PhotoAibum) getIntent().getExtras().get("aibum");
		isSingle = getIntent().getBooleanExtra("isSingle", false);
		String name = getIntent().getExtras().getString("aibumName");
		scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.crafter_album_select); //放大效果动画
		// Rebuilds paths and chooseNum from flags already set on the album's items. For example,
		// five items with two flagged give paths of size 2 and chooseNum 2.
		for (int i = 0; i < aibum.getBitList().size(); i++) {//统计已选择的照片数
			if (aibum.getBitList().get(i).isSelect()) {
				paths.add(aibum.getBitList().get(i).getPath());
				chooseNum++;
			}
		}
		adapter = new PhotoAdappter(this, aibum, null);
		tv_albumName.setText(name == null ? "" : name);
		((GridView) listView).setAdapter(adapter);
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {
        btn_sure = (Button) findViewById(R.id.btn_sure);
        rl_totalSelect = (RelativeLayout) findViewById(R.id.rl_total_select);
		tv_albumName = (TextView) findViewById(R.id.tv_album_name);
		bt_back = (Button) findViewById(R.id.bt_photo_list_back);
		tv_selectNum = (TextView) findViewById(R.id.tv_album_total_select);
		iv_tvTotalBg = (ImageView) findViewById(R.id.iv_album_total_bg);
		listView = (GridView)findViewById(R.id.photo_gridview);
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(gvItemClickListener);
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent data = new Intent();
				// The paths are sent back with RESULT_CANCELED, so the caller has to read
				// "imagePathes" whatever the result code is.
				data.putStringArrayListExtra("imagePathes",paths);
				setResult(RESULT_CANCELED, data);
				finish();
			}
		});
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No setResult is made here, so the caller receives the default result with no
				// data.
				finish();
			}
		});
	}

	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Finds the visible cell by a tag equal to its position, so the adapter must tag each
			// cell view with its position.
			PhotoGridItem gridItem = (PhotoGridItem) listView.findViewWithTag(position);
			if (aibum.getBitList().get(position).isSelect()) {//取消
				aibum.getBitList().get(position).setSelect(false);
				paths.remove(aibum.getBitList().get(position).getPath());
				chooseNum--;
				// The counter area is hidden at zero instead of showing "0".
				if (chooseNum == 0) {
					rl_totalSelect.setVisibility(View.INVISIBLE);
				} else {
					tv_selectNum.setText(chooseNum + "");
				}
				gridItem.setChecked(false);
				if (isSingle) {// 在单选模式下，从选中状态设置为未选中状态时，将初始化选中张数为0，paths存储的路径集合清空
					// With at most one selection in single mode, deselecting leaves nothing
					// chosen, so the state goes back to its initial values.
					paths.clear();
					chooseNum = 0;
					currentPosition = -1;
				}
			} else {//选中
				// chooseNum > 8 means nine photos are already chosen. A tenth tap only shows the
				// toast and changes no state.
				if (chooseNum > 8) {
					Utils.showToastReal(context, "一次最多上传9张图片",0);
					return;
				}
				if (isSingle) {//单选模式
					// Single mode drops the previous choice first. Its flag is cleared even when
					// its cell is off screen and viewItem is null, and chooseNum resets so the add
					// below brings it to 1.
					paths.clear();
					if (currentPosition >= 0) {
						PhotoGridItem viewItem = (PhotoGridItem) listView.findViewWithTag(currentPosition);
						if (viewItem != null) {
							viewItem.setChecked(false);
						}
						aibum.getBitList().get(currentPosition).setSelect(false);
						chooseNum = 0;
					}
				}
				aibum.getBitList().get(position).setSelect(true);
				paths.add(aibum.getBitList().get(position).getPath());
				chooseNum++;
				if (chooseNum == 1) {
					rl_totalSelect.setVisibility(View.VISIBLE);
					// The counter area is made visible and its background pulses with the shared
					// scale animation on every new selection.
					iv_tvTotalBg.startAnimation(scaleAnimation);
				} else {
					rl_totalSelect.setVisibility(View.VISIBLE);
					iv_tvTotalBg.startAnimation(scaleAnimation);
				}
				tv_selectNum.setText(chooseNum + "");
				gridItem.setChecked(true);
				// A fresh animation instance is loaded for the cell's check mark so it does not
				// share state with scaleAnimation on the counter background.
				gridItem.mSelect.startAnimation(AnimationUtils.loadAnimation(PhotoActivity.this, R.anim.crafter_album_select));
				// Recorded in both modes, but read back only in single mode.
				currentPosition = position;
			}
		}
	};

	@Override
	protected void applyScrollListener() {
		// Both false flags tell Universal Image Loader to keep loading images during normal
		// scrolling and during flings.
		listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, false));
	}
}
