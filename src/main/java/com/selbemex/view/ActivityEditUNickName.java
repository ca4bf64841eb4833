/*
 * Lets the user change their nickname. initData fills the field from the "username" extra. A save
 * click checks the trimmed text and hands a nick_name parameter to AsynFillData, which calls
 * UserEngine.requestUser inside a MyHttpTask. onPostExecute turns the outcome into a message for
 * myHandler. MyHandlerCallback shows the server's message, and only on a true status returns
 * newName as a RESULT_OK "username" extra and finishes.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.selbemex.view.ui.ClearEditText;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 修改个人资料之昵称
 * 
 */
public class ActivityEditUNickName extends BaseActivity {
	private static String TAG = ActivityEditUNickName.class.getSimpleName();
	private ClearEditText et_nickName;
	private Context mContext;
	private TextView ib_back,tv_save;
	private String newName;
	/**
	 * Replaced by each AsynFillData call; showProgressDialog receives whatever value this holds at
	 * the moment of the click.
	 */
	private BaseActivity.MyHttpTask<String, Boolean> runningTask;

	/**
	 * These codes are shared by onPostExecute and MyHandlerCallback; any other code falls through
	 * the handler's switch and is still reported as consumed.
	 */
	private final int UPDATE_SUCCESS = 1004;
	private final int UPDATE_FIAL = 1005;

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		ib_back = (TextView) findViewById(R.id.ib_user_nickname_back);
		tv_save = (TextView) findViewById(R.id.tv_save);
		et_nickName = (ClearEditText) findViewById(R.id.cet_user_nickname);
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void initData() {
		mContext = this;
		// The same "username" key is used for the result intent; a null or empty extra leaves the
		// field blank, otherwise the cursor goes after the last character.
		String nickName = getIntent().getStringExtra("username");
		if(nickName != null && !"".equals(nickName)){
			et_nickName.setText(nickName);
			et_nickName.setSelection(nickName.length());
		}

	}

	@Override
	protected void setListener() {
		ib_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);

	}

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_nickname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_user_nickname_back:
				finish();
				break;
			case R.id.tv_save:
				// Trimming means a field of only spaces counts as empty and shakes, and
				// surrounding spaces are never sent.
				newName = et_nickName.getText().toString().trim();
				if(!TextUtils.isEmpty(newName) && newName.length()!=0){//昵称不能为空
					// The bounds 4 and 16 go to CheckUtil.isStringValid; a rejected name gets a
					// toast only, with no shake and no request.
					if (CheckUtil.isStringValid(newName,4,16)) {//昵称必须是4–16位
						PromptManager.showProgressDialog(mContext, "正在更新昵称。。。",
								runningTask);
						HashMap<String, String> paramMap = new HashMap<String, String>();
						paramMap.put("nick_name", newName);
						AsynFillData(
								"http://www.craftsite.example/index.php?m=Mob_member&a=passport",
								paramMap);
					}else{
						Utils.showToastReal(context,
								"昵称必须是4–16位", Toast.LENGTH_SHORT);
					}
				}else{
					Utils.showToastReal(context, "昵称不能为空。",
							Toast.LENGTH_SHORT);
					et_nickName
							.startAnimation(ClearEditText.shakeAnimation(5));
				}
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
				// Keeping the engine in a task field lets onPostExecute read getUserInfoUpdateResp
				// from the same instance that made the request.
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// A failed request or a null response sends UPDATE_FIAL. A response whose status
				// is false also sends UPDATE_SUCCESS, whose handler shows its text and stays open.
				if (result) {
					CommonResp commonResp = userEngine
							.getUserInfoUpdateResp();
					if (commonResp != null) {

						if (commonResp.isStatus()) {
							Message message = myHandler.obtainMessage();
							message.what = UPDATE_SUCCESS;
							message.obj = commonResp;
							myHandler.sendMessage(message);
							LogUtil.i(TAG, "上传图片得到服务器响应发送handler消息" + result);
						} else {
							myHandler.sendMessage(myHandler.obtainMessage(UPDATE_SUCCESS, commonResp));
						}
					} else {
						myHandler.sendEmptyMessage(UPDATE_FIAL);
					}
				} else {
					myHandler.sendEmptyMessage(UPDATE_FIAL);
				}
				// The dialog closes on every path; the message was only queued, so its toast
				// appears after the dialog is gone.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}

		};
		runningTask.executeProxy(url);
	}



	/**
	 * A field initializer builds this handler, so it binds to the looper of the thread that
	 * constructs the activity.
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
					// With a false status the server text is shown and the screen stays, so the
					// user can edit and save again.
					if (commonResp.isStatus()) {
						Intent intent = new Intent();
						intent.putExtra("username", newName);
						setResult(RESULT_OK,intent);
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
