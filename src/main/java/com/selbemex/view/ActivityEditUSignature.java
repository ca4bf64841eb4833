/*
 * Lets the user change their personal signature. The text box is prefilled from the "signatrue"
 * extra. Save sends the trimmed text as "des" through UserEngine.requestUser in a MyHttpTask. The
 * task's outcome reaches MyHandlerCallback as a message. The signatrue field is written at prefill
 * and again at each save, and the handler returns its value under the same key when the server
 * reports a true status.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.CheckUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 修改个人资料之个性签名
 * 
 */
public class ActivityEditUSignature extends BaseActivity {
	private static String TAG = ActivityEditUNickName.class.getSimpleName();
	private EditText et_userSignature;
	/**
	 * Holds the incoming signature first, then the trimmed text of the latest save click; the
	 * handler returns this value.
	 */
	private String signatrue;
	private Context mContext;
	private ImageButton ib_back;
	private TextView tv_save,tv_back;
	private BaseActivity.MyHttpTask<String, Boolean> runningTask;
	
	private final int UPDATE_SUCCESS = 1004;
	private final int UPDATE_FIAL = 1005;

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_user_signature_back);
		tv_back = (TextView) findViewById(R.id.tv_cancel);
		tv_save = (TextView) findViewById(R.id.tv_save);
		
		et_userSignature = (EditText) findViewById(R.id.et_user_signature);
	}
	@Override
	protected void layout() {
	}

	@Override
	protected void initData() {
		mContext = this;
		signatrue = getIntent().getStringExtra("signatrue");
		// Null, empty and the fixed placeholder sentence are skipped, so in those cases the box
		// opens empty instead of showing the placeholder as editable text.
		if (signatrue != null && !"".equals(signatrue)&&!"这个家伙比较懒，什么都没留下！".equals(signatrue)) {
			et_userSignature.setText(signatrue);
			et_userSignature.setSelection(signatrue.length());
		}
	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_signature);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Both the image back button and the cancel text fall through to the same finish, with
			// no result set.
			case R.id.ib_user_signature_back:
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.tv_save:
				signatrue = et_userSignature.getText().toString().trim();
				// There is no separate emptiness check here; only the bounds 0 and 30 given to
				// CheckUtil.isStringValid decide, and a rejection returns before any dialog opens.
				if (!CheckUtil.isStringValid(signatrue, 0, 30)) {
					Utils.showToastReal(context,
							"个性签名不能超过30个字。", Toast.LENGTH_SHORT);
					return;
				}else{
					PromptManager.showProgressDialog(mContext, "正在更新个性签名...",
							runningTask);
					HashMap<String, String> paramMap = new HashMap<String, String>();
					// The server receives a single "des" entry; the task captures this map and
					// reads it on its background thread.
					paramMap.put("des", signatrue);
					AsynFillData(
							"http://www.craftsite.example/index.php?m=Mob_member&a=passport",
							paramMap);
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void stopTask() {
	}
	
	private void AsynFillData(final String url,
			final HashMap<String, String> paramMap) {
		runningTask = new BaseActivity.MyHttpTask<String, Boolean>() {			
			private UserEngine userEngine;			

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is stored on the task so onPostExecute reads the update response from
				// the instance that sent the request.
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// A failed request or a null response sends UPDATE_FIAL. A response with a false
				// status also sends UPDATE_SUCCESS, whose handler shows its text without finishing.
				if (result) {
					CommonResp commonResp = userEngine
							.getUserInfoUpdateResp();
					if (commonResp != null) {

						if (commonResp.isStatus()) {
							Message message = myHandler.obtainMessage();
							message.what = UPDATE_SUCCESS;
							message.obj = commonResp;
							myHandler.sendMessage(message);
							LogUtil.i(TAG, "更新签名得到服务器响应发送handler消息" + result);
						} else {
							myHandler.sendMessage(myHandler.obtainMessage(UPDATE_SUCCESS, commonResp));
						}
					} else {
						myHandler.sendEmptyMessage(UPDATE_FIAL);
					}
				} else {
					myHandler.sendEmptyMessage(UPDATE_FIAL);
				}
				// The progress dialog closes whatever the result, after the message for the
				// handler has been queued.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
			
		};
		runningTask.executeProxy(url);
	}
	

	
	/**
	 * Built in a field initializer, so it uses the looper of the thread that creates the activity.
	 */
	private Handler myHandler = new Handler(
			new MyHandlerCallback());
	
	class MyHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			
			switch (msg.what) {
			case UPDATE_SUCCESS:
				CommonResp commonResp = (CommonResp) msg.obj;
				Utils.showToastReal(mContext,
						commonResp.getMsg(), Toast.LENGTH_SHORT);
				// A false status leaves the screen open after the server text, so the signature
				// can be edited and saved again.
				if (commonResp.isStatus()) {
					setResult(RESULT_OK,
							new Intent()
									.putExtra("signatrue",
											signatrue));
					finish();
				}
				break;

			case UPDATE_FIAL:
				Utils.showToastReal(context, "出错了亲~",
						Toast.LENGTH_SHORT);
				LogUtil.i(TAG, "发生了错误");
				break;
			}
			return true;
		}

	}
}
