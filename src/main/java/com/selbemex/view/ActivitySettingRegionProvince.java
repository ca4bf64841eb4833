/*
 * Province level: takes the children of the country at "position_country" from the cached
 * GloableParams.region. mList and region are set before super.onCreate builds the list.
 */
package com.selbemex.view;

import android.os.Bundle;

import com.selbemex.GloableParams;
import com.selbemex.pbean.RegionCountry;

/**
* <p><b>类名称:</b> ActivitySettingRegionProvince</p>
* <p><b>类描述:</b> 省份</p>
 */
public class ActivitySettingRegionProvince extends ActivitySettingRegionBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIntent = getIntent();
		int position = mIntent.getIntExtra("position_country", 0);
		
		mList.addAll(((RegionCountry) GloableParams.region.getList().get(position)).getChild());
		region = PROVINCE;
		super.onCreate(savedInstanceState);
	}

}
