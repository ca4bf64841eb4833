/*
 * Walks the user through binding an email address to a login, one server round trip per tap of the
 * right title button. onClick checks the input and fills bindingMap with the current step, the
 * email and, in the later steps, a password. ExecuteBinding then starts an async request whose
 * reply sets currentBindingStep and posts a code to handler, and handler updates the UI. A reply
 * of step 2 or 3 opens the password panel and locks the email field. A reply of step 6 with a
 * valid user runs loginSuccess, which saves the session, sends analytics and a broadcast, opens
 * the next screen and closes this one.
 */
package com.selbemex.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.BindingResp;
import com.selbemex.pbean.User;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 绑定界面
 */
public class ActivityBinding extends BaseActivity {

	private ClearEditText cet_email;
	private EditText cet_password;
	private EditText cet_passwordVerify;
	private TextView tv_bindingTip;
	private TextView tv_password;
    private TextView tv_passwordVerify;
	private TextView tv_title;
	private TextView tv_left;
	private TextView tv_right;
	/**
	 * Codes that onPostExecute posts to handler; each case in handleMessage maps one of them to a
	 * UI reaction.
	 */
	private final int BINDING_EMAIL_ILLEGALITY=0; //非法
	private final int BINDING_EMAIL_LEGAL_NEW = 1; //新用户
	private final int BINDING_EMAIL_LEGAL_OLD = 2; //老用户
	private final int BINDING_EMAIL_ERROR = 3; //错误
	private final int BINDING_EMAIL_NORESPONE = 4; //无响应
	private final int BINDING_EMAIL_EXCEPTION = 5; //一系列前后联动填写的异常会取的值
	private final int BINDING_EMAIL_PASS = 6; //绑定通过
	private final int BINDING_EMAIL_LEGAL_OLD_ERROR = 7; //老用户填错密码反馈
	private final int BINDING_EMAIL_LEGAL_NEW_ERROR = 8; //新用户设置密码失败反馈
	/**
	 * Passed to popNextActionView: OLD shows only the password row, NEW shows the password and
	 * confirmation rows.
	 */
	private final int BINDING_TYPE_OLD = 0;
	private final int BINDING_TYPE_NEW = 1;
	/**
	 * Request keys for bindingMap; "step" carries currentBindingStep so the server knows which
	 * stage it is answering.
	 */
	private String BINDING_PARAM_STEP = "step";
	private String BINDING_PARAM_EMAIL = "email";
	private String BINDING_PARAM_PASSWORD = "password";
	private String BINDING_PARAM_NICKNAME = "nick_name";

	/**
	 * The request in flight; it is also handed to the progress dialog, and stopTask cancels it.
	 */
	private MyHttpTask<String, Boolean> runningTask;
	
	/**
	 * Copied from the server's reply: 1 means the email must be checked, 2 an existing account
	 * needs its password, 3 a new account needs a password set, and 6 the binding is done.
	 */
	private int currentBindingStep = 1;
	
	private String bindingEmial;
	private HashMap<String, String> bindingMap;
	/**
	 * Last parsed server reply; handler reads its message text, so it must be set before a message
	 * is posted.
	 */
	private BindingResp bindingResult;
	private RelativeLayout ll_passwordVerify;
	private LinearLayout ll_bindingPassword;
	private RelativeLayout ll_password;
	private String originalPlatformEmail; //第三方平台登录可能会拿到的邮箱
	private SharedPreferences sp;
	private int currentLoginType;
	private HashMap<String, String> loginParams;
	private HashMap<String, String> statisicsMap;
	private User loginUser;

	/**
	 * Slides the password panel out and makes it INVISIBLE when the animation ends, so its space
	 * stays in the layout; does nothing if the panel is already hidden.
	 */
	public void hideNextActionView() {
		if (ll_bindingPassword.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.crafter_item_slide_out); 
			ll_bindingPassword.startAnimation(animation); 
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					ll_bindingPassword.setVisibility(View.INVISIBLE); 
				}
			});
		}
	}
	/**
	 * Visibility is set in onAnimationStart, so the panel becomes visible as the slide-in begins.
	 * For OLD the confirmation row is GONE and takes no space. Focus moves to the password field
	 * even when the panel was already showing.
	 */
	private void popNextActionView(final int bindingType) {
		if (!ll_bindingPassword.isShown()) {
			Animation animation = AnimationUtils.loadAnimation(context,
					R.anim.crafter_item_slide_in);
			ll_bindingPassword.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (bindingType == BINDING_TYPE_OLD) {  //老用户填写密码
						ll_bindingPassword.setVisibility(View.VISIBLE);
						ll_passwordVerify.setVisibility(View.GONE);
					} else if (BINDING_TYPE_NEW == bindingType) {
						ll_bindingPassword.setVisibility(View.VISIBLE);
						ll_passwordVerify.setVisibility(View.VISIBLE);
					}else{
						Utils.showToastReal(context, "出错了~亲", Toast.LENGTH_SHORT);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
		cet_password.requestFocus();
	}
	/**
	 * Runs on the thread that created the activity, so every UI change from a server reply goes
	 * through here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The email was rejected, so the email field is unlocked, the server message is shown
			// in red, and the password panel is hidden.
			case BINDING_EMAIL_ILLEGALITY: //该邮箱非法
				setEditTextEditable(true);
				Utils.showToastReal(context, bindingResult.getMsg(),Toast.LENGTH_SHORT);
				tv_bindingTip.setTextColor(getResources().getColor(R.color.red_warning));
				tv_bindingTip.setText("*"+bindingResult.getMsg());
				hideNextActionView();
				break;
			case BINDING_EMAIL_LEGAL_NEW_ERROR:
				Utils.showToastReal(context, bindingResult.getMsg(),Toast.LENGTH_SHORT);
				break;
			case BINDING_EMAIL_LEGAL_OLD_ERROR:
				Utils.showToastReal(context, bindingResult.getMsg(),Toast.LENGTH_SHORT);
				break;
			// The locked email field stops the address from being changed while the password for
			// it is entered.
			case BINDING_EMAIL_LEGAL_NEW: //新用户
				popNextActionView(BINDING_TYPE_NEW);
				setEditTextEditable(false);
				cet_password.setHint("请设置一个登录密码");
				cet_passwordVerify.setHint("请再次确认登录密码");
				tv_bindingTip.setText("*该邮箱允许注册，请设置登录密码");
				tv_bindingTip.setTextColor(getResources().getColor(R.color.green_binding_email_prompt));
				break;
			case BINDING_EMAIL_LEGAL_OLD: //老用户
				popNextActionView(BINDING_TYPE_OLD);
				setEditTextEditable(false);
				cet_password.setHint("请输入登录密码");
				String theStrCommon = "*该邮箱已经注册，请输入登录密码或者";
				String theStrFunc = "*修改邮箱地址";
				SpannableString spanStr = new SpannableString(theStrCommon+theStrFunc);
				// The span covers only the link text: the first string is 18 characters and the
				// second is 7, so the span runs from 18 to 25.
				spanStr.setSpan(new ForegroundColorSpan(0xee5546), theStrCommon.length(), theStrCommon.length()+theStrFunc.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				MyURLSpan myURLSpan = new MyURLSpan();
				myURLSpan.setOnClickListener(new MyURLSpan.OnClickListener() {
					@Override
					public void onClick() {
						// Unlocking the field, returning to step 1 and clearing the text and
						// movement method restart the flow at the email check.
						setEditTextEditable(true);
						currentBindingStep = 1;
						hideNextActionView();
						cet_email.setText("");
						tv_bindingTip.setText("");
						tv_bindingTip.setMovementMethod(null);
					}
				});
				spanStr.setSpan(myURLSpan,theStrCommon.length(),theStrCommon.length()+theStrFunc.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_bindingTip.setTextColor(getResources().getColor(R.color.green_binding_email_prompt));
				tv_bindingTip.setText(spanStr);
				// Without LinkMovementMethod the TextView would not send touches to the
				// ClickableSpan.
				tv_bindingTip.setMovementMethod(LinkMovementMethod.getInstance());
				break;
			case BINDING_EMAIL_ERROR: //错误
				Utils.showToastReal(context, bindingResult.getMsg(),Toast.LENGTH_SHORT);
				hideNextActionView();
				break;
			case BINDING_EMAIL_PASS://绑定通过
				loginSuccess(loginParams,loginUser,currentLoginType);
				break;
			case BINDING_EMAIL_NORESPONE: //无响应
				Utils.showToastReal(context,
						getResources().getString(R.string.net_out),Toast.LENGTH_SHORT);
				break;
			case BINDING_EMAIL_EXCEPTION: //异常
				Utils.showToastReal(context,
						"出错了~亲",Toast.LENGTH_SHORT);
				hideNextActionView();
				break;
			}
		}
	};

	/**
	 * isNewUser is read before the flag is set to false, so ActivityPlatFriends opens only on the
	 * first successful login stored in these preferences.
	 */
	private void loginSuccess(HashMap<String,String> loginParams, User loginUser,int currentLoginType) {
		GloableParams.theKey = loginParams.get("key");
		GloableParams.loginType = currentLoginType;
		boolean isNewUser = sp.getBoolean("isNewUser", true);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userId", loginUser.getUid());
		edit.putInt("loginType", currentLoginType);
		edit.putBoolean("isNewUser", false);
		// Type 104 stores username, password and key under fixed names. Every other type stores
		// the platform fields and keeps its key under "theKey" plus the type number, e.g. type 101
		// uses "theKey101".
		if (104 != currentLoginType) {
			edit.putString("open_uid", loginParams.get("open_uid"));
			edit.putString("open_type", loginParams.get("open_type"));
			edit.putString("email", loginParams.get("email"));
			edit.putString("user_name", loginParams.get("user_name"));
			edit.putString("sex", loginParams.get("sex"));
			edit.putString("userPic", loginUser.getFace_pic());
			edit.putString("theKey"+currentLoginType, loginParams.get("key"));
		} else {
			edit.putString("username", loginParams.get("username"));
			edit.putString("password", loginParams.get("password"));
			edit.putString("theKey", loginParams.get("key"));
			edit.putString("userPic", loginUser.getFace_pic());
		}
		// commit writes to disk synchronously, so the saved session exists before the following
		// screens start.
		edit.commit();
		if(isNewUser){
			Intent intent = new Intent(context, ActivityPlatFriends.class);
			// Every type from 100 to 104 starts the same intent; any other type, such as the
			// default 105 from initData, skips this screen.
			if (currentLoginType == 100) {
				intent.putExtra("loginType", currentLoginType);
				ActivityHandover.startActivity((Activity)context, intent);
			}else if(currentLoginType == 101){
				intent.putExtra("loginType", currentLoginType);
				ActivityHandover.startActivity((Activity)context, intent);
			}else if(currentLoginType == 103){
				intent.putExtra("loginType", currentLoginType);
				ActivityHandover.startActivity((Activity)context, intent);
			}else if(currentLoginType == 102){
				intent.putExtra("loginType", currentLoginType);
				ActivityHandover.startActivity((Activity)context, intent);
			}else if(currentLoginType == 104){
				intent.putExtra("loginType", currentLoginType);
				ActivityHandover.startActivity((Activity)context, intent);
			}
		}
		// The map is reused across calls and cleared so no earlier values are left in it.
		if (statisicsMap == null) {
			statisicsMap = new HashMap<String, String>();
		}else{
			statisicsMap.clear();
		}
		statisicsMap.put("app_channel", Utils.getMetaValue(this, "UMENG_CHANNEL"));
		statisicsMap.put("user_name", loginUser.getUsername());
		statisicsMap.put("user_id", loginUser.getUid());
		statisicsMap.put("loginType",""+currentLoginType);
		MobclickAgent.onEvent(context, "LoginSuccess",statisicsMap);
		Utils.showToastReal(this, "登录成功", Toast.LENGTH_SHORT);
		// 发送登陆成功的广播
		BroadcastUtils.sendLoginBroad(context,loginUser);
		// This screen is opened for every login, and after ActivityPlatFriends when the user is
		// new; finish removes the binding screen from the back stack.
		Intent intent = new Intent(context, ActivityEditUserInfo.class); // 编辑用户信息
		intent.putExtra("isGuidance", true);
		ActivityHandover.startActivity(this,intent);
		finish();
	}


	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_binding);
	}

	@Override
	protected void initTitleView() {
		tv_title = (TextView) findViewById(R.id.tv_top_common_title);
		tv_left = (TextView) findViewById(R.id.top_text_left);
		tv_right = (TextView) findViewById(R.id.top_text_right);
		tv_left.setVisibility(View.VISIBLE);
		tv_right.setVisibility(View.VISIBLE);
		tv_title.setText("邮箱绑定");
		tv_left.setText("返回登录");
		tv_right.setText("绑定");
	}

	@Override
	protected void initView() {
		cet_email = (ClearEditText)findViewById(R.id.cet_binding_email);
		cet_password = (EditText)findViewById(R.id.et_binding_email_password);
		cet_passwordVerify = (EditText)findViewById(R.id.et_binding_email_password_verify);
		tv_bindingTip = (TextView)findViewById(R.id.tv_binding_tip);
		tv_password = (TextView)findViewById(R.id.tv_password);
		tv_passwordVerify = (TextView)findViewById(R.id.tv_password_verify);
		ll_bindingPassword = (LinearLayout) findViewById(R.id.ll_binding_password);
		ll_password = (RelativeLayout) findViewById(R.id.rl_login_password);
		ll_passwordVerify = (RelativeLayout) findViewById(R.id.rl_login_password_verify);
	}

	@Override
	protected void initData() {
		// Uses the same "user" preferences file that loginSuccess writes; mode 0 is private to the
		// app.
		sp = getSharedPreferences("user", 0);
		tv_bindingTip.setText(" *请绑定邮箱"); //初始设置
		bindingMap = new HashMap<String, String>();
		Intent intent = getIntent();
		originalPlatformEmail = intent.getStringExtra("email");
		// Pre-fills the email only when the platform supplied a non-empty one.
		if (originalPlatformEmail != null && !"".equals(originalPlatformEmail)) {
			cet_email.setText(originalPlatformEmail);
		}
		// When the extra is missing the type falls back to 105, which matches none of the branches
		// in loginSuccess.
		currentLoginType = intent.getIntExtra("currentLoginType", 105);
		loginParams = (HashMap<String, String>) intent.getSerializableExtra("loginParams");
	}

	/**
	 * The network call runs in doInBackground. A true result means the engine got a response, and
	 * it then holds the parsed BindingResp and, after step 6, the logged-in user.
	 */
	private void AsynFillData(final String url,final HashMap<String, String> bindingMap) {
		runningTask = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				return userEngine.requestUser(url,bindingMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					bindingResult = userEngine.getBindingResult();
					if (bindingResult != null) {
						// Steps come back as strings. Any unrecognised value resets the flow to
						// step 1 and shows the generic error. A null bindingResult posts nothing,
						// but the dialog is still closed.
						if ("1".equals(bindingResult.getStep())) { //邮箱未通过校验
							currentBindingStep = 1;
							handler.sendEmptyMessage(BINDING_EMAIL_ILLEGALITY);
						}else if("2".equals(bindingResult.getStep())){
							currentBindingStep = 2;
							// For steps 2 and 3, a false status means the server refused the
							// password, and only its message is shown as a toast.
							if (bindingResult.isStatus()) { //老用户检测
								handler.sendEmptyMessage(BINDING_EMAIL_LEGAL_OLD);
							} else {
								handler.sendEmptyMessage(BINDING_EMAIL_LEGAL_OLD_ERROR);
							}
						} else if ("3".equals(bindingResult.getStep())) { // 新用户
							currentBindingStep = 3;
							if (bindingResult.isStatus()) {
								handler.sendEmptyMessage(BINDING_EMAIL_LEGAL_NEW); 
							} else {
								handler.sendEmptyMessage(BINDING_EMAIL_LEGAL_NEW_ERROR); 
							}
						} else if ("6".equals(bindingResult.getStep())) { // 绑定成功
							currentBindingStep = 6;
							loginUser = userEngine.getLoginUser();
							// After binding, the login result decides the outcome: a missing or
							// failed user closes the screen without a message.
							if(loginUser != null && loginUser.isStatus()){
								handler.sendEmptyMessage(BINDING_EMAIL_PASS); 
							}else{ //登录失败
								finish();
							}
						} else {
							currentBindingStep = 1;
							handler.sendEmptyMessage(BINDING_EMAIL_EXCEPTION);
						}
					}
				} else {
					handler.sendEmptyMessage(BINDING_EMAIL_NORESPONE);
				}
				// Closes the dialog on every path, including when no response came back.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(new String[]{url});
	}

	@Override
	protected void layout() {
	}

	@Override
	protected void setListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		cet_email.setMyFocusChangeListener(new ClearEditText.MyFocusChangeListener() {
			@Override
			public void onFoucusMiss() {
			}

			@Override
			public void onFoucusGet() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_text_left:
			// Goes back to the login screen and closes this one, dropping any progress through the
			// steps.
			Login.gotoLogin((Activity)context,false); //回到登录从初始化绑定的页面
			finish();
			break;

		case R.id.top_text_right:
			String emailPass,emailPassVerify;
			bindingEmial = cet_email.getText().toString()
					.trim();
			// An empty email shakes the field and shows a toast; a badly formed one shows a toast;
			// neither sends a request.
			if (!"".equals(bindingEmial)) {
				if (Utils.checkEmail2(bindingEmial)) {
					// Clearing the map first keeps a password from an earlier attempt out of a
					// step-1 request.
					bindingMap.clear();
					bindingMap.put(BINDING_PARAM_STEP, currentBindingStep+"");
					bindingMap.put(BINDING_PARAM_EMAIL, bindingEmial);
					// The password is trimmed and must be 5 to 20 characters; e.g. "abcd" is
					// refused, while "abcde" is sent.
					if (2 == currentBindingStep) {
						emailPass = cet_password.getText().toString().trim();
						if (!"".equals(emailPass)) {
							if (emailPass.length() >= 5 && emailPass.length() <= 20) {
								bindingMap.put(BINDING_PARAM_PASSWORD, emailPass);
								ExecuteBinding("正在绑定邮箱...");
							} else {
								Utils.showToastReal(context, "密码在5-20个字符之间", Toast.LENGTH_SHORT);
							}
						} else {
							Utils.showToastReal(context, "请输入登录密码", Toast.LENGTH_SHORT);
						}
					} else if (3 == currentBindingStep) {
						emailPass = cet_password.getText().toString().trim();
						emailPassVerify = cet_passwordVerify.getText().toString().trim();
						if (!"".equals(emailPass)) {
							if (!"".equals(emailPassVerify)) {
								if (emailPass.length() >= 5 && emailPass.length() <= 20) {
								if(emailPass.equals(emailPassVerify)){
									bindingMap.put(BINDING_PARAM_PASSWORD, emailPass);
									ExecuteBinding("正在绑定邮箱...");
								} else {
									Utils.showToastReal(context, "密码与确认密码不一致，请重新输入", Toast.LENGTH_SHORT);
								}
								} else {
									Utils.showToastReal(context, "密码在5-20个字符之间", Toast.LENGTH_SHORT);
								}
							}else {
								Utils.showToastReal(context, "请再次输入登录密码", Toast.LENGTH_SHORT);
							}
						}else {
							Utils.showToastReal(context, "请设置一个登录密码", Toast.LENGTH_SHORT);
						}
					}else if (1== currentBindingStep) {
						ExecuteBinding("正在验证邮箱...");
					} else {
						Utils.showToastReal(context, "出错了亲~请重新登录吧", Toast.LENGTH_SHORT);
					}
				} else {
					Utils.showToastReal(context,
							"邮箱格式不合法，请重新输入", Toast.LENGTH_SHORT);
				}
			}else{
				ClearEditText.shakeAnimation(800);
				Utils.showToastReal(context, "邮箱不能为空", Toast.LENGTH_SHORT);
			}
			break;
		}
	}
	
	private void ExecuteBinding(String bindingAction) {
		// Without a network connection no task is created, and runningTask keeps its previous
		// value.
		if (NetUtil.cheackNet(context)) {
			AsynFillData("http://www.craftmall.example/index.php?m=Mob_member&a=step", bindingMap);
			// The dialog is shown after the task starts so it is linked to the request that was
			// just created.
			PromptManager.showProgressDialog(context, bindingAction, runningTask);
		} else {
			Utils.showToastReal(context, getResources().getString(R.string.net_out),Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Turns off the cursor and focus rather than disabling the view, so the text stays readable
	 * but cannot be edited.
	 */
	public void setEditTextEditable(boolean isEditable){
		cet_email.setCursorVisible(isEditable);
		cet_email.setFocusable(isEditable);
		cet_email.setFocusableInTouchMode(isEditable);
	}

	@Override
	protected void stopTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
	}

	/**
	 * Passes span clicks on to a no-argument listener, so the handler can reset the flow without
	 * needing the View.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private OnClickListener onClickListener ;
		@Override
		public void onClick(View widget) {
			if (onClickListener != null) {
				onClickListener.onClick();
			}
		}
		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the link in a fixed opaque colour with no underline, replacing the default
			// link style.
			ds.setColor(Color.argb(255, 238, 85, 70));
			ds.setUnderlineText(false);
		}
		private interface OnClickListener{
			void onClick();
		}
		public void setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}
}
