/*
 * Shows a private-message conversation, or the system-notice feed when the "userId" extra is "0",
 * as a list of send and receive bubbles with a box for writing a new message. initData picks the
 * fetch URL and starts the first history load. Each network result from the two MyHttpTask
 * instances becomes a message code that the Handler processes on the main thread, merging the
 * returned page into dialogListAllInfo and refreshing DialogAdapter. Older pages are prepended on
 * pull-down using the first item's id with "&act=lt&id=". Newer items, after a send or a matching
 * push broadcast, are appended using the last item's id with "&act=gt&id=". The push receiver is
 * registered only when the first load actually started, and onDestroy unregisters it.
 */
package com.selbemex.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbemex.GloableParams;
import com.selbemex.app.CrafterApp;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.DialogInfo;
import com.selbemex.pbean.MyDialog;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListViewDialog;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ActivityDialog extends BaseActivity {

	private String TAG = "ActivityDialog";

	// 用户消息---------------
	// 私信所需变量声明
	private SmartListViewDialog lv_dialogs;
	private RelativeLayout rl_bottom;
	private EditText et_editLetter;
	private Button bt_sendLetter;

	private DialogInfo dialogInfo;
	/**
	 * Whole conversation as shown: older pages go to the front and newer items to the back. The
	 * adapter reads it directly, so change it only on the main thread and follow each change with
	 * notifyDataSetChanged.
	 */
	private LinkedList<MyDialog> dialogListAllInfo;
	/**
	 * Holds only the page from the latest fetch response. The posted scroll Runnable reads its
	 * size after handleMessage has returned.
	 */
	private ArrayList<MyDialog> dialogListInfo;
	private DialogAdapter mAdapter;

	/**
	 * Send response kept so that SEND_DIALOG_FAIL can show its message after onPostExecute hands
	 * off to the handler.
	 */
	private CommonResp sendResp;

	private InputMethodManager imm;
	private ImageButton bt_back;

	// 异步加载对话handler
	private final int LOAD_DIALOG_SUCCESS = 0;
	/**
	 * LOAD codes put the page at the front of the list, and REFRESH codes append it to the end.
	 */
	private final int REFRESH_DIALOG_SUCCESS = 4;
	private final int LOAD_DIALOG_FAIL = 1;
	private final int REFRESH_DIALOG_FAIL = 5;

	// 异步加载私信发送handler
	private final int SEND_DIALOG_SUCCESS = 2;
	private final int SEND_DIALOG_FAIL = 3;

	//异步加载私信数据类型
	private final int ACCESS_TYPE_REFRESH = 6;
	private final int ACCESS_TYPE_LOADMORE = 7;

	private String url;
	private String urlSend = "http://www.handmade-crafts.example/index.php?m=Mob_User&a=setmsg";

	private HashMap<String, String> paramsMap;
	private HashMap<String, String> statisicsMap;// 统计私信使用

	/**
	 * runningTask is the latest send and runningTaskOne the latest fetch. Each new call overwrites
	 * its field, so stopTask cancels only the most recent task of each kind.
	 */
	private MyHttpTask<String, Boolean> runningTask = null;
	private MyHttpTask<String, Boolean> runningTaskOne = null;

	// 聊天列表分类
	private final int ITEM_TYPE_SEND = 0;
	/**
	 * The two view types are 0 and 1 because getViewTypeCount returns 2, and the list requires
	 * every type to lie in the range 0 to count-1.
	 */
	private final int ITEM_TYPE_RECEIVE = 1;

	// 对话对象的用户ID
	private String userId;

	private Intent intent;

	// 未读消息
	private int noReadCount;

	private CrafterApp app;

	// 提示音
	private Uri notifyRingUri;
	private NotificationBroadCastReceiver notifiReceiver;

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.crafter_me_message_dialog);
	}

	@Override
	protected void initData() {
		// 聊天列表实现
		dialogListAllInfo = new LinkedList<MyDialog>();
		mAdapter = new DialogAdapter();
		lv_dialogs.setAdapter(mAdapter);
		app = (CrafterApp) context.getApplicationContext();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 传过来的对话对象id
		intent = getIntent();
		userId = intent.getStringExtra("userId");
		// A uid of "0" selects the notices endpoint; the same check later hides the compose bar.
		if("0".equals(userId)){
			//如果是系统通知。
			url = "http://www.handmade-crafts.example/index.php?m=Mob_notice&a=systems&uid="+ userId;
		}else{
			//如果不是系统通知。
			url = "http://www.handmade-crafts.example/index.php?m=Mob_notice&a=message&uid="+ userId;
		}
		app.setDialogToUid(userId);
		// When offline, only a toast appears. No fetch starts and no receiver is registered, which
		// is why onDestroy checks notifiReceiver for null.
		if (!NetUtil.cheackNet(context)) {
			Utils.showToast(context, getString(R.string.net_out), 0);
		}else{
			AsynFillData(ACCESS_TYPE_LOADMORE, url);
			PromptManager.showProgressDialog(context, "正在加载...", runningTask);

			// 系统自带通知音
			notifyRingUri = RingtoneManager.getActualDefaultRingtoneUri(context,
					RingtoneManager.TYPE_NOTIFICATION);

			//系统通知底部布局隐藏。
			if("0".equals(userId)){
				rl_bottom.setVisibility(View.GONE);
			}

			app.setDialogVis(true);
			notifiReceiver = new NotificationBroadCastReceiver();
			IntentFilter intentFilter = new IntentFilter(
					"com.selbemex.BroadCastAction.GETUI_ACTION");
			// The high priority puts this receiver ahead of lower-priority receivers of the
			// ordered broadcast, so onReceive can stop it with abortBroadcast.
			intentFilter.setPriority(10000);
			// 注册自定义Receiver
			registerReceiver(notifiReceiver, intentFilter);
		}
	}
	/**
	 * 获取历史私信、系统通知
	 * @param accessType
	 * @param url
	 */
	private void AsynFillData(final int accessType, final String url) {

		// The request uses the captured url. accessType only decides whether a success or failure
		// produces the REFRESH or the LOAD message code.
		runningTaskOne = new MyHttpTask<String, Boolean>() {
			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = (UserEngine) BeanFactory
						.getImpl(UserEngine.class);

				return userEngine.requestUser(url);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				// A false result means the request itself failed, so the progress dialog is closed
				// here. On true, the handler closes it.
				if (result) {
					dialogInfo = userEngine.getDialogInfo();
					if (dialogInfo.isStatus()) {
						if (ACCESS_TYPE_REFRESH == accessType) {
							handler.sendEmptyMessage(REFRESH_DIALOG_SUCCESS);
						} else {
							handler.sendEmptyMessage(LOAD_DIALOG_SUCCESS);
						}
					} else {
						if (ACCESS_TYPE_REFRESH == accessType) {
							handler.sendEmptyMessage(REFRESH_DIALOG_FAIL);
						} else {
							handler.sendEmptyMessage(LOAD_DIALOG_FAIL);
						}
					}
				} else {
					PromptManager.closeProgressDialog();
					Utils.showToast(context,
							getString(R.string.net_not_good), 0);
				}

				super.onPostExecute(result);
			}
		};

		runningTaskOne.executeProxy(url);
	}


	/**
	 * 发送私信。
	 *
	 * @param url
	 */
	private void AsynFillData(String url, final HashMap<String, String> paramsMap) {

		// Posts paramsMap to params[0], which is the URL given to executeProxy. On success, the
		// handler then fetches the newer items.
		runningTask = new MyHttpTask<String, Boolean>() {

			private UserEngine userEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				userEngine = (UserEngine) BeanFactory
						.getImpl(UserEngine.class);

				return userEngine.requestUser(params[0], paramsMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				if (result) {
					sendResp = userEngine.getSendResp();
					if (sendResp.isStatus()) {
						handler.sendEmptyMessage(SEND_DIALOG_SUCCESS);
					} else {
						// Ends the pull indicators before the failure toast, so the list header
						// does not keep spinning.
						onLoadCompleted();
						handler.sendEmptyMessage(SEND_DIALOG_FAIL);
					}
				} else {
					onLoadCompleted();
					PromptManager.closeProgressDialog();
					Utils.showToast(context,
							getString(R.string.net_not_good), 0);
				}

				super.onPostExecute(result);
			}
		};

		runningTask.executeProxy(url);
	}

	@Override
	protected void initTitleView() {
		bt_back = (ImageButton) findViewById(R.id.ib_me_dialog_back);
	}

	@Override
	protected void initView() {
		// 私信view赋值
		lv_dialogs = (SmartListViewDialog) findViewById(R.id.lv_me_message_dialog_list);
		// Only pull-down is active, and it loads older history. onLoadMore is empty.
		lv_dialogs.setPullLoadEnable(false);
		lv_dialogs.setPullRefreshEnable(true);
		et_editLetter = (EditText) findViewById(R.id.et_me_message_dialog_editletter);
		et_editLetter.clearFocus();
		bt_sendLetter = (Button) findViewById(R.id.bt_dialog_send_letter);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_dialog_bottom);
	}

	@Override
	protected void layout() {
	}

	/**
	 * Ends both the refresh and the load-more indicators. Fetch and send outcomes call it so no
	 * spinner stays visible.
	 */
	private void onLoadCompleted() {
		lv_dialogs.stopRefresh();
		lv_dialogs.stopLoadMore();
	}

	@Override
	protected void setListener() {
		bt_back.setOnClickListener(this);
		bt_sendLetter.setOnClickListener(this);
		lv_dialogs.setXListViewListener(new SmartListViewDialog.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!NetUtil.cheackNet(context)) {
					onLoadCompleted();
				} else {
					// Asks for messages before the first shown one. For example, a first id of 120
					// gives url+"&act=lt&id=120", and LOADMORE puts the result at the front of the
					// list.
					if (dialogListAllInfo.size() != 0) {
						// 下拉加载更早的消息
						AsynFillData(ACCESS_TYPE_LOADMORE, url
								+ "&act=lt&id="
								+ dialogListAllInfo.getFirst().getId());
					} else {
						AsynFillData(ACCESS_TYPE_LOADMORE, url);
					}
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_dialog_send_letter:

			// Hides the soft keyboard before sending.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			if (!NetUtil.cheackNet(context)) {
				Utils.showToast(context, getString(R.string.net_out), 0);
			}

			String sendContent = et_editLetter.getText().toString().trim();
			// The text is trimmed first, so a message of only whitespace is never sent.
			if (sendContent != null && sendContent.length() >= 1) {
				// 参数集合
				if (paramsMap == null) {
					paramsMap = new HashMap<String, String>();
				} else {
					paramsMap.clear();
				}
				paramsMap.put("message", sendContent);
				paramsMap.put("uid", userId);

				AsynFillData(urlSend, paramsMap);
				PromptManager.showProgressDialog(context, "发送中...",
						runningTask);
			}

			break;
		case R.id.ib_me_dialog_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理对话加载与私信发送的结果
	 */
	private Handler handler = new Handler() {

		// Scratch value used to update the global unread-letter counter.
		private int currentNoReadLetter;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 私信
			case LOAD_DIALOG_SUCCESS:

				// 获取新消息数目
				try {
					// The server's unread count. A null or non-numeric value makes parseInt throw,
					// and the catch turns that into 0.
					noReadCount = Integer.parseInt(dialogInfo.getNoreadcount());
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败按0处理
					noReadCount = 0;
				}

				// Other screens are told the letter data changed only when this load reported
				// unread items.
				if (noReadCount != 0) {
					Intent intent = new Intent(
							"com.selbemex.BroadCastAction.LETTERS_DATA_UPDATE");
					sendBroadcast(intent);
				}

				// Subtracts the unread items just seen and clamps at zero. For example, a global
				// count of 3 minus 5 gives -2, so 0 is stored.
				currentNoReadLetter=GloableParams.noReadCountLetter;
				currentNoReadLetter = currentNoReadLetter - noReadCount;
				GloableParams.noReadCountLetter = currentNoReadLetter < 0 ? 0: currentNoReadLetter;

				dialogListInfo = (ArrayList<MyDialog>) dialogInfo.getList();
				if (dialogListInfo != null) {
					if (dialogListInfo.size() != 0) {
						// Older items go at the front. For example, with 10 shown and a page of 4,
						// the new items take positions 0 to 3.
						dialogListAllInfo.addAll(0, dialogListInfo);
						mAdapter.notifyDataSetChanged();

						// 滑到新加载内容的末尾
						 post(new Runnable() {

						 @Override public void run() {
						 lv_dialogs.smoothScrollToPosition(dialogListInfo.size() - 1);
						 }
						 });
					} else {
						// An empty page means nothing older exists. The "no more" toast is shown
						// only if messages are already on screen, so an empty conversation stays
						// silent.
						lv_dialogs.setSelection(0);
						if (dialogListAllInfo.size() != 0) {
							Utils.showToastReal(context,
									"已经没有更多", 0);
						}
					}

				}
				PromptManager.closeProgressDialog();
				onLoadCompleted();
				break;
			// Newer items are appended and the list jumps to the last row so the newest message is
			// visible.
			case REFRESH_DIALOG_SUCCESS:
				// 获取新消息数目
				try {
					noReadCount = Integer.parseInt(dialogInfo.getNoreadcount());
				} catch (Exception e) {
					e.printStackTrace();
					// 解析失败按0处理
					noReadCount = 0;
				}

				currentNoReadLetter=GloableParams.noReadCountLetter;
				currentNoReadLetter = currentNoReadLetter - noReadCount;
				GloableParams.noReadCountLetter = currentNoReadLetter >= 0 ? currentNoReadLetter: 0;

				PromptManager.closeProgressDialog();
				dialogListInfo = (ArrayList<MyDialog>) dialogInfo.getList();
				if (dialogListInfo != null) {
					dialogListAllInfo.addAll(dialogListInfo);
					mAdapter.notifyDataSetChanged();
					// 默认滑到最后
					lv_dialogs.setSelection(dialogListAllInfo.size() - 1);
				}
				break;
			case LOAD_DIALOG_FAIL:
				PromptManager.closeProgressDialog();
				onLoadCompleted();
				Utils.showToastReal(context, dialogInfo.getMsg(),
						0);
				// When the server's message equals the not-logged-in text, the login screen opens.
				if ("未登录".equals(dialogInfo.getMsg())) {
					Login.gotoLogin(ActivityDialog.this, true);
				}
				break;
			case REFRESH_DIALOG_FAIL:
				PromptManager.closeProgressDialog();
				onLoadCompleted();
				Utils.showToastReal(
						context, dialogInfo.getMsg(), 0);
				if ("未登录".equals(dialogInfo.getMsg())) {
					Login.gotoLogin(ActivityDialog.this, true);
				}
				break;
			case SEND_DIALOG_SUCCESS:

				// Clears the input, then fetches only items after the last shown id. For example,
				// a last id of 88 gives "&act=gt&id=88". The sent message therefore appears from
				// the server's reply and is never added locally.
				et_editLetter.setText("");
				if (dialogListAllInfo.size() > 0) {
					AsynFillData(ACCESS_TYPE_REFRESH, url
							+ "&act=gt&id="
							+ dialogListAllInfo.getLast().getId());
				} else {
					AsynFillData(ACCESS_TYPE_REFRESH, url);
				}

				// 统计两个参数，一个是用户的uid一个是发送对象
				if(statisicsMap==null){
					statisicsMap = new HashMap<String, String>();
				}else{
					statisicsMap.clear();
				}
				statisicsMap.put("letter_sender_id",
						GloableParams.userSimpleInfo.getUid());
				statisicsMap.put("letter_receiver_id", userId);
				MobclickAgent.onEvent(context, "SendMessageClickCount",
						statisicsMap);
				break;
			case SEND_DIALOG_FAIL:
				PromptManager.closeProgressDialog();
				Utils.showToastReal(context, sendResp.getMsg(),
						0);
				if ("未登录".equals(sendResp.getMsg())) {
					Login.gotoLogin(ActivityDialog.this, true);
				}
				break;
			}
		};
	};

	/**
	 * Builds list rows straight from dialogListAllInfo, choosing one of two layouts for each
	 * position.
	 */
	private class DialogAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dialogListAllInfo.size();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// A site of "1" selects the send layout; any other value, including null, selects the
			// receive layout.
			return "1".equals(dialogListAllInfo.get(position).getSite()) ? ITEM_TYPE_SEND
					: ITEM_TYPE_RECEIVE;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View
			LayoutInflater inflater = LayoutInflater.from(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			final MyDialog dialogItemInfo = dialogListAllInfo.get(position);

			if (getItemViewType(position) == ITEM_TYPE_SEND) {
				// A recycled convertView always has the same view type as this position, so
				// inflating is needed only when it is null.
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.crafter_me_message_dialog_sitem, null);
				}

				SmartImageView siv_me = (SmartImageView) convertView
						.findViewById(R.id.siv_me_message_dialog_me);
				TextView tv_contentTime = (TextView) convertView
						.findViewById(R.id.tv_me_message_dialog_scontent_time);
				TextView tv_rContent = (TextView) convertView
						.findViewById(R.id.tv_me_message_dialog_me);

				siv_me.setImageUrl(dialogItemInfo.getFace_pic(),
						ImageLoaderUtil.getCircleHeaderOption(90));
				tv_contentTime.setText(dialogItemInfo.getTimeline());
				tv_rContent.setText(dialogItemInfo.getEvent().trim());

				siv_me.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoToOtherHome.goToUserHome(ActivityDialog.this,
								dialogItemInfo.getUser_id());
					}
				});

			} else {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.crafter_me_message_dialog_ritem, null);
				}

				SmartImageView siv_he = (SmartImageView) convertView
						.findViewById(R.id.siv_me_message_dialog_he);
				TextView tv_contentTime = (TextView) convertView
						.findViewById(R.id.tv_me_message_dialog_rcontent_time);
				TextView tv_rContent = (TextView) convertView
						.findViewById(R.id.tv_me_message_dialog_he);
				// New RelativeLayout params carry no rules, so this replaces any alignment the
				// receive layout's XML gave the text view.
				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				tv_rContent.setLayoutParams(contentParam);

				siv_he.setImageUrl(dialogItemInfo.getFace_pic(),
						ImageLoaderUtil.getCircleHeaderOption(90));
				tv_contentTime.setText(dialogItemInfo.getTimeline());
				tv_rContent.setText(dialogItemInfo.getEvent().trim());

				siv_he.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoToOtherHome.goToUserHome(ActivityDialog.this,
								dialogItemInfo.getUser_id());
					}
				});
			}
			// Rows are inflated with a null parent, so the root's XML layout params are not
			// applied. This sets full width and wrapped height explicitly.
			convertView.setLayoutParams(params);
			return convertView;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// 系统通知配置
		app.setDialogVis(false);
		// Null when initData found no network and never registered the receiver.
		if (notifiReceiver != null) {
			unregisterReceiver(notifiReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void stopTask() {
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if (runningTaskOne != null) {
			runningTaskOne.cancel(true);
			runningTaskOne = null;
		}
	}

	// 推送过来后,先执行
	private class NotificationBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A type of "0" marks a private-message push. Other types are ignored here.
			String noReadCountType = intent.getStringExtra("noReadCountType");

			// 未读类型为私信
			if ("0".equals(noReadCountType)) {
				String letterFromUid = intent.getStringExtra("letterFromUid");

				// Only pushes from the open conversation are handled. Other pushes continue on to
				// lower-priority receivers.
				if (letterFromUid.equals(userId)) {
					if (url != null) {
						// If messages are already shown, the newer ones are appended. If the list
						// is empty, the full first load runs instead.
						if (dialogListAllInfo.size() != 0) {
							AsynFillData(ACCESS_TYPE_REFRESH, url
									+ "&act=gt&id="
									+ dialogListAllInfo.getLast().getId());
						} else {
							AsynFillData(ACCESS_TYPE_LOADMORE, url);
						}
					}

					// 断开广播，不再往下传递
					abortBroadcast();
					// 收到消息声音
					try {
						if (notifyRingUri != null) {
						}

						// Plays the default notification sound. Any exception from fetching or
						// playing the ringtone is swallowed.
						RingtoneManager.getRingtone(context, notifyRingUri)
								.play();
					} catch (Exception e) {
						// 提示音播放失败时忽略
					}
				}
			}
		}
	}

}
