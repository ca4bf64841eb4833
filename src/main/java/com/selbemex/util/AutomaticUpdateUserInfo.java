package com.selbemex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selbemex.ConstantValue;
import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.User;

/**
 * 自动登录，并向服务器端请求更新用户信息
 * 
 */
public class AutomaticUpdateUserInfo {

	//从缓存中取出用户信息发送登录广播
	private final int AUTOMATIC_LOGIN_SUCCESS=0;
	//更新用户信息成功
	private final int AUTOMATIC_UPDATE_SUCCESS=1;
	//更新用户信息失败
	private final int AUTOMATIC_UPDATE_FAIL=2;
	//该用户未登录
	private final int AUTOMATIC_UPDATE_OUTMODED=3;
	/**
	 * Not referenced by the shown code.
	 */
	private final int UPDATE_INTERVAL=5000;
	
	private SharedPreferences sp;
	private Context context;
	private User loginUser;

	// 在主线程里面处理消息并更新UI界面
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case AUTOMATIC_LOGIN_SUCCESS:
				// 如果从缓存中拿到用户信息成功则发送广播
				BroadcastUtils.sendLoginBroad(context,loginUser);
				break;
			case AUTOMATIC_UPDATE_SUCCESS:
				// Sends the update broadcast 2 seconds after success, rather than immediately.
				handler.postDelayed(new Runnable(){   
				    public void run() {   
				    	// 如果重新请求服务器拿到用户信息成功则发送更新信息广播
				    	BroadcastUtils.sendUpdateUserInfoBroad(context,loginUser);
				    }   
				 }, 2000L);   
				
				break;
			// The server reported the session as "未登录", so the stale cookies are dropped.
			case AUTOMATIC_UPDATE_OUTMODED:
				//清除本地cookieStore
				HttpClientAdapter.clearCookieStore();
				break;
			default:
				break;
			}

		}

	};

	public AutomaticUpdateUserInfo(Context context) {
		super();
		this.context=context;
		this.sp=context.getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	public void startThreadAutoUpdate() {
		automaticLogin("http://www.handcraft.example/index.php?m=Mob_member&a=myinfo");
	}
	/**
	 * 应用程序启动后判断如果缓存中包含用户信息的则从缓存中加载用户信息，后台请求更新用户信息
	 */
	public void startThreadAutoLogin(){
		// Restores the cached user only when logout has not reset "isOnLine" to false.
		boolean isOnLine = sp.getBoolean("isOnLine", false);
		//缓存中包含用户信息的则将用户信息取出加载到这个全局bean中并发送广播
		if(isOnLine){
			//----------用户登录成功后保存临时用户数据---------
			User user=new User();
			user.setUsername(sp.getString("userName", ""));
			user.setUid(sp.getString("userId", ""));
			user.setFans(sp.getString("userFans", ""));
			user.setFollow(sp.getString("userAttent", ""));
			user.setDraft(sp.getString("draft", ""));
			user.setCollect(sp.getString("collect", ""));
			user.setCourse(sp.getString("userPublished", ""));
			user.setRegion_name(sp.getString("userRegion", ""));
			user.setFace_pic(sp.getString("userPic", ""));
			user.setGender(sp.getString("userGender", ""));
			user.setDes(sp.getString("userDes", ""));
			user.setEmail(sp.getString("email", ""));
			user.setStatus(true);
			user.setMsg("登录成功");
			this.loginUser=user;
			// 登录方式（本站或第三方），注销时按它清除数据
			GloableParams.loginType = sp.getInt("loginType", ConstantValue.TYPE_LOGIN_NORMAL);
			
			// 发送登录广播
			handler.sendEmptyMessage(AUTOMATIC_LOGIN_SUCCESS);
			// 执行账号自动检测更新
			this.startThreadAutoUpdate();
		}
	}
	
	/**
	 * 后台服务自动检测更新用户的用户信息如：姓名,关注人数等
	 * @param url
	 */
	public void automaticLogin(final String url) {
		new AsyncTask<String, Void, Boolean>() {
			private UserEngine userEngine;
			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = BeanFactory.getImpl(UserEngine.class);
				// The url field captured from the enclosing call is used, not params.
				return userEngine.requestUser(url);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A null result would throw when unboxed here.
				if (result) {
					loginUser=userEngine.getUpdateUser();
					if(loginUser!=null){
						if(loginUser.isStatus()){
							// 更新用户信息成功
							handler.sendEmptyMessage(AUTOMATIC_UPDATE_SUCCESS);
						}else if("未登录".equals(loginUser.getMsg())){
							handler.sendEmptyMessage(AUTOMATIC_UPDATE_OUTMODED);
						}
					}
				} else {
					// No case handles AUTOMATIC_UPDATE_FAIL, so it has no effect.
					handler.sendEmptyMessage(AUTOMATIC_UPDATE_FAIL);
				}
			}
		}.execute(url);
	}

}
