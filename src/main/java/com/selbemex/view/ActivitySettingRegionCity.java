/*
 * City level: uses the two positions passed by the province screen to take that province's cities
 * out of the cached GloableParams.region tree. mList and region are set before super.onCreate, so
 * the adapter sees them from the start.
 */
package com.selbemex.view;

import android.os.Bundle;

import com.selbemex.GloableParams;
import com.selbemex.pbean.RegionCountry;
import com.selbemex.pbean.RegionProvince;

/**
* <p><b>类名称:</b> ActivitySettingRegionCity</p>
* <p><b>类描述:</b> 城市</p>
 */
public class ActivitySettingRegionCity extends ActivitySettingRegionBase{	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mIntent=getIntent();
		int pos_country=mIntent.getIntExtra("position_country", 0);
		int pos_province=mIntent.getIntExtra("position_province", 0);
		
		mList.addAll(((RegionProvince) ((RegionCountry) GloableParams.region.getList().get(pos_country)).getChild()
				.get(pos_province)).getChild());
		
		region=CITY;
		super.onCreate(savedInstanceState);		
	}

}
