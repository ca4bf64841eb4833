/*
 * Shows a list of the user's published guides under a title bar whose only control is a back
 * button that closes the screen. The BaseActivity hooks split the setup: the layout is set, the
 * back button is looked up in initTitleView, the list and its adapter are wired in initView, and
 * setListener attaches the click handler. setListener uses iv_back, so it needs initTitleView to
 * have run first. The inner adapter always reports ten rows and builds each one from a single item
 * layout with a fixed height.
 */
package com.selbemex.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.util.DensityUtil;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.wowsai.crafter4Android.hd.R;

public class ActivityPublishedList extends BaseActivity{

	private ListView lv_publishedGuides;
	//本页面只有返回按钮
	private ImageButton iv_back;
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_published_guides);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageButton) findViewById(R.id.ib_me_published_back);
	}

	@Override
	protected void initView() {
		lv_publishedGuides = (ListView) findViewById(R.id.lv_me_published_guides);
		publishedGuidesAdapter mAdapter = new publishedGuidesAdapter();
		lv_publishedGuides.setAdapter(mAdapter);
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Only the back button id is handled; any other view falls through to default and does
		// nothing.
		switch (v.getId()) {
		//返回按钮
		case R.id.ib_me_published_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	//继承自baseactivity
	@Override
	public void stopTask() {
		
	}
	
	/*
	 * 我发布的攻略adapter
	 */
	private class publishedGuidesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Always ten rows; the count does not come from any data source.
			return 10;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Built on every call; the row height is 80 dip converted to pixels by
			// DensityUtil.dip2px.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(ActivityPublishedList.this,
							80));
			if (convertView != null) {
				view = convertView;
			} else {
				// Inflated with a null parent, so the root's layout size from the XML is dropped;
				// this is why the params are set explicitly before returning.
				view = View.inflate(ActivityPublishedList.this, R.layout.crafter_me_published_guides_item,
						null);
			}
			
			SmartImageView guideImage = (SmartImageView) view.findViewById(R.id.siv_me_published_guide);
			TextView guideName = (TextView) view.findViewById(R.id.tv_me_published_guide_name);
			TextView guideActivity = (TextView) view.findViewById(R.id.tv_me_published_guide_activity);
			Button bt_alter = (Button) view.findViewById(R.id.bt_me_published_alter);
			bt_alter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			
			// Gives every row, reused or new, the same full-width, fixed-height params.
			view.setLayoutParams(params);
			return view;
		}
		
	}
	
}
