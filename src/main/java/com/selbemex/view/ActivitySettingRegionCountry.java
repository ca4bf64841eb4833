/*
 * Top level of region picking. If GloableParams.region is already cached it lists those countries;
 * otherwise it fetches the region tree from the server, caches it and shows it. The lower levels
 * read the tree from that cache.
 */
package com.selbemex.view;

import android.os.Bundle;

import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.RegionBean;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

/**
* <p><b>类名称:</b> ActivitySettingRegionCountry</p>
* <p><b>类描述:</b> 国家列表</p>
 */
public class ActivitySettingRegionCountry extends ActivitySettingRegionBase{	
	
	private MyHttpTask<String, Boolean> runningTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first here because mAdapter is created during it and is notified
		// just below.
		super.onCreate(savedInstanceState);
		region=COUNTRY;
		if(null!=GloableParams.region){			
			mList.addAll(GloableParams.region.getList());
			mAdapter.notifyDataSetChanged();
			
		}else{
			PromptManager.showProgressDialog(context, "正在加载地区列表",runningTask);
			AsynFillData("http://www.app-server.example/index.php?m=Mob_member&a=region");
		}
	}
	
	
	/** 
	 * 参数异步数据请求引擎<br>
	 * @param url 
	 */ 
	private void AsynFillData(final String url) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {					
					RegionBean regionBean = userEngine.getRegion();					
					if (null != regionBean) {
						if (regionBean.getStatus()) {
							// Caches the tree so the province and city screens can index into it,
							// and later visits skip the request.
							GloableParams.region=regionBean;
							mList.addAll(regionBean.getList());
							mAdapter.notifyDataSetChanged();
						} else {
							// A response with status false shows the server's message, and the
							// list stays empty. A null bean shows nothing at all.
							Utils.showToastReal(ActivitySettingRegionCountry.this,
									regionBean.getMsg(), 1);
						}
					}
				} else {
					Utils.showToastReal(ActivitySettingRegionCountry.this,
							R.string.load_fail, 1);
					// A failed request closes the screen after the toast, because there is nothing
					// to choose from.
					finish();
				}
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}
	
	@Override
	protected void stopTask() {
		// Cancels any request still running and clears the reference, so the task is not cancelled
		// twice.
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}

}
