package com.selbemex.util;

import android.app.Activity;
import android.content.Intent;

import com.wowsai.crafter4Android.hd.R;

/**
*带自定义切换动画的Activity跳转工具类
*
*/
public class ActivityHandover {
	/**不带回调结果的Activity跳转*/
	public static void startActivity(Activity act,Intent intent) {
		// The transition override must follow the start call to apply to this switch.
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}	
	
	/**带回调结果的Activity跳转*/
	public static void startActivityForResult(Activity act,Intent intent,int REQUEST_CODE) {
		// Same slide transition as startActivity, applied after launching for a result.
		act.startActivityForResult(intent,REQUEST_CODE);
		act.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
