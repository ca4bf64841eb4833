package com.selbemex.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selbemex.GloableParams;
import com.selbemex.pbean.User;

/**
 * 广播帮助类，管理应用程序的用户登录状态，包括发送退出登录、登录、更新用户信息等广播
 * 
 */
public class BroadcastUtils {

	/**
	 * 注销时应该发送广播消息通知应用程序,如注销广播
	 * @param context
	 */
	public static void sendLogOutBroad(Context context){
		// Clears every key that the login methods write, and sets "isOnLine" to false so
		// auto-login skips on the next start.
		SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isOnLine", false);
		edit.remove("userName");
		edit.remove("userId");
		edit.remove("userFans");
		edit.remove("userAttent");
		edit.remove("userPublished");
		edit.remove("collect");
		edit.remove("draft");
		edit.remove("userRegion");
		edit.remove("userPic");
		edit.remove("userGender");
		edit.remove("userDes");
		edit.remove("email");
		edit.commit();
		
		//每次注销登录都要清除全局的用户信息
		GloableParams.logOutUser();
		
		// 发送注销广播消息出去通知应用程序
		Intent intent = new Intent();
		intent.setAction("com.selbemex.BroadCastAction.LOGOUT_ACTION");
		context.sendBroadcast(intent);
	}
	
	/**
	 *登录时将用户信息更新到缓存并赋值到全局static变量中，然后发送登录广播
	 * @param context
	 * @param loginUser
	 */
	public static void sendLoginBroad(Context context,User loginUser){
			SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			//如果是登陆状态请手动设置为true！
			edit.putBoolean("isOnLine", true);
			edit.putString("userName",loginUser.getUsername());
			edit.putString("userId", loginUser.getUid());
			edit.putString("draft", loginUser.getDraft());
			edit.putString("userPublished", loginUser.getCourse());
			edit.putString("collect", loginUser.getCollect());
			edit.putString("userFans", loginUser.getFans());
			edit.putString("userRegion",loginUser.getRegion_name());
			edit.putString("userAttent", loginUser.getFollow());
			edit.putString("userPic", loginUser.getFace_pic());
			edit.putString("userGender", loginUser.getGender());
			edit.putString("userDes", loginUser.getDes());
			edit.putString("email", loginUser.getEmail());
			edit.commit();
			
			//将用户信息存入全局内存中
			GloableParams.userSimpleInfo = loginUser;
			
			//将最新消息数赋值到全局变量中
			initMessageCenter(loginUser);
			
			// 如果用户在登录状态这直接发送广播消息出去通知应用程序
			Intent autoLoginIntent = new Intent();
			//获得消息中心信息的未读总数
			autoLoginIntent.putExtra("noReadCount", loginUser.getNew_count());
			autoLoginIntent.setAction("com.selbemex.BroadCastAction.LOGIN_ACTION");
			context.sendBroadcast(autoLoginIntent);
	}
	
	/**
	 * 更新用户信息
	 * @param context
	 * @param loginUser
	 */
	public static void sendUpdateUserInfoBroad(Context context,User loginUser){
			SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("userName",loginUser.getUsername());
			edit.putString("userId", loginUser.getUid());
			edit.putString("draft", loginUser.getDraft());
			edit.putString("userPublished", loginUser.getCourse());
			edit.putString("collect", loginUser.getCollect());
			edit.putString("userFans", loginUser.getFans());
			edit.putString("userAttent", loginUser.getFollow());
			edit.putString("userRegion",loginUser.getRegion_name());
			edit.putString("userPic", loginUser.getFace_pic());
			edit.putString("userGender", loginUser.getGender());
			edit.putString("userDes", loginUser.getDes());
			edit.putString("email", loginUser.getEmail());
			edit.commit();
			
			//将用户信息和用户明细信息存入全局内存中

			GloableParams.userSimpleInfo = loginUser;
			// The detailed info is patched only if it has already been loaded. It is never created
			// here.
			if(GloableParams.userDetailedInfo != null){
				GloableParams.userDetailedInfo.setUname(loginUser.getUsername());
				GloableParams.userDetailedInfo.setRegion_name(loginUser.getRegion_name());
				GloableParams.userDetailedInfo.setFace_pic(loginUser.getFace_pic());
				GloableParams.userDetailedInfo.setCollect(loginUser.getCollect());
				GloableParams.userDetailedInfo.setFans(loginUser.getFans());
				GloableParams.userDetailedInfo.setCourse(loginUser.getCourse());
				GloableParams.userDetailedInfo.setDraft(loginUser.getDraft());
				GloableParams.userDetailedInfo.setFollow(loginUser.getFollow());
				GloableParams.userDetailedInfo.setDes(loginUser.getDes());
				// Note that the detailed info's message count is taken from new_count.
				GloableParams.userDetailedInfo.setMsg_count(loginUser.getNew_count());
				GloableParams.userDetailedInfo.setGender(loginUser.getGender());
			}
			
			//将最新消息数赋值到全局变量中
			initMessageCenter(loginUser);

			// 如果用户在登录状态这直接发送广播消息出去通知应用程序
			Intent autoLoginIntent = new Intent();
			//获得消息中心信息的未读总数
			autoLoginIntent.putExtra("noReadCount", loginUser.getNew_count());
			autoLoginIntent.setAction("com.selbemex.BroadCastAction.USERINFO_UPDATE");
			context.sendBroadcast(autoLoginIntent);
	}
	/**
	 * 只更新左侧栏用户信息
	 * @param context
	 * @param loginUser
	 */
	public static void sendLeftMenuUserInfoUpdateBroad(Context context,
			User loginUser) {
		// Writes the same keys as sendUpdateUserInfoBroad but leaves the global objects and counts
		// untouched.
		SharedPreferences sp = context.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("userName", loginUser.getUsername());
		edit.putString("userId", loginUser.getUid());
		edit.putString("draft", loginUser.getDraft());
		edit.putString("userPublished", loginUser.getCourse());
		edit.putString("collect", loginUser.getCollect());
		edit.putString("userFans", loginUser.getFans());
		edit.putString("userAttent", loginUser.getFollow());
		edit.putString("userRegion", loginUser.getRegion_name());
		edit.putString("userPic", loginUser.getFace_pic());
		edit.putString("userGender", loginUser.getGender());
		edit.putString("userDes", loginUser.getDes());
		edit.putString("email", loginUser.getEmail());
		edit.commit();
		
		// 如果用户在登录状态这直接发送广播消息出去通知应用程序
		Intent autoLoginIntent = new Intent();
		autoLoginIntent.setAction("com.selbemex.BroadCastAction.USERINFO_UPDATE_LEFTMENU");
		context.sendBroadcast(autoLoginIntent);
	}

	/**
	 * 消息中心初始化赋值
	 */
	public static void initMessageCenter(User loginUser){
		
		try {
			if(loginUser.getNew_count() == null){
				//当前刷新总数
				GloableParams.noReadCount = 0;
			}else{
				GloableParams.noReadCount = Integer.parseInt(loginUser.getNew_count());
			}
		} catch (Exception e) {
			GloableParams.noReadCount = 0;
		}
		try {
			if(loginUser.getNew_countcomment() == null){
				//评论数	
				GloableParams.noReadCountCom = 0;
			}else{
				GloableParams.noReadCountCom = Integer.parseInt(loginUser.getNew_countcomment());
			}
		} catch (Exception e) {
			GloableParams.noReadCountCom = 0;
		}
		try {
			if(loginUser.getNew_countletter() == null){
				//私信数
				GloableParams.noReadCountLetter = 0;
			}else{
				GloableParams.noReadCountLetter = Integer.parseInt(loginUser.getNew_countletter());
			}
		} catch (Exception e) {
			GloableParams.noReadCountLetter = 0;
		}
		try {
			if(loginUser.getNew_countme() == null){
				//我的未读消息数
				GloableParams.noReadCountMe = 0;	
			}else{
				GloableParams.noReadCountMe = Integer.parseInt(loginUser.getNew_countme());
			}
		} catch (Exception e) {
			GloableParams.noReadCountMe = 0;
		}
		try {
			if(loginUser.getNew_countreply() == null){
				//回复的未读消息数
				GloableParams.noReadCountReply = 0;	
			}else{
				GloableParams.noReadCountReply = Integer.parseInt(loginUser.getNew_countreply());
			}
		} catch (Exception e) {
			GloableParams.noReadCountReply = 0;
		}

	}

}
