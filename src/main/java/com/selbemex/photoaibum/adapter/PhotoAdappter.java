/*
 * Feeds the photos of one PhotoAibum into a three-column grid of PhotoGridItem cells, reading the
 * album's list live on every call. Each cell is tagged with its position and shows the selection
 * mark stored on its PhotoItem, so selection lives in the album data rather than in the views.
 */
package com.selbemex.photoaibum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.selbemex.photoaibum.PhotoGridItem;
import com.selbemex.photoaibum.entities.PhotoAibum;
import com.selbemex.photoaibum.entities.PhotoItem;
import com.selbemex.util.ImageLoaderUtil;

/**
 * 相册照片网格的适配器，每格以位置作为tag，便于按位置找到格子
 */
public class PhotoAdappter extends BaseAdapter {
	private Context context;
	private PhotoAibum aibum;

	/**
	 * The third argument is ignored; only the context and album are kept.
	 */
	public PhotoAdappter(Context context, PhotoAibum aibum, Object unused) {
		this.context = context;
		this.aibum = aibum;
	}

	@Override
	public int getCount() {
		return aibum.getBitList().size();
	}

	@Override
	public Object getItem(int position) {
		return aibum.getBitList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoGridItem item = (PhotoGridItem) convertView;
		if (item == null) {
			item = new PhotoGridItem(context);
			// Cell height is a third of the grid's width, e.g. a 720 px wide grid gives 240 px
			// high cells. Before the grid is laid out its width is 0, so the height falls back to
			// WRAP_CONTENT, and since the size is set only on creation a recycled cell keeps its
			// first height.
			int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : AbsListView.LayoutParams.WRAP_CONTENT;
			item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
		}
		PhotoItem photo = aibum.getBitList().get(position);
		// The tag is reset on every bind because a recycled cell may have shown another position.
		item.setTag(position);
		// The mark comes from the PhotoItem, so toggling PhotoItem.setSelect and refreshing the
		// grid updates it.
		item.setChecked(photo.isSelect());
		ImageLoaderUtil.displayImage(context, "file://" + photo.getPath(), item.mPhoto,
				ImageLoaderUtil.getGrideViewOption(), 0);
		return item;
	}
}
