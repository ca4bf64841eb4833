/*
 * Lets the user pick male or female and save it to the server, handing the chosen value back to
 * the caller. The starting value comes from the "gender" intent extra. Tapping a row changes the
 * local gender field and redraws the checkmarks through resetGender. Save sends the value in a
 * background task, whose onPostExecute passes the outcome to myHandler. The handler shows a toast
 * and, when the server accepts the change, returns the gender with RESULT_OK. initData uses the
 * title views, so initTitleView and initView must have bound them before it runs.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

public class ActivitySettingEditGender extends BaseActivity {
	private TextView tv_back;
	private TextView tv_save;
	private TextView tv_title;
	private RelativeLayout rl_gender_male,rl_gender_female;
	private ImageView ima_gender_male_selected,ima_gender_female_selected;
	
	private MyHttpTask<String, Boolean> runningTask;
	private static String TAG = "ActivityEditUNickName";
	private Context mContext;
	
	// 更新性别结果的消息标识
	private final int UPDATE_SUCCESS = 1004;
	/**
	 * Message codes for myHandler. UPDATE_SUCCESS carries the CommonResp whenever the server
	 * answered, even when its status is false. UPDATE_FIAL means there was no usable response.
	 */
	private final int UPDATE_FIAL = 1005;
	
	/**
	 * These codes are sent to the server as strings, for example GENDER_MALE becomes "1".
	 */
	private static final int GENDER_FEMALE = 0;
	private static final int GENDER_MALE = 1;
	private static final int GENDER_SERECT = 2;
	
	/**
	 * The current selection. It starts from the intent extra and changes only when a row is
	 * tapped.
	 */
	private int gender;	
		
	/**
	 * The task posts its results here, so the toast, setResult and finish all run in the handler's
	 * callback.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case UPDATE_SUCCESS:
				CommonResp mCommonResp = (CommonResp) msg.obj;
				Utils.showToastReal(mContext, mCommonResp.getMsg(), 0);
				// Only an accepted update returns a result and closes the screen. A rejection just
				// shows the server's message, and the user stays on the screen and can try again.
				if (mCommonResp.isStatus()) {
					Intent intent = new Intent();
					intent.putExtra("gender", gender);
					setResult(RESULT_OK, intent);					
					finish();
				} 
				break;
				
			case UPDATE_FIAL:						
				Utils.showToastReal(context, "出错了亲~", 0);
				LogUtil.i(TAG, "发生了错误");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_setting_gender);
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void initData() {
		tv_back.setText(R.string.cancel);
		tv_save.setText(R.string.save);
		tv_title.setText(R.string.gender_setting);		
		mContext = this;		
		
		Intent intent=getIntent();
		// When the extra is missing, the default 2 is GENDER_SERECT, so neither checkmark is shown
		// at first.
		gender=intent.getIntExtra("gender", 2);
		resetGender();	
	}

	@Override
	protected void initTitleView() {
		tv_back = (TextView) findViewById(R.id.top_text_left);
		tv_back.setVisibility(View.VISIBLE);
		tv_save = (TextView) findViewById(R.id.top_text_right);
		tv_save.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_top_common_title);

	}

	@Override
	protected void initView() {
		rl_gender_male=(RelativeLayout) findViewById(R.id.rl_edit_gender_male);
		rl_gender_female=(RelativeLayout) findViewById(R.id.rl_edit_gender_female);
		ima_gender_male_selected=(ImageView) findViewById(R.id.ima_edit_gender_male);
		ima_gender_female_selected=(ImageView) findViewById(R.id.ima_edit_gender_female);
		ima_gender_male_selected.setVisibility(View.GONE);
		ima_gender_female_selected.setVisibility(View.GONE);
	}

	@Override
	protected void setListener() {
		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		rl_gender_male.setOnClickListener(this);
		rl_gender_female.setOnClickListener(this);
	}

	@Override
	protected void stopTask() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_text_right:
			// Compares the string form with the cached profile value. For example, gender 1 gives
			// "1", and if the cache also holds "1" the screen closes without a request or a result
			// being set.
			if((gender + "").equals(GloableParams.userSimpleInfo.getGender())){
				finish();
				return;
			}
			PromptManager.showProgressDialog(mContext, "正在更新性别。。。",
					runningTask);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The server receives the integer code as text under the key "gender".
			paramMap.put("gender", gender+"");
			AsynFillData("http://www.app-server.example/index.php?m=Mob_member&a=passport", paramMap);
			break;
		case R.id.top_text_left:
			finish();
			break;
		case R.id.rl_edit_gender_male:
			gender=GENDER_MALE;
			resetGender();
			break;
		case R.id.rl_edit_gender_female:
			gender=GENDER_FEMALE;
			resetGender();
			break;
		}

	}
	
	/**
	 * Makes the two checkmarks match the gender field. A value outside 0 to 2 leaves both
	 * checkmarks as they were.
	 */
	private void resetGender(){
		switch(gender){
		case GENDER_MALE:
			ima_gender_male_selected.setVisibility(View.VISIBLE);
			ima_gender_female_selected.setVisibility(View.GONE);
			break;
			
		case GENDER_FEMALE:
			ima_gender_male_selected.setVisibility(View.GONE);
			ima_gender_female_selected.setVisibility(View.VISIBLE);
			break;
			
		case GENDER_SERECT:
			ima_gender_male_selected.setVisibility(View.GONE);
			ima_gender_female_selected.setVisibility(View.GONE);
			break;
			}
		}
	
	/**
	 * 参数异步数据请求引擎
	 * 
	 * @param url
	 * @param paramMap
	 */
	private void AsynFillData(final String url, final HashMap<String, String> paramMap) {
		// doInBackground creates the engine and runs the request. onPostExecute then reads the
		// parsed update response from that same engine instance, so the field has to survive
		// between the two calls.
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					CommonResp mCommonResp = userEngine.getUserInfoUpdateResp();
					if (null != mCommonResp) {													
						if (mCommonResp.isStatus()) {
							Message mMessage = myHandler.obtainMessage();
							mMessage.what = UPDATE_SUCCESS;
							mMessage.obj = mCommonResp;
							myHandler.sendMessage(mMessage);
							LogUtil.i(TAG, "更新性别得到服务器响应发送handler消息" + result);
						} else {
							// A rejected update still goes out as UPDATE_SUCCESS, so the handler
							// can show the server's message. The handler's status check then keeps
							// the screen open.
							myHandler.sendMessage(myHandler.obtainMessage(UPDATE_SUCCESS, mCommonResp));
						}
					} else {
						myHandler.sendEmptyMessage(UPDATE_FIAL);
					}
				} else {
					myHandler.sendEmptyMessage(UPDATE_FIAL);
				}
				// Every branch above ends here, so the progress dialog is closed whatever the
				// outcome.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}

}
