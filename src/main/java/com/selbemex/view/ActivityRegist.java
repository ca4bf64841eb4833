/*
 * Registers a new account from an email, a nickname and two password fields. A tap on the register
 * button checks the network and runs the validations in order. It then encrypts the email and both
 * passwords with a key built around a fresh random seed and posts everything through a MyHttpTask.
 * The task turns its outcome into one of three message codes for a Handler. The Handler closes the
 * progress dialog and either shows the error or, on success, records an analytics event, saves the
 * login data, opens the friends screen, broadcasts the login and finishes. registParams and
 * registUser are shared between the click, the task and the Handler.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.User;
import com.selbemex.util.AESUtils4;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.NetUtil;
import com.selbemex.util.RandomUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册界面
 *
 */


public class ActivityRegist extends BaseActivity {
	//加密key两端拼接的密码
	private static final String AES_PASSWORD = "AES_PASSWORD_PLACEHOLDER";
	private EditText et_mailBox, et_nikeName_nikeName, et_password1, et_password2;
	private TextView tv_warning;
	private Button bt_gotoLogin;
	/**
	 * The "user" preferences: read for an optional token before sending, and written with the new
	 * account data on success.
	 */
	private SharedPreferences sp;
	/**
	 * Reused across attempts and cleared before each fill; the Handler reads it again on success
	 * to store the encrypted values.
	 */
	private HashMap<String, String> registParams;
	private String theKey;
	/**
	 * Set in onPostExecute just before a message is sent, so the Handler reads the result of that
	 * request.
	 */
	private User registUser;
	
	
	/**
	 * Message codes passed from the task's onPostExecute to the Handler.
	 */
	private final int REGIST_SUCCESS = 0;  //注册成功
	private final int REGIST_FAIL = 1; //注册失败
	private final int REGIST_NO_RESPONSE = 2;//连接失败
	/**
	 * Created on the first success and cleared for reuse after that.
	 */
	private HashMap<String, String> statisicsMap;
	
	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_regist);
	}

	@Override
	protected void initData() {
		sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		registParams = new HashMap<String, String>();
	}

	
	@Override
	protected void initTitleView() {
		bt_gotoLogin = (Button) findViewById(R.id.bt_goto_login);
	}

	@Override
	protected void initView() {
		et_mailBox = (EditText) findViewById(R.id.et_user_mailbox);
		et_nikeName_nikeName = (EditText) findViewById(R.id.et_user_nikename_nikename);
		et_password1 = (EditText) findViewById(R.id.et_regist_user_password);
		et_password2 = (EditText) findViewById(R.id.et_user_verify_password);
		tv_warning = (TextView) findViewById(R.id.tv_regist_warning);
	}

	@Override
	protected void layout() {
		
	}

	@Override
	protected void setListener() {
		findViewById(R.id.bt_cancel_regist).setOnClickListener(this);
		findViewById(R.id.bt_regist).setOnClickListener(this);
		bt_gotoLogin.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//取消注册
		case R.id.bt_cancel_regist:
			this.finish();
			break;
		//注册
		case R.id.bt_regist:
			// The network check runs first and returns without clearing the previous warning text.
			if(!NetUtil.cheackNet(context)){
				tv_warning.setText("请检查网络");
				return;
			}
			tv_warning.setText("");
			// Blocks a second submission while the request runs; the flag is raised inside
			// doInBackground and lowered in its finally block.
			if(isRegisting){
				Utils.showToastReal(this, "正在注册...", 0);
				return;
			}
			String mailBox = et_mailBox.getText().toString().trim();
			String password1 = et_password1.getText().toString().trim();
			String password2 = et_password2.getText().toString().trim();
			String nikeNameNikeName = et_nikeName_nikeName.getText().toString().trim();
			// Checks run in order and only the first failure is reported. Example: a valid email
			// and matching passwords with the nickname "abc" fail the length test (3 < 4) and show
			// the too-short warning. Lengths count chars after trimming.
			if(TextUtils.isEmpty(mailBox) || TextUtils.isEmpty(nikeNameNikeName) || TextUtils.isEmpty(password1) || TextUtils.isEmpty(password2)){
				Utils.showToastReal(this, "信息不完善,请完善个人信息", 0);
				tv_warning.setText("*" + "信息不完善,请完善个人信息");
			}else if(nikeNameNikeName.length() < 4){	
				Utils.showToastReal(this, "昵称在4~16字符之间", 0);
				tv_warning.setText("*" + "昵称过短");
			}else if(nikeNameNikeName.length() > 16){
				Utils.showToastReal(this, "昵称在4~16字符之间", 0);
				tv_warning.setText("*" + "昵称过长");
			}else if(isEmail(mailBox) == false){   //判断邮箱
				Utils.showToastReal(this, "邮箱格式不合法，请重新输入", 0);
				tv_warning.setText("*" + "邮箱格式不合法，请重新输入");
			}else if(password1.length() < 6 || password1.length() > 16){
				Utils.showToastReal(this, "密码长度为6-16", 0);
				tv_warning.setText("*" + "密码不合法");
			//密码两次输入不一致
			}else if(!(password2.equals(password1))){
				Utils.showToastReal(this, "两次密码不一致，请重新输入", 0);
				tv_warning.setText("*" + "两次密码不一致，请重新输入");
			}else{
				//密码使用key加密
				theKey = RandomUtil.getRawSeed4();
				registParams.clear();
				String mailBoxEncry = AESUtils4.encrypt(mailBox,  AES_PASSWORD + theKey + AES_PASSWORD);
				String passwordEncry = AESUtils4.encrypt(password1,  AES_PASSWORD + theKey + AES_PASSWORD);
				String repasswordEncry = AESUtils4.encrypt(password2,  AES_PASSWORD + theKey + AES_PASSWORD);
				registParams.put("email", mailBoxEncry);
				registParams.put("password", passwordEncry);
				registParams.put("repassword", repasswordEncry);
				registParams.put("key", theKey);
				// The nickname is sent unencrypted.
				registParams.put("nname", nikeNameNikeName);
				registParams.put("versions", Utils.getAppVersionName(context));
				// The token is added only when one has been stored; the empty default leaves the
				// parameter out.
				String token = sp.getString("token", "");
				if(!"".equals(token)){
					registParams.put("token", token);					
				}
				registParams.put("sex", "0");
				registParams.put("name", "demo_user");
				// Clears stored cookies before the request goes out.
				HttpClientAdapter.clearCookieStore();
				// Order matters: AsynFillData assigns runningTask, so the progress dialog on the
				// next line gets the task just started rather than a previous one or null.
				AsynFillData(url,registParams);						
				PromptManager.showProgressDialog(this, "注册中...", runningTask);
				tv_warning.setText("");
			}
			
			break;
		
		//跳转到登录页面
		case R.id.bt_goto_login:
			Intent loginIntent = new Intent(this, ActivityLogin.class);
			// Opens the login screen and closes this one.
			ActivityHandover.startActivity((Activity) context, loginIntent);
			finish();
			break;
		default:
			break;
		}
	}
	
	private String url = "http://www.craftsite.example/index.php?m=Mob_member&a=register";
	private boolean isRegisting = false;
	private BaseActivity.MyHttpTask<String, Boolean> runningTask;
	/**
	 * Creates a new task on each call, replacing runningTask, and starts it with the url, which
	 * arrives as params[0].
	 */
	private void AsynFillData(String url,
			final HashMap<String, String> registParams) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				isRegisting  = true;
				userEngine = BeanFactory.getImpl(UserEngine.class);
				try {
					// A true result means a response was obtained; the parsed user is read back
					// from the same engine in onPostExecute.
					return userEngine.requestUser(params[0], registParams);
				} finally {
					isRegisting = false;
				}
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// False is treated as no response. A response whose user is missing or has a false
				// status counts as a failure.
				if (result) {
					registUser = userEngine.getRegistUser();
					if (registUser != null) {
						if (registUser.isStatus()) {   //注册成功
							handler.sendEmptyMessage(REGIST_SUCCESS);
						} else {
							//注册失败
							handler.sendEmptyMessage(REGIST_FAIL);
						}
					} else {
						//获取的User对象为空
						handler.sendEmptyMessage(REGIST_FAIL);
					}
				}else{
					handler.sendEmptyMessage(REGIST_NO_RESPONSE);
				}
				// Runs the base class's post-execute handling after the message is queued.
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(url);
	}
	
	
	//使用handler获取一个注册结果的最初提示
	/**
	 * 注册成功进行统计 
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			//关闭注册中的progressDialog
			PromptManager.closeProgressDialog();
			switch (msg.what) {
			case REGIST_SUCCESS:
				//注册成功统计
				if (statisicsMap == null) {
					statisicsMap = new HashMap<String, String>();
				} else {
					statisicsMap.clear();
				}
				statisicsMap.put("app_channel", Utils.getMetaValue(ActivityRegist.this, "UMENG_CHANNEL"));
				statisicsMap.put("user_name", registUser.getUsername());
				statisicsMap.put("user_id", registUser.getUid());
				MobclickAgent.onEvent(context, "RegistSuccess", statisicsMap);
				//注册成功并保存用户信息
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("userId", registUser.getUid());
				// The same 104 is stored here and passed to the next screen as the loginType
				// extra.
				edit.putInt("loginType", 104);
				edit.putBoolean("isNewUser", false);
				// Stores the encrypted email and password together with the seed used to build
				// their key, not the plain text.
				edit.putString("username", registParams.get("email"));
				edit.putString("password", registParams.get("password"));
				edit.putString("theKey", registParams.get("key"));
				// commit writes synchronously, so the saved login data exists before the next
				// screen starts.
				edit.commit();
				//注册成功跳转到一个好友列表页面
				Intent intent = new Intent(context, ActivityPlatFriends.class);
				intent.putExtra("loginType", 104);
				ActivityHandover.startActivity((Activity) context, intent);
				//保持一个统一的登录广播发送，使用BroadcastUtils工具类
				BroadcastUtils.sendLoginBroad(context, registUser);
				finish();
				break;

			case REGIST_FAIL:
				// When the engine returned no user, the failure shows nothing beyond closing the
				// dialog.
				if (registUser != null) {
					Utils.showToastReal(ActivityRegist.this, "注册失败："
							+ registUser.getMsg(), 0);
					tv_warning.setText("*" + registUser.getMsg());
				}
				break;
			case REGIST_NO_RESPONSE:
				Utils.showToast(ActivityRegist.this,
						getString(R.string.net_not_good), 0);
				tv_warning.setText("*" + getResources().getString(R.string.net_not_good));
				break;

			default:
				break;
			}

		};
	};
	/**
	 * 检测邮箱地址是否合法
	 * 
	 * @param email
	 * @return true合法 false不合法
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 

		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	@Override
	public void stopTask() {
		// Cancels the running request, if any, and drops the reference so that a later call does
		// nothing.
		if(runningTask != null){
			runningTask.cancel(true);
			runningTask = null;
		}
	}
}
