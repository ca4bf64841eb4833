/*
 * Shared list screen for the three region levels: country, province and city. A subclass fills
 * mList and sets region; the adapter casts each item by region and shows its name, plus an arrow
 * when it has children. Tapping a leaf returns the chosen RegionItem and finishes. Tapping a node
 * with children opens the next level for a result, passing along the selections and positions so
 * far. onActivityResult passes a child's OK result back up, so the whole chain closes at once.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbemex.ConstantValue;
import com.selbemex.pbean.RegionCity;
import com.selbemex.pbean.RegionCountry;
import com.selbemex.pbean.RegionItem;
import com.selbemex.pbean.RegionProvince;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.base.BaseBean;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;

/**
 * <p><b>类名称:</b> ActivitySettingRegionBase</p>
 * <p><b>类描述:</b> 城市列表基类</p>
 */
public class ActivitySettingRegionBase extends BaseActivity implements AdapterView.OnItemClickListener,
		ConstantValue {

	private ImageView iv_back;
	private TextView top_title;

	/**
	 * The intent that started this level. The province and city branches copy its extras, so
	 * earlier choices travel forward. Those subclasses assign it; the country level never reads
	 * it.
	 */
	public Intent mIntent;
	/**
	 * Chooses the cast used in getView and onItemClick. It must match the type of the elements in
	 * mList.
	 */
	public int region;
	public BaseAdapter mAdapter;
	public ListView mListView;
	public ArrayList<BaseBean> mList = new ArrayList<BaseBean>();

	public static final int COUNTRY = 1;
	public static final int PROVINCE = 2;
	public static final int CITY = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_image_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_setting_region);

	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(android.R.id.list);
	}

	@Override
	protected void initData() {
		mAdapter = new MyAdapter(context);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void initTitleView() {
		iv_back = (ImageView) findViewById(R.id.top_image_left);
		iv_back.setVisibility(View.VISIBLE);

		top_title = (TextView) findViewById(R.id.tv_top_common_title);
		top_title.setText(R.string.change_region);
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void stopTask() {

	}

	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Rows are read straight from mList by position. getItem is not used, which is why it
			// returns null.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View content, ViewGroup arg2) {
			ViewHolder holder;

			// A new row is inflated only when there is no view to recycle. A recycled row reuses
			// the holder stored in its tag.
			if (null == content) {
				holder = new ViewHolder();
				content = LayoutInflater.from(context).inflate(
						R.layout.crafter_setting_region_lv_item, null);
				holder.tv_region = (TextView) content
						.findViewById(R.id.tv_setting_region);
				holder.img_region = (ImageView) content
						.findViewById(R.id.img_setting_region_icon);
				content.setTag(holder);
			} else {
				holder = (ViewHolder) content.getTag();
			}

			switch (region) {
			case COUNTRY:
				RegionCountry regionCountry = (RegionCountry) mList.get(position);
				holder.tv_region.setText(regionCountry.getRegion_name());
				// With no children the arrow is set to INVISIBLE rather than GONE, so the row
				// keeps its layout.
				if(null==regionCountry.getChild()||0==regionCountry.getChild().size()){
					holder.img_region.setVisibility(View.INVISIBLE);
				}else{
					holder.img_region.setVisibility(View.VISIBLE);
				}
				break;
			case PROVINCE:
				RegionProvince regionProvince = (RegionProvince) mList.get(position);				
				holder.tv_region.setText(regionProvince.getRegion_name());				
				if(null==regionProvince.getChild()||0==regionProvince.getChild().size()){
					holder.img_region.setVisibility(View.INVISIBLE);
				}else{
					holder.img_region.setVisibility(View.VISIBLE);
				}
				
				break;
			case CITY:
				RegionCity regionCity = (RegionCity) mList.get(position);
				holder.tv_region.setText(regionCity.getRegion_name());
				if(null==regionCity.getChild()||0==regionCity.getChild().size()){
					holder.img_region.setVisibility(View.INVISIBLE);
				}else{
					holder.img_region.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

			return content;
		}
	}

	class ViewHolder {
		TextView tv_region;
		ImageView img_region;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		switch (region) {
		case COUNTRY:
			RegionCountry regionCountry = (RegionCountry) mList.get(position);
			
			RegionItem item_country=new RegionItem();
			item_country.setRegion_id(regionCountry.getRegion_id());
			item_country.setRegion_name(regionCountry.getRegion_name());
			
			// A country with no children is a final choice, and the result carries only the
			// "country" extra.
			if(null==regionCountry.getChild()||0==regionCountry.getChild().size()){
				intent.putExtra("country", item_country);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				intent = new Intent(this, ActivitySettingRegionProvince.class);				
				intent.putExtra("country", item_country);
				// The position lets the province screen find this country's children in
				// GloableParams.region.
				intent.putExtra("position_country", position);
				startActivityForResult(intent, 102);
			}
			break;

		case PROVINCE:
			RegionProvince regionProvince = (RegionProvince) mList.get(position);
			
			RegionItem item_province=new RegionItem();
			item_province.setRegion_id(regionProvince.getRegion_id());
			item_province.setRegion_name(regionProvince.getRegion_name());
			
			if(null==regionProvince.getChild()||0==regionProvince.getChild().size()){
				// Copies "country" and "position_country" from the launching intent, then adds
				// this level's choice.
				intent.putExtras(mIntent.getExtras());
				intent.putExtra("province", item_province);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				intent = new Intent(this, ActivitySettingRegionCity.class);
				intent.putExtras(mIntent.getExtras());		
				intent.putExtra("province", item_province);
				// The city screen needs both positions to reach this province's children.
				intent.putExtra("position_province", position);
				startActivityForResult(intent, 103);
			}

			break;

		case CITY:
			RegionCity regioCity=(RegionCity) mList.get(position);
			
			RegionItem item_city=new RegionItem();
			item_city.setRegion_id(regioCity.getRegion_id());
			item_city.setRegion_name(regioCity.getRegion_name());
			
			// Every city is a final choice, so it always returns the earlier extras plus "city".
			intent.putExtras(mIntent.getExtras());
			intent.putExtra("city", item_city);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards the child's extras as this screen's own result and finishes. For example, after
		// a city is picked, the city screen returns country, province and city plus both
		// positions; the province and country screens each pass that on. Any result other than
		// RESULT_OK leaves this screen open.
		if (RESULT_OK == resultCode) {
			Intent intent = new Intent();
			intent.putExtras(data.getExtras());
			setResult(RESULT_OK, intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
