package com.selbemex.recevier;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.selbemex.GloableParams;
import com.selbemex.app.CrafterApp;
import com.selbemex.engine.UserEngine;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.LogUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.view.ActivityActivity;
import com.selbemex.view.ActivityNotificaiton;
import com.selbemex.view.mainmodule.FragmentsController;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;

/**
 * 个推消息广播接收器
 */
public class GexinSdkMsgReceiver extends BroadcastReceiver {
	
	private final String TAG = "GexinSdkMsgReceiver";
	private Intent menuIntent;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private HashMap<String, String> updateParam;
	private CrafterApp app;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Switches on the push SDK's action code: 10001 carries a payload, 10002 a client ID,
		// 10006 a delivery receipt and 10004 a cell binding status. A missing extras bundle would
		// throw here.
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				// Decodes with the platform default charset, so the payload's bytes must match
				// that encoding.
				String data = new String(payload);
				
				LogUtil.i(TAG, "GET_MSG_DATA:" + data);
				// 格式：用户ID_未读总数_类型_我的_评论_回复_私信_来源用户ID
				String []info = data.split("_");
				// Exactly eight fields are expected, for example "12_5_0_1_2_1_1_34". Shorter
				// payloads are silently dropped. Extra fields are ignored, and a UID containing
				// "_" would shift every field.
				if(info.length >= 8){
					String pushUid = info[0]; //info[0]代表推送目标的用户ID
					String noReadCount = info[1]; //信息的未读总数
					String type = info[2]; //info[2]代表通知的类型
					String noReadCountMe = info[3]; //我的未读消息
					String noReadCountCom = info[4]; //评论的未读消息
					String noReadCountReply = info[5]; //回复的未读消息
					String noReadCountLetter = info[6]; //私信的未读消息
					String letterFromUid = null; //如果当前的type为0的话则需要增筛选出该消息来源于哪个聊天窗口
					
					// Only type 0 uses the eighth field as the sending user, so the notification
					// can be suppressed when that chat window is open.
					if("0".equals(type)){
						letterFromUid = info[7];	
					}

					// The preferences and app references are cached on the receiver instance and
					// filled lazily on first use.
					if(sp==null) sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
					String currentUid = sp.getString("userId", "");
					// A push meant for a different or logged-out account (empty stored userId)
					// does nothing at all.
					if(pushUid.equals(currentUid)){
						boolean flag = true;
						
						if(app==null) app = (CrafterApp) context.getApplicationContext();
						
						//如果当前正在与消息来源账号聊天，则不弹出系统通知
						if(app.isDialogVis() && letterFromUid != null && letterFromUid.equals(app.getDialogToUid())){
								flag = false;
						}
						//--1.弹出系统通知
						if(flag){
							NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(
									Context.NOTIFICATION_SERVICE);
							
							CharSequence tickerText = "您有一条新通知";
							long when = System.currentTimeMillis();
							Notification notification = new Notification(R.drawable.ic_launcher, tickerText, when);
							
							// 点击后自动清除通知
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							// 使用默认的声音和振动
							notification.defaults = Notification.DEFAULT_SOUND;
							notification.defaults |= Notification.DEFAULT_VIBRATE;
							
							CharSequence contentTitle = "您有一条新通知";
							CharSequence contentText = "点击我查看我的通知^_^";
							// 根据type跳转到不同的地方
							Intent notificationIntent = getIntentByType(context,Integer.parseInt(type));
							// 设置PendingIntent
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							
							notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
							// The fixed ID 1 means each new push replaces the previous
							// notification instead of stacking.
							mNotificationManager.notify(1, notification); // mId允许你稍后通过它来更新通知或
																			// 取消通知
						}
						//--1.弹出系统通知完毕

						if(GloableParams.isOnLine()){
							
							//--2.发送刷新消息
							menuIntent = new Intent();
							
							menuIntent.putExtra("noReadCountType", type);
							if(letterFromUid != null){
								menuIntent.putExtra("letterFromUid", letterFromUid);
							}
							
							// All five counts must parse. If one fails, the earlier ones are
							// already overwritten and the broadcast is not sent.
							GloableParams.noReadCount = Integer.parseInt(noReadCount);
							GloableParams.noReadCountMe = Integer.parseInt(noReadCountMe); //我的未读消息
							GloableParams.noReadCountCom = Integer.parseInt(noReadCountCom); //评论的未读消息
							GloableParams.noReadCountReply = Integer.parseInt(noReadCountReply); //回复的未读消息
							GloableParams.noReadCountLetter = Integer.parseInt(noReadCountLetter); //私信的未读消息
							menuIntent.setAction("com.selbemex.BroadCastAction.GETUI_ACTION");
							// Ordered delivery lets receivers run in priority order and abort the
							// chain.
							context.sendOrderedBroadcast(menuIntent, null);
							// 如果用户在登录状态这直接发送广播消息出去通知应用程序,此时该msg是未读的
							//--2.发送刷新消息结束
						}
					}
					
				}
			}

			break;
		case 10002:
			// 获取ClientID(CID)
			// 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
			String cid = bundle.getString("clientid");
			
			LogUtil.i(TAG, "GET_CLIENTID:" + cid);

			// The client ID is stored as "token" even when offline, so it can be bound later.
			if(sp==null) sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			edit = sp.edit();
			edit.putString("token", cid);
			edit.commit();
			
			//有网络
			if(GloableParams.isOnLine() && NetUtil.cheackNet(context)){
				
				// The map is reused across broadcasts, so it is cleared rather than reallocated.
				if(updateParam == null){
					updateParam = new HashMap<String, String>();
				}
				else{
					updateParam.clear();
				}
				updateParam.put("token", cid);
				AsynFillData("http://www.handcraft.example/index.php?m=Mob_member&a=bindAndroid", updateParam);

			}
			break;
		case 10006:
			// 第三方回执
			String appid = bundle.getString("appid");
			String taskid = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String result = bundle.getString("result");
			long timestamp = bundle.getLong("timestamp");

			Log.d("GexinSdkDemo", "appid:" + appid);
			Log.d("GexinSdkDemo", "taskid:" + taskid);
			Log.d("GexinSdkDemo", "actionid:" + actionid);
			Log.d("GexinSdkDemo", "result:" + result);
			Log.d("GexinSdkDemo", "timestamp:" + timestamp);
			break;
		case 10004:
			String cell = bundle.getString("cell");

			LogUtil.i(TAG, "BIND_CELL_STATUS" + cell);
			Log.d("GexinSdkDemo", "BIND_CELL_STATUS:" + cell);
			break;
		default:
			break;
		}
	}
	/**
	 * 异步填充数据
	 * 
	 * @param url
	 *            访问地址
	 * @param updateParams
	 *            参数
	 */
	private void AsynFillData(String url, HashMap<String, String> updateParams) {
		new AsyncTask<String, Void, Boolean>() {
			
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {

				userEngine = BeanFactory.getImpl(UserEngine.class);

				return userEngine.requestUser(params[0], updateParams);
			}

			@Override
			protected void onPostExecute(Boolean result) {
			}
		}.execute(url);
	}
	// 根据type跳转到不同的地方
	private Intent getIntentByType(Context context,int type) {
		// Types 0, 2 and 3 open the notification screen, type 1 opens the activity screen, and any
		// other value opens the main controller without extras.
		Intent in = new Intent();
		
		switch(type){
		case 0:
			in.setClass(context, ActivityNotificaiton.class);
			in.putExtra("notification_type", type);
			in.putExtra("notification_from_notification", true);
			break;
		case 1:
			in.setClass(context, ActivityActivity.class);
			in.putExtra("notification_type", type);
			in.putExtra("notification_from_notification", true);
			break;
		case 2:
			// 如果是2就跳进消息中心
			in.setClass(context, ActivityNotificaiton.class);
			in.putExtra("notification_type", type);
			in.putExtra("notification_from_notification", true);
			break;
		case 3:
			in.setClass(context, ActivityNotificaiton.class);
			in.putExtra("notification_type", type);
			in.putExtra("notification_from_notification", true);
			break;
		default:
			in.setClass(context, FragmentsController.class);
			break;
		}
		
		return in;
	}

}
