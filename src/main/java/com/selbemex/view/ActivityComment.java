/*
 * Shows the paged comment list for one guide and lets the signed-in user post a comment or reply
 * to a comment or sub-comment. Network work runs in two task fields: one fetches a page of
 * comments and one posts a comment. Each task hands its result to the handler through shared
 * fields (commentsInfo, commentsObj, commentResp) plus a message code. The handler updates the
 * paging state that the adapter reads. The adapter maps a flat list position onto pagesInfo, and
 * its reply buttons fill paramMap and the input box, which the send button then submits.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.selbemex.GloableParams;
import com.selbemex.engine.CommentEngine;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.Comment;
import com.selbemex.pbean.Comments;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.SonComment;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.GoToOtherHome;
import com.selbemex.util.ImageLoaderUtil;
import com.selbemex.util.LogUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.TimeUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.ui.SmartListView1;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类描述：评论好友的作品
 */
public class ActivityComment extends BaseActivity {

	private SmartListView1 commonLv;
	private ImageView backButton;
	private EditText et_comment;
	private Button bt_sendComment;
	private CommonListAdapter commonsAdapter;

	private String guideId;
	private String userId;
	private String commentId;
	private String creater;//作者id，用来统计
	/**
	 * One entry per loaded page, in load order; the adapter indexes it by position /
	 * singlePageItemCount and position % singlePageItemCount.
	 */
	private ArrayList<ArrayList<Comment>> pagesInfo;
	private HashMap<String, String> statisicsMap;//评论统计
	private InputMethodManager imm;

	private ArrayList<Comment> commentsInfo;
	private CommonResp commentResp;
	private Comments commentsObj;

	/**
	 * runningTask posts comments and runningTaskOne loads list pages; stopTask cancels both.
	 */
	private BaseActivity.MyHttpTask<String, Boolean> runningTask = null;
	private BaseActivity.MyHttpTask<String, Boolean> runningTaskOne = null;
	/**
	 * Message codes sent to the handler; ACCESS_REFRESH and ACCESS_LOADMORE are only passed to
	 * AsynFillData to pick which message it sends.
	 */
	private final int REFRESH_SUCCESS = 0;
	private final int LOADMORE_SUCCESS = 1;
	private final int ACCESS_REFRESH = 99;
	private final int ACCESS_LOADMORE = 98;
	private final int COMMONT_SUCCESS = 2;
	private final int COMMONT_FAIL = 3;
	private String url;

	protected long lastRefreshTime;

	/**
	 * 日志打印使用
	 */
	protected String TAG = "ActivityComment";
	private int totalCount = 0;
	private int totalPage = 0;
	private int currentVisPage = 1;
	private int currentTotalItem;//当前可见列表的条数
	/**
	 * Size of the first page from the last refresh, used as the page size for all paging math;
	 * stays 0 until a non-empty refresh arrives.
	 */
	private int singlePageItemCount = 0;
	/**
	 * Request parameters for the next post; the reply buttons clear it and fill touid, note and
	 * comment_id, and the send button adds hand_id and comment.
	 */
	private HashMap<String, String> paramMap;

	/**
	 * Set true by a sub-comment's reply button and false by a top-level reply button; it decides
	 * how the send button rewrites the reply prefix.
	 */
	private boolean isRReplay = false;//是否是回复子评论

	@Override
	protected void mySetContentView() {
		setContentView(R.layout.common_comment_lv);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		guideId = intent.getStringExtra("guideId");
		userId = intent.getStringExtra("userId");
		creater = intent.getStringExtra("creater");
		//根据id来加载评论数据
		url = "http://www.handcraft.example/index.php?m=Mob_course&a=comment_list&id=" + guideId;
		pagesInfo = new ArrayList<ArrayList<Comment>>();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		paramMap = new HashMap<String, String>();


		// The first load only starts when the network check passes; otherwise the list stays empty
		// until the user pulls to refresh.
		if (NetUtil.cheackNet(context)) {
			commonLv.setRefreshingState();
			AsynFillData(url, ACCESS_REFRESH);
		}

	}

	/**
	 * Loads one page of comments from url. The engine is assigned in doInBackground and read again
	 * in onPostExecute, so it must live in the task rather than in a local.
	 */
	private void AsynFillData(final String url, final int accessType) {
		runningTaskOne = new MyHttpTask<String, Boolean>() {
			private CommentEngine commentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				commentEngine = (CommentEngine) BeanFactory
						.getImpl(CommentEngine.class);
				boolean fillData = commentEngine.getCommentsStr(params[0]);
				return fillData;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					commentsObj = commentEngine.getComments();
					// A parsed reply with a false status shows the server message and sends no
					// handler message, so the list keeps its current pages.
					if (commentsObj.isStatus()) {
						if (accessType == ACCESS_REFRESH) {
							commentsInfo = (ArrayList<Comment>) commentsObj.getComment_list();
							handler.sendEmptyMessage(REFRESH_SUCCESS);
						} else if (accessType == ACCESS_LOADMORE) {
							commentsInfo = (ArrayList<Comment>) commentsObj.getComment_list();
							handler.sendEmptyMessage(LOADMORE_SUCCESS);
						}
					} else {
						Utils.showToastReal(ActivityComment.this, commentsObj.getMsg(), 0);
					}
				} else {
					if (accessType == ACCESS_REFRESH) {
						Utils.showToast(ActivityComment.this, getString(R.string.refresh_fail), 0);
					} else {
						Utils.showToast(ActivityComment.this, getString(R.string.load_fail), 0);
					}
				}
				// Runs on every outcome so the pull-to-refresh and load-more indicators always
				// stop.
				onLoadCompleted();
				super.onPostExecute(result);
			}
		};
		runningTaskOne.executeProxy(url);
	}

	/**
	 * 类描述：提交评论
	 * 
	 * @param mUrl
	 * @param paramMap
	 */
	private void AsynFillData(final String mUrl,final HashMap<String, String> paramMap) {
		// Posts a comment with paramMap and reports COMMONT_SUCCESS or COMMONT_FAIL to the
		// handler; the progress dialog opened by the send button is closed here in both cases.
		runningTask = new MyHttpTask<String, Boolean>() {
			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				guideContentEngine = (GuideContentEngine) BeanFactory.getImpl(GuideContentEngine.class);
				boolean isHaveData = guideContentEngine.interactGuide(params[0], paramMap);
				return isHaveData;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					commentResp = guideContentEngine.commentGuide();
					handler.sendEmptyMessage(COMMONT_SUCCESS);
				} else {
					handler.sendEmptyMessage(COMMONT_FAIL);
				}
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTask.executeProxy(mUrl);
	}

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void initView() {
		commonLv = (SmartListView1) findViewById(R.id.lv_common);
		backButton = (ImageView) this.findViewById(R.id.iv_common_back);
		et_comment = (EditText) this.findViewById(R.id.et_common_editletter);
		bt_sendComment = (Button) this.findViewById(R.id.bt_common_send);
		// Pull-to-load-more stays off here; it is turned on only after a refresh shows more than
		// one page.
		commonLv.setPullRefreshEnable(true);

		commonsAdapter = new CommonListAdapter();
		commonLv.setAdapter(commonsAdapter);

	}

	@Override
	protected void layout() {
	}

	/**
	 * Stops both list indicators at once, since a finished task may have come from either gesture.
	 */
	public void onLoadCompleted() {
		commonLv.stopRefresh();
		commonLv.stopLoadMore();

	}

	@Override
	protected void setListener() {
		backButton.setOnClickListener(this);
		commonLv.setmTimeSetListener(new SmartListView1.TimeSetListener() {

			@Override
			public void onPullToShowHead() {
				String showTime = TimeUtil
						.getLasttime(lastRefreshTime);
				commonLv.setRefreshTime(showTime);
			}
		});

		commonLv.setXListViewListener(new SmartListView1.IXListViewListener() {

			@Override
			public void onRefresh() {
				url = "http://www.handcraft.example/index.php?m=Mob_course&a=comment_list&id=" + guideId;
				AsynFillData(url, ACCESS_REFRESH);
			}

			@Override
			public void onLoadMore() {
				// Example: with totalPage 3 and currentVisPage 2, page 3 is requested; at
				// currentVisPage 3 the toast shows and load-more is disabled.
				if (currentVisPage + 1 <= totalPage) {
					int requestPage = currentVisPage + 1;
					url = "http://www.handcraft.example/index.php?m=Mob_course&a=comment_list&id=" + guideId
							+ "&page=" + requestPage;
					AsynFillData(url, ACCESS_LOADMORE);
				} else {
					Utils.showToast(ActivityComment.this, getString(R.string.is_comments_all), 0);
					onLoadCompleted();
					commonLv.setPullLoadEnable(false);//已到最后一页，不能再上拉加载更多
				}
			}
		});
		bt_sendComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A signed-out user is sent to login and nothing is posted.
				if (!GloableParams.isOnLine()) {
					Login.gotoLogin(ActivityComment.this, false);
				} else {
					if (NetUtil.cheackNet(context)) {
						String comment = et_comment.getText().toString().trim();
						// Empty or whitespace-only input is ignored, but the keyboard is still
						// hidden below.
						if (comment != null && comment.length() > 0) {
							if (comment.startsWith("回复")) {
								// For a sub-comment reply, every occurrence of the reply prefix
								// becomes "@", keeping the target name in the text.
								if (isRReplay) {
									comment = comment.replace("回复", "@");
								}else {
									// For a top-level reply, everything up to and including the
									// first ':' is dropped, so only the typed text is sent.
									comment = comment.substring(comment.indexOf(':') + 1);
								}
							} else {
								// Text without the reply prefix is posted as a new top-level
								// comment with an empty comment_id.
								paramMap.put("comment_id", "");
							}
							paramMap.put("hand_id", guideId);
							paramMap.put("comment", comment);
							AsynFillData("http://www.handcraft.example/index.php?m=Mob_course&a=add_comment",paramMap);
							// The dialog is shown after the task is started and is handed
							// runningTask.
							PromptManager.showProgressDialog(context, "发表评论...",runningTask);
						}
					}
					// Hides the keyboard after any send attempt by a signed-in user, whether or
					// not a post was made.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
					}
				}
			}
		});

	}
	/**
	 * 类描述：类容器
	 */
	static class ViewHolder {
		ImageButton ib_reply;
		SmartImageView siv_header;
		TextView tv_commentContent;
		TextView tv_time;
		ImageView iv_mark;
		LinearLayout ll_sonComContainer;
	}

	/**
	 * 类描述：评论列表适配器
	 */
	private class CommonListAdapter extends BaseAdapter {

		/**
		 * Built lazily once and shared by every header image in the list.
		 */
		private DisplayImageOptions opts = null;

		private DisplayImageOptions getOptions() {
			if (opts == null) {
				opts = ImageLoaderUtil.getCircleHeaderOption(90);
			}
			return opts;
		}

		@Override
		public int getCount() {
			// Starts at 0, so getView, which divides by singlePageItemCount, is not reached before
			// the first non-empty refresh.
			return currentTotalItem;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 得到当前加载项在所在页的位置
			int currentPosAtPag = position / singlePageItemCount;
			// Example: with 10 items per page, position 23 maps to page 2, index 3; this assumes
			// every page before the last holds exactly singlePageItemCount items.
			int mPosition = position % singlePageItemCount;


			RelativeLayout view = null;
			SmartImageView siv_header; // 作者头像
			TextView tv_commentContent; //评论内容
			TextView tv_time;
			ImageButton ib_reply;
			ImageView iv_mark;
			LinearLayout ll_sonComContainer;//子评论容器

			// A recycled row keeps its views in the ViewHolder tag; its sub-comment rows are
			// dropped because they are rebuilt on every bind.
			if (convertView != null) {
				view = (RelativeLayout) convertView;
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				siv_header = viewHolder.siv_header;
				tv_commentContent = viewHolder.tv_commentContent;
				tv_time = viewHolder.tv_time;
				ib_reply = viewHolder.ib_reply;
				iv_mark = viewHolder.iv_mark;
				ll_sonComContainer = viewHolder.ll_sonComContainer;
				//消除掉顶级布局中的子评论
				ll_sonComContainer.removeAllViews();
				LogUtil.i(TAG, "服用了一个..............");
			} else {
				view = (RelativeLayout) View.inflate(ActivityComment.this,R.layout.common_comment_lv_item, null);
				ll_sonComContainer = (LinearLayout) view.findViewById(R.id.ll_son_comments_container);
				siv_header = (SmartImageView) view.findViewById(R.id.iv_common_header_pic);
				iv_mark = (ImageView) view.findViewById(R.id.iv_guide_common_authormark);
				tv_commentContent = (TextView) view.findViewById(R.id.tv_guide_common);
				tv_time = (TextView) view.findViewById(R.id.tv_guide_common_updatetime);
				ib_reply = (ImageButton) view.findViewById(R.id.ib_guide_publish_common);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.siv_header = siv_header;
				viewHolder.tv_commentContent = tv_commentContent;
				viewHolder.tv_time = tv_time;
				viewHolder.ib_reply = ib_reply;
				viewHolder.iv_mark = iv_mark;
				viewHolder.ll_sonComContainer =ll_sonComContainer;
				view.setTag(viewHolder);
			}

			final Comment commentInfo = pagesInfo.get(currentPosAtPag).get(mPosition);
			// commentId is a shared field overwritten on each bind, so the click listeners below
			// copy it into their own final field.
			commentId = commentInfo.get_id();
			final String fatherName = commentInfo.getUser_name();
			final ArrayList<SonComment> sonComments = (ArrayList<SonComment>) commentInfo.getSon();
			//首先填充子评论
			if (sonComments.size() > 0) {
				for (final SonComment sonComment : sonComments) {
					RelativeLayout rl_son = (RelativeLayout) View.inflate(ActivityComment.this, R.layout.common_comment_lv_item_son, null);
					SmartImageView siv_headerSon = (SmartImageView) rl_son.findViewById(R.id.iv_common_header_pic);
					ImageView iv_markSon = (ImageView) rl_son.findViewById(R.id.iv_guide_common_authormark);
					TextView tv_commentContentSon = (TextView) rl_son.findViewById(R.id.tv_guide_common);
					TextView tv_timeSon = (TextView) rl_son.findViewById(R.id.tv_guide_common_updatetime);
					ImageButton ib_replySon = (ImageButton) rl_son.findViewById(R.id.ib_guide_publish_common);
					siv_headerSon.setImageUrl(sonComment.getFace_pic(), getOptions());
					String content = sonComment.getComment();
					// Content starting with "@" has every "@" turned into the reply prefix; other
					// content gets the prefix plus the parent author's name.
					if (content.startsWith("@")) {
						content = content.replace("@", "回复");
					}else {
						content = "回复" + fatherName + ":" + content;
					}
					// Example: user "A" replying "hi" to parent "B" shows "A:" followed by the
					// prefix, "B:" and "hi", and the gray span covers the two characters right
					// after "A:", which are the prefix.
					String prefixStr = sonComment.getUser_name() + ":";
					int prefixLength = prefixStr.length();
					final String finalContent = prefixStr + content;
					SpannableStringBuilder style = new SpannableStringBuilder(finalContent);
					style.setSpan(new ForegroundColorSpan(Color.GRAY), prefixLength, (prefixLength + 2),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					tv_commentContentSon.setText(style);
					tv_timeSon.setText(sonComment.getAdd_time());
					ib_replySon.setOnClickListener(new View.OnClickListener() {

						// Captures the parent comment's id, so a reply to a sub-comment is posted
						// under its top-level comment.
						private final String theCommentId = commentId;
						@Override
						public void onClick(View v) {
							isRReplay = true;
							imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							et_comment.setText("");
							paramMap.clear();
							paramMap.put("touid", sonComment.getUser_id());
							paramMap.put("note", sonComment.getComment());
							paramMap.put("comment_id", theCommentId);
							et_comment.setText("回复" + sonComment.getUser_name() + ":");
							et_comment.setSelection(et_comment.getText().toString().trim().length());
						}
					});
					siv_headerSon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoToOtherHome.goToUserHome(ActivityComment.this, sonComment.getUser_id());
						}
					});
					// The mark shows when the sub-comment's author id equals the userId passed in
					// the intent.
					if (sonComment.getUser_id().equals(userId)) {
						iv_markSon.setVisibility(View.VISIBLE);
					}
					// Sub-comments are added before the parent row's own fields are bound.
					ll_sonComContainer.addView(rl_son);
				}
			}
			siv_header.setImageUrl(commentInfo.getFace_pic(), getOptions());
			LogUtil.i(TAG, commentInfo.getFace_pic());
			tv_commentContent.setText(fatherName + ":" +commentInfo.getComment());
			tv_time.setText(commentInfo.getAdd_time());
			ib_reply.setOnClickListener(new View.OnClickListener() {
				// Same capture as for sub-comments; the listener sets isRReplay false so the send
				// button strips the name prefix.
				private final String theCommentId = commentId;

				@Override
				public void onClick(View v) {
					isRReplay =false;
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					et_comment.setText("");
					paramMap.clear();
					paramMap.put("touid", commentInfo.getUser_id());
					paramMap.put("note",commentInfo.getComment());//被回复的评论内容
					paramMap.put("comment_id",theCommentId);
					et_comment.setText("回复"+commentInfo.getUser_name()+":");
					et_comment.setSelection(et_comment.getText().toString().trim().length());
				}
			});
			siv_header.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoToOtherHome.goToUserHome(ActivityComment.this, commentInfo.getUser_id());
				}
			});
			// Both branches set visibility because the row may be recycled with the mark left
			// visible.
			if (commentInfo.getUser_id().equals(userId)) {
				iv_mark.setVisibility(View.VISIBLE);
			}else {
				iv_mark.setVisibility(View.INVISIBLE);
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void stopTask() {
		// Cancels each task still referenced and clears the field so it is not cancelled twice.
		if (runningTask != null) {
			runningTask.cancel(true);
			runningTask = null;
		}
		if (runningTaskOne != null) {
			runningTaskOne.cancel(true);
			runningTaskOne = null;
		}
		
	}
	//消息处理
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_SUCCESS://下拉刷新时获取到网络数据
				if (commentsInfo != null && commentsInfo.size() > 0) {
					// The first page's size becomes the page size used by the adapter and the page
					// count.
					singlePageItemCount = commentsInfo.size();// 记录每页条目数
					totalCount = commentsObj.getCount();
					//计算总页数
					totalPage = totalCount % singlePageItemCount == 0 ? totalCount / singlePageItemCount : totalCount/ singlePageItemCount + 1;
					if (totalPage > 1) {
						commonLv.setPullLoadEnable(true);
					} else {
						commonLv.setPullLoadEnable(false);
					}

					currentVisPage = 1;
					// A refresh discards all loaded pages and keeps only the first.
					pagesInfo.clear();
					pagesInfo.add(commentsInfo);
					lastRefreshTime = System.currentTimeMillis();
					// The visible count covers only the first page after a refresh.
					currentTotalItem = singlePageItemCount;
					commonsAdapter.notifyDataSetChanged();
					Utils.showToast(ActivityComment.this, getString(R.string.refresh_success), 0);
				}else {
					Utils.showToast(ActivityComment.this,
							getString(R.string.is_null), 0);
				}
				
				break;

			case LOADMORE_SUCCESS://上拉获取到网络数据时
				if (commentsInfo != null&& commentsInfo.size() > 0) {
					pagesInfo.add(commentsInfo);
					currentVisPage++;

					// The visible count is recomputed from all pages, so a short last page is
					// counted correctly.
					currentTotalItem=0;
					for (ArrayList<Comment> pageInfo : pagesInfo) {
						currentTotalItem+=pageInfo.size();
					}
					//Call the adapter notify method to refresh the content of
					// the list dataSurface .
					commonsAdapter.notifyDataSetChanged();
					Utils.showToast(ActivityComment.this,getString(R.string.load_success), 0);
					
				}else {
					Utils.showToast(ActivityComment.this, getString(R.string.is_comments_all), 0);
				}

				break;

			case COMMONT_SUCCESS:
				if (commentResp != null) {
					if (commentResp.isStatus()) {
						et_comment.setText("");
						// After a successful post, the list is reloaded from the first page.
						url = "http://www.handcraft.example/index.php?m=Mob_course&a=comment_list&id=" + guideId;
						AsynFillData(url, ACCESS_REFRESH);
						// The statistics map is reused across posts and cleared before each event.
						if (statisicsMap == null) {
							statisicsMap = new HashMap<String, String>();
						}else {
							statisicsMap.clear();
						}
						statisicsMap.put("guide_id", guideId);
						statisicsMap.put("creater", creater);
						// Reads the signed-in user's id from global state; a post can only start
						// while GloableParams.isOnLine() is true.
						statisicsMap.put("attent_user_id", GloableParams.userSimpleInfo.getUid());
						MobclickAgent.onEvent(context, "CommentClickCount", statisicsMap);
					}else {
						Utils.showToast(context, commentResp.getMsg(), 0);
						// Only this exact server message leads to the login screen; other failure
						// messages are just shown.
						if ("未登录".equals(commentResp.getMsg())) {
							Login.gotoLogin(ActivityComment.this, true);
						}
					}
				}
				break;
			case COMMONT_FAIL:
				Utils.showToast(context, getString(R.string.net_not_good), 0);
				break;

			default:
				break;
			}
		};
	};
}
