/*
 * Lists the device's image albums and hands the chosen image paths back to whoever started it.
 * initData queries MediaStore once, grouping image paths by bucket name into PhotoAibum objects
 * kept in the aibums field, which both the inner adapter and the item-click handler read by
 * position. Tapping an album starts PhotoActivity for a result, passing the album and the caller's
 * isSingle flag; onActivityResult forwards a non-empty imagePathes list with RESULT_OK and
 * finishes. The back button finishes without setting a result.
 */
package com.selbemex.photoaibum;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.photoaibum.entities.PhotoAibum;
import com.selbemex.photoaibum.entities.PhotoItem;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.view.base.AbsListViewBaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表：列出设备上的相册，选中相册后进入PhotoActivity选图，并把选中的图片路径(imagePathes)返回给调用者
 */
public class PhotoAlbumActivity extends AbsListViewBaseActivity {
	private static final int REQUEST_CODE_PHOTOS = 1;
	/**
	 * Shared by the adapter and the click listener; list positions map straight to indexes here.
	 */
	private List<PhotoAibum> aibums = new ArrayList<PhotoAibum>();

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_photoalbum);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_photo_album);
	}

	@Override
	protected void initData() {
		// Albums are loaded before the adapter is attached, so the adapter's first getCount
		// already sees the full list.
		aibums = loadAibums();
		((ListView) listView).setAdapter(new AibumAdapter());
	}

	/**
	 * 按所在目录把设备上的图片归到各个相册，最新的在前
	 */
	private List<PhotoAibum> loadAibums() {
		// A LinkedHashMap keeps albums in the order their first image appears in the cursor; since
		// rows come newest first, the album holding the most recent image is listed first.
		LinkedHashMap<String, PhotoAibum> map = new LinkedHashMap<String, PhotoAibum>();
		// Only two columns are fetched, index 0 the file path and index 1 the bucket display name,
		// which the getString(0) and getString(1) calls below rely on.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the map empty, so the screen shows no albums.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Albums are keyed by bucket display name alone, so folders sharing a name end up
				// in one album.
				String name = cursor.getString(1);
				PhotoAibum aibum = map.get(name);
				if (aibum == null) {
					aibum = new PhotoAibum(name);
					map.put(name, aibum);
				}
				// Images keep the newest-first cursor order within each album. Example: rows A in
				// Camera, B in Screenshots, C in Camera give Camera [A, C] and Screenshots [B],
				// with Camera listed first.
				aibum.getBitList().add(new PhotoItem(cursor.getString(0)));
			}
			cursor.close();
		}
		return new ArrayList<PhotoAibum>(map.values());
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.bt_photo_album_back).setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PhotoAibum aibum = aibums.get(position);
				Intent intent = new Intent(context, PhotoActivity.class);
				// The whole album with every PhotoItem travels as a Serializable extra, so the
				// extra grows with the album's image count.
				intent.putExtra("aibum", aibum);
				intent.putExtra("aibumName", aibum.getName());
				// The single-pick flag is passed through from this activity's own intent, falling
				// back to false when the caller did not set it.
				intent.putExtra("isSingle", getIntent().getBooleanExtra("isSingle", false));
				ActivityHandover.startActivityForResult(PhotoAlbumActivity.this, intent, REQUEST_CODE_PHOTOS);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_photo_album_back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PhotoActivity returns the chosen paths with RESULT_CANCELED; only a choice is handed on
		if (requestCode == REQUEST_CODE_PHOTOS && data != null) {
			ArrayList<String> paths = data.getStringArrayListExtra("imagePathes");
			// A missing or empty list keeps this screen open so the user can try another album.
			if (paths != null && !paths.isEmpty()) {
				Intent result = new Intent();
				result.putStringArrayListExtra("imagePathes", paths);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	private class AibumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return aibums.size();
		}

		@Override
		public Object getItem(int position) {
			return aibums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; the name and cover are set again below for each position, so a
			// reused row shows nothing from its previous album.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.crafter_photoalbum_item, null);
			}
			PhotoAibum aibum = aibums.get(position);
			((TextView) convertView.findViewById(R.id.tv_photo_album_name)).setText(aibum.getName()
					+ " (" + aibum.getBitList().size() + ")");
			ImageLoaderUtil.displayImage(context, "file://" + aibum.getBitList().get(0).getPath(),
					(ImageView) convertView.findViewById(R.id.iv_photo_album_cover),
					ImageLoaderUtil.getGrideViewOption(), 0);
			return convertView;
		}
	}
}
