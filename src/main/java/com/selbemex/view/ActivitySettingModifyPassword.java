/*
 * Form for changing the password, with the current password, a new one and a confirmation.
 * Pressing the right title button checks the fields in a fixed order; the first failure writes a
 * warning, focuses the field and stops. When every check passes, the new and old passwords are
 * sent in a background task. A success closes the screen, a rejection shows the server's message
 * under the current password, and a failed request shows a toast.
 */
package com.selbemex.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.CheckUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ActivitySettingModifyPassword extends BaseActivity {
	private EditText current_pwd, new_pwd, confirm_new_pwd;
	/**
	 * There are only two warning labels, so problems with the confirmation field are reported on
	 * new_pwd_warning.
	 */
	private TextView current_pwd_warning, new_pwd_warning;
	private MyHttpTask<String, Boolean> runningTask;
	private TextView tv_ok, tv_cancel, top_title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_text_right:
			closeIM();
			// Clears both warnings before checking, so only the message from this attempt is
			// visible.
			new_pwd_warning.setText("");
			current_pwd_warning.setText("");
			// The values are trimmed first, so leading or trailing spaces never reach the server.
			// containBlank therefore only sees spaces inside the password.
			String currentPwd = current_pwd.getText().toString().trim();
			String newPwd = new_pwd.getText().toString().trim();
			String confirmNewPwd = confirm_new_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(currentPwd)) {
				current_pwd_warning.setText("*请输入原始密码");
				current_pwd.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(newPwd)) {
				new_pwd_warning.setText("*请输入新密码");
				new_pwd.requestFocus();
				break;
			}
			if (CheckUtil.containBlank(newPwd)) {
				new_pwd_warning.setText("*密码中不允许有空格");
				new_pwd.requestFocus();
				break;
			}
			if (TextUtils.isEmpty(confirmNewPwd)) {
				new_pwd_warning.setText("*请再次输入新密码");
				confirm_new_pwd.requestFocus();
				break;
			}
			// The length check runs only after the emptiness and space checks, using the bounds 6
			// and 16 that the warning text also quotes.
			if (!CheckUtil.isStringValid(newPwd, 6, 16)) {
				new_pwd_warning.setText("*密码长度应为6-16位");
				new_pwd.requestFocus();
				break;
			}
			// The mismatch check comes last, after both values have passed their own checks.
			if (!newPwd.equals(confirmNewPwd)) {
				new_pwd_warning.setText("*两次新密码不一致，请重新输入");
				confirm_new_pwd.requestFocus();
				break;
			}
			PromptManager.showProgressDialog(context, "正在修改密码...",
					runningTask);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// The server takes the new password as "password" and the old one as "opassword".
			paramMap.put("password", newPwd);
			paramMap.put("opassword", currentPwd);
			AsynFillData("http://www.app-server.example/index.php?m=Mob_member&a=changepass", paramMap);
			break;
		case R.id.top_text_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_setting_modify_password);
	}

	@Override
	protected void initView() {

		current_pwd_warning = (TextView) findViewById(R.id.tv_current_pwd_warning);
		new_pwd_warning = (TextView) findViewById(R.id.tv_modify_pwd_warning);
		current_pwd = (EditText) findViewById(R.id.et_current_pwd);
		new_pwd = (EditText) findViewById(R.id.et_modify_pwd_new_pwd);
		confirm_new_pwd = (EditText) findViewById(R.id.et_modify_pwd_new_pwd_confirm);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitleView() {
		tv_ok = (TextView) findViewById(R.id.top_text_right);
		tv_cancel = (TextView) findViewById(R.id.top_text_left);
		top_title = (TextView) findViewById(R.id.tv_top_common_title);
		top_title.setText(R.string.password_modify);
		// 完成
		tv_ok.setVisibility(View.VISIBLE);
		tv_ok.setText("完成");

		// 取消
		tv_cancel.setVisibility(View.VISIBLE);
		tv_cancel.setText("取消");
	
	}

	@Override
	protected void layout() {

	}

	@Override
	protected void setListener() {
		tv_cancel.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
	}

	/**
	 * 参数异步数据请求引擎
	 * 
	 * @param url
	 * @param paramMap
	 */
	private void AsynFillData(final String url,
			final HashMap<String, String> paramMap) {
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
					// Reads the change-password response that the same engine parsed in
					// doInBackground.
					CommonResp mCommonResp = userEngine.getChangePassResp();
					if (null != mCommonResp) {
						if (mCommonResp.isStatus()) {
							finish();
						} else {
							// The "*" prefix matches the style of the local warnings. The message
							// goes under the current-password field.
							current_pwd_warning.setText("*"+mCommonResp.getMsg());
						}
					} else {
						Utils.showToastReal(ActivitySettingModifyPassword.this,
								"修改失败", 0);
					}
				} else {
					Utils.showToastReal(ActivitySettingModifyPassword.this,
							"修改失败", 0);
				}
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}

	@Override
	protected void stopTask() {

	}
	
	/**
	 * Hides the soft keyboard before validating. toggleSoftInput is called only when the input
	 * method reports itself as active.
	 */
	private void closeIM(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		boolean isOpen = imm.isActive();
		if (isOpen) {
			// 隐藏软件盘
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	
	}

}
