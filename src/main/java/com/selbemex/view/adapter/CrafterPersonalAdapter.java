/*
 * Feeds a ListView on a personal page with mixed rows: title headers, a navigation bar of counts,
 * draft and published course rows, collected courses, fan/follow users, a load-more footer and an
 * empty-state row. Each BaseBean subclass in the shared list maps to one of eight view types, and
 * getView inflates or reuses the matching layout and binds that bean. Draft and course rows are
 * wrapped in SlideView containers that reveal delete/modify actions, and onSlide keeps only the
 * last opened one expanded. Follow toggles start an AsyncTask through AsynFillData; when it
 * finishes, the toggle is found again by its uid tag and kept or reverted. mContext must be an
 * ActivityPersonal that is also a BaseActivity, because clicks cast it to both.
 */
package com.selbemex.view.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selbemex.ConstantValue;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.PersonalCollectInfo;
import com.selbemex.pbean.PersonalCourseInfo;
import com.selbemex.pbean.PersonalCourseTitle;
import com.selbemex.pbean.PersonalDraftCourseInfo;
import com.selbemex.pbean.PersonalFansFollowInfo;
import com.selbemex.pbean.PersonalHeadList;
import com.selbemex.pbean.PersonalListEmptyIfon;
import com.selbemex.pbean.PersonalListHeadInfo;
import com.selbemex.pbean.PersonalLoadMoreInfo;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.DensityUtil;
import com.selbemex.util.Login;
import com.selbemex.util.NetUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.ActivityCourseRankingDetail;
import com.selbemex.view.ActivityCreateGuide;
import com.selbemex.view.ActivityDraftGuidesList;
import com.selbemex.view.ActivityPersonal;
import com.selbemex.view.ActivityPublishedGuidesList;
import com.selbemex.view.base.BaseActivity;
import com.selbemex.view.base.BaseBean;
import com.selbemex.view.ui.MenuMeRelativeLayout;
import com.selbemex.view.ui.MenuMeRelativeLayoutNavi;
import com.selbemex.view.ui.SlideView;
import com.selbemex.view.ui.smartimage.SmartImageView;
import com.umeng.analytics.MobclickAgent;
import com.wowsai.crafter4Android.hd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CrafterPersonalAdapter extends BaseAdapter implements SlideView.OnSlideListener {
	/**
	 * The type constants double as ListView view-type ids, so they must stay within 0..7 to match
	 * getViewTypeCount.
	 */
	private static final int TYPE_ITEM_COURSE_TITLE = 0; // 标题
	private static final int TYPE_ITEM_NAVIGATION = 1; // 课程类型导航
	private static final int TYPE_ITEM_DRAFT = 2; // 草稿
	private static final int TYPE_ITEM_COURSE = 3; // 发布的课程
	private static final int TYPE_ITEM_COLLECT = 4; // 我的收藏
	private static final int TYPE_ITEM_FAN_FOLLOW = 5; // 粉丝、关注
	private static final int TYPE_ITEM_LOAD_MORE = 6; // 加载更多
	private static final int TYPE_ITEM_EMPTY = 7; // 空列表显示

	/**
	 * Latest follow response, read from the engine in onPostExecute and checked there for null,
	 * status and message.
	 */
	private CommonResp attentResp;
	/**
	 * Row whose actions are currently shown; onSlide records it on status 2 so it can be shrunk
	 * when a different row opens.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Selected navigation tab, applied to the navigation row on each bind; changed only through
	 * notifyDataSetChanged(int).
	 */
	private int currentContentType = 0;

	private ListView mListView;

	private Context mContext;
	/**
	 * The caller's list is kept by reference, so the caller's edits show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BaseBean> mList;
	
	/**
	 * The only operation type onPostExecute handles; any other value just closes the progress
	 * dialog.
	 */
	private final int OPERATION_GUIDE_INTERACTION = 0;

	/**
	 * One map is reused for every follow request: it is cleared and refilled on each click, and
	 * the running task reads user_id back from it when it finishes.
	 */
	private HashMap<String, String> paramMap;
	/**
	 * Most recently started follow task, handed to the progress dialog.
	 */
	private AsyncTask<String, Void, Boolean> runningTaskOne = null;
	private HashMap<String, String> statisicsMap;// 友盟统计

	public CrafterPersonalAdapter(ListView listView, Context context,
			ArrayList<BaseBean> list) {
		mList = list;
		mContext = context;
		mListView = listView;
		paramMap = new HashMap<String, String>();
	}

	@Override
	public int getCount() {
		// Every bean counts as one row, including headers, the navigation bar, the load-more
		// footer and the empty row.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The instanceof checks run in order and the first match wins; an unmatched bean falls back to
	 * 0, the title type, and getView would then cast it to PersonalCourseTitle. The list may only
	 * hold the eight bean classes tested here.
	 */
	public int getItemViewType(int position) {
		BaseBean bb = mList.get(position);
		int type = 0;
		if (bb instanceof PersonalCourseTitle) {
			type = TYPE_ITEM_COURSE_TITLE;
		} else if (bb instanceof PersonalHeadList) {
			type = TYPE_ITEM_NAVIGATION;
		} else if (bb instanceof PersonalDraftCourseInfo) {
			type = TYPE_ITEM_DRAFT;
		} else if (bb instanceof PersonalCourseInfo) {
			type = TYPE_ITEM_COURSE;
		} else if (bb instanceof PersonalCollectInfo) {
			type = TYPE_ITEM_COLLECT;
		} else if (bb instanceof PersonalFansFollowInfo) {
			type = TYPE_ITEM_FAN_FOLLOW;
		} else if (bb instanceof PersonalLoadMoreInfo) {
			type = TYPE_ITEM_LOAD_MORE;
		} else if (bb instanceof PersonalListEmptyIfon) {
			type = TYPE_ITEM_EMPTY;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of type ids (0..7) so the ListView keeps a separate recycling pool
		// for each.
		return 8;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final BaseBean bb = mList.get(pos);
		// The ListView only hands back a convertView of the same view type, so each branch can
		// cast it to the root it built.
		int item_type = getItemViewType(pos);
		View view = null;
		if (item_type == TYPE_ITEM_LOAD_MORE) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crafter_personal_item_loadmore, null);
			}
			PersonalLoadMoreInfo plmi = (PersonalLoadMoreInfo) bb;
			((MenuMeRelativeLayout) convertView).initView();
			((MenuMeRelativeLayout) convertView).setLoadState(plmi.getStatus());
			view = convertView;
		} else if (item_type == TYPE_ITEM_COURSE_TITLE) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crafter_personal_item_course_title, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.tv_personal_title_name);
			TextView lookMore = (TextView) convertView
					.findViewById(R.id.tv_personal_title_more);
			final PersonalCourseTitle pct = (PersonalCourseTitle) bb;
			title.setText(pct.getTitle());
			// The listener is set again on each bind so it captures the current bean: titleType 0
			// opens the draft list and any other value opens the published list.
			lookMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (pct.getTitleType() == 0) {
						ActivityHandover.startActivity(
								(Activity) mContext,
								new Intent(mContext,
										ActivityDraftGuidesList.class));
					} else {
						ActivityHandover.startActivity(
								(Activity) mContext,
								new Intent(mContext,
										ActivityPublishedGuidesList.class));
					}
				}
			});
			view = convertView;
		} else if (item_type == TYPE_ITEM_NAVIGATION) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crafter_personal_item_navigation, null);
			}
			MenuMeRelativeLayoutNavi funcItem = (MenuMeRelativeLayoutNavi) convertView;
			funcItem.initView();
			PersonalHeadList phl = (PersonalHeadList) bb;
			// Each count defaults to "0" and is replaced only by a non-null, non-empty value;
			// types 0..3 fill course, like, fans and follow counts, other types are ignored, and a
			// repeated type keeps its last value. For example, items {type 2, "15"} and {type 5,
			// "9"} give "0", "0", "15", "0".
			String minCourse = "0", minLike = "0", minfans = "0", minattents = "0";
			for (PersonalListHeadInfo item : phl.getPersonHeadList()) {
				switch (item.getType()) {
				case 0:
					if (!"".equals(item.getCount()) && item.getCount() != null) {
						minCourse = item.getCount();
					}
					break;
				case 1:
					if (!"".equals(item.getCount()) && item.getCount() != null) {
						minLike = item.getCount();
					}
					break;
				case 2:
					if (!"".equals(item.getCount()) && item.getCount() != null) {
						minfans = item.getCount();
					}
					break;
				case 3:
					if (!"".equals(item.getCount()) && item.getCount() != null) {
						minattents = item.getCount();
					}
					break;
				}
			}
			funcItem.upDateNaviData(minCourse, minLike, minfans, minattents);
			funcItem.setSelectPosition(currentContentType);
			// The activity receives the navigation menu clicks itself, which needs mContext to be
			// an ActivityPersonal.
			funcItem.setOnMenusClickListener((ActivityPersonal) mContext);
			view = convertView;
		} else if (item_type == TYPE_ITEM_EMPTY) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.crafter_personal_list_empty, null);
			}
			ImageView emptyImg = (ImageView) convertView
					.findViewById(R.id.img_personal_empty);
			TextView emptyText = (TextView) convertView
					.findViewById(R.id.tv_personal_empty);
			Button emptyBtn = (Button) convertView
					.findViewById(R.id.btn_personal_empty);
			final PersonalListEmptyIfon plei = (PersonalListEmptyIfon) bb;
			// A resource id of 0 hides that part; INVISIBLE keeps its space, so the layout does
			// not shift between empty states.
			if (plei.getImgResId() == 0) {
				emptyImg.setVisibility(View.INVISIBLE);
			} else {
				emptyImg.setVisibility(View.VISIBLE);
				emptyImg.setImageResource(plei.getImgResId());
			}
			if (plei.getEmptyPromptTextResId() == 0) {
				emptyText.setVisibility(View.INVISIBLE);
			} else {
				emptyText.setVisibility(View.VISIBLE);
				emptyText.setText(plei.getEmptyPromptTextResId());
			}
			if (plei.getEmptyBtnTextResId() == 0) {
				emptyBtn.setVisibility(View.INVISIBLE);
			} else {
				emptyBtn.setVisibility(View.VISIBLE);
				emptyBtn.setText(plei.getEmptyBtnTextResId());
				// emptyType 0 opens guide creation, 1 opens the ranking detail with a URL and a
				// title extra, and any other value does nothing on click.
				emptyBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (plei.getEmptyType() == 0) {
							Intent intent = new Intent(mContext,
									ActivityCreateGuide.class);
							ActivityHandover.startActivity(
									(Activity) mContext, intent);
						} else if (1 == plei.getEmptyType()) {
							Intent intent = new Intent(mContext,
									ActivityCourseRankingDetail.class);
							intent.putExtra("com.selbemex.IntentAction.ACTION_CURSOR_URL",
									"http://www.crafter-app.example/index.php?m=Mob_data&a=tophot&id=m");
							intent.putExtra(
									"com.selbemex.IntentAction.ACTION_TITLE",
									mContext.getString(R.string.
											ranking_hot_course_month));
							ActivityHandover.startActivity(
									(Activity) mContext, intent);
						}
					}
				});
			}
			view = convertView;
		} else {
			if (item_type == TYPE_ITEM_DRAFT) {
				// Draft rows build a SlideView whose action holder is set to 70 dip; the item
				// layout becomes its content, and the adapter listens for its slide events.
				SlideView slideView = (SlideView) convertView;
				if (slideView == null) {
					View itemView = LayoutInflater.from(mContext).inflate(
							R.layout.crafter_personal_item_mydraft, null);
					slideView = new SlideView(mContext, 70);
					LinearLayout layout_holder = (LinearLayout) slideView
							.findViewById(R.id.holder);
					// 设置操作项的宽度
					layout_holder.getLayoutParams().width = DensityUtil
							.dip2px(mContext, 70f);
					slideView.setContentView(itemView);
					slideView.setOnSlideListener(this);
				}
				final PersonalDraftCourseInfo pdci = (PersonalDraftCourseInfo) bb;
				// The bean keeps the row currently showing it, and the row is shrunk on every bind
				// so a recycled row never shows the previous item's open actions.
				bb.slideView = slideView;
				bb.slideView.shrink();
				SmartImageView siv_personal_draft = (SmartImageView) slideView
						.findViewById(R.id.siv_personal_draft);
				TextView tv_personal_draft_title = (TextView) slideView
						.findViewById(R.id.tv_personal_draft_title);
				TextView tv_personal_draft_date = (TextView) slideView
						.findViewById(R.id.tv_personal_draft_date);
				TextView tv_delDraft = (TextView) slideView
						.findViewById(R.id.delete);
				TextView tv_editDraft = (TextView) slideView
						.findViewById(R.id.modify);
				siv_personal_draft.setImageUrl(pdci.getHost_pic());
				tv_personal_draft_title.setText(pdci.getSubject());
				tv_personal_draft_date.setText(pdci.getAdd_time());
				// Type 0 marks a draft for deletion; the dialog width comes from the activity's
				// winWidth.
				tv_delDraft.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleteDialog(mContext, pos, pdci.getHand_id(), 0,
								((BaseActivity) mContext).winWidth);
					}
				});
				// Drafts offer only delete, so the modify action is hidden here and made visible
				// again by the course branch.
				tv_editDraft.setVisibility(View.GONE);
				view = slideView;
			} else if (item_type == TYPE_ITEM_COURSE) {
				SlideView slideView = (SlideView) convertView;
				ViewHolder mHolder;
				// Unlike drafts, course rows cache their views in a ViewHolder stored as the
				// SlideView tag, so lookups happen only when the row is created.
				if (slideView == null) {
					View itemView = LayoutInflater.from(mContext).inflate(
							R.layout.crafter_personal_item_mycourse, null);
					slideView = new SlideView(mContext, 130);
					slideView.setContentView(itemView);
					mHolder = new ViewHolder();
					mHolder.course_icon = (SmartImageView) itemView
							.findViewById(R.id.siv_personal_course);
					mHolder.course_title = (TextView) itemView
							.findViewById(R.id.tv_personal_course_title);
					mHolder.course_date_content = (TextView) itemView
							.findViewById(R.id.tv_personal_course_date);
					mHolder.tv_deletCourse = (TextView) slideView
							.findViewById(R.id.delete);
					mHolder.tv_editCourse = (TextView) slideView
							.findViewById(R.id.modify);
					slideView.setOnSlideListener(this);
					slideView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) slideView.getTag();
				}
				final PersonalCourseInfo pci = (PersonalCourseInfo) bb;
				bb.slideView = slideView;
				bb.slideView.shrink();
				mHolder.course_icon.setImageUrl(pci.getHost_pic());
				mHolder.course_title.setText(pci.getSubject());
				StringBuilder sb = new StringBuilder();
				// For example, view 12, collect 3 and comment 5 give "12人气/3收藏/5评论".
				String content = sb.append(pci.getView()).append("人气/")
						.append(pci.getCollect()).append("收藏/")
						.append(pci.getComment()).append("评论").toString();
				mHolder.course_date_content.setText(content);
				mHolder.tv_deletCourse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showDeleteDialog(mContext, pos, pci.getHand_id(), 1,
								((BaseActivity) mContext).winWidth);
					}
				});
				mHolder.tv_editCourse.setVisibility(View.VISIBLE);
				// The edit click shrinks this row first so the actions are not left open, then
				// passes the course id to the activity's editor.
				mHolder.tv_editCourse.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						bb.slideView.shrink();
						ActivityPersonal activityPersonal = (ActivityPersonal) mContext;
						activityPersonal.entreEditCourse(pci.getHand_id());
					}
				});
				view = slideView;
			} else if (item_type == TYPE_ITEM_COLLECT) {
				ViewHolder mHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.crafter_personal_item_mylikes, null);
					View rl_personal_mylikes = convertView
							.findViewById(R.id.rl_personal_mylikes);
					// Row height is one eighth of DEVICE_HEIGHT with integer division, e.g. 1920
					// gives 240 px; it is set only when the row is created.
					rl_personal_mylikes.setLayoutParams(new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ConstantValue.DeviceInfo.DEVICE_HEIGHT / 8));
					mHolder = new ViewHolder();
					mHolder.course_icon = (SmartImageView) convertView
							.findViewById(R.id.siv_personal_like);
					mHolder.course_title = (TextView) convertView
							.findViewById(R.id.tv_personal_like_title);
					mHolder.course_author = (TextView) convertView
							.findViewById(R.id.tv_like_author);
					mHolder.course_date_content = (TextView) convertView
							.findViewById(R.id.tv_personal_like_interact);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}
				PersonalCollectInfo pci = (PersonalCollectInfo) bb;
				mHolder.course_icon.setImageUrl(pci.getHost_pic());
				mHolder.course_title.setText(pci.getSubject());
				// With no user name the author line is blanked, so a recycled row never keeps
				// another item's author; otherwise it reads "by " plus the name.
				if (TextUtils.isEmpty(pci.getUser_name())) {
					mHolder.course_author.setText("");
				} else {
					StringBuilder authorSb = new StringBuilder();
					mHolder.course_author.setText(authorSb.append("by ")
							.append(pci.getUser_name()).toString());
				}
				StringBuilder sb = new StringBuilder();
				String content = sb.append(pci.getView()).append("人气/")
						.append(pci.getCollect()).append("收藏/")
						.append(pci.getComment()).append("评论").toString();
				mHolder.course_date_content.setText(content);
				view = convertView;
			} else if (item_type == TYPE_ITEM_FAN_FOLLOW) {
				ViewHolder mHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(
							R.layout.crafter_personal_item_user, null);
					View rl_personal_fans = convertView
							.findViewById(R.id.rl_personal_fans);
					rl_personal_fans.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ConstantValue.DeviceInfo.DEVICE_HEIGHT / 8));
					mHolder = new ViewHolder();
					mHolder.course_icon = (SmartImageView) convertView
							.findViewById(R.id.siv_personal_user);
					mHolder.course_author = (TextView) convertView
							.findViewById(R.id.tv_personal_user_info);
					mHolder.tb_attent = (ToggleButton) convertView
							.findViewById(R.id.tb_personal_user_attent);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
					// On a reused row the old listeners and tag are cleared first, so the
					// setChecked below does not fire the previous row's handlers and a lookup by
					// the old uid no longer finds this toggle.
					mHolder.tb_attent.setOnClickListener(null);
					mHolder.tb_attent.setOnCheckedChangeListener(null);
					mHolder.tb_attent.setTag(null);
				}
				final PersonalFansFollowInfo personalOther = (PersonalFansFollowInfo) bb;
				mHolder.course_icon.setImageUrl(personalOther.getFace_pic());
				if (TextUtils.isEmpty(personalOther.getUname())) {
					mHolder.course_author.setText("");
				} else {
					mHolder.course_author.setText(personalOther.getUname());
				}
				final ToggleButton currentTB = mHolder.tb_attent;
				// The uid tag lets the finished task find this toggle again with findViewWithTag;
				// if the row has scrolled away or been reused, the lookup fails.
				mHolder.tb_attent.setTag(personalOther.getUid());
				mHolder.tb_attent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A ToggleButton flips its checked state before calling the click
						// listener, so isChecked is the state the user asked for: checked sends
						// act 1, unchecked sends act -1. Without a network nothing is sent and the
						// toggle keeps its flipped state.
						if (NetUtil.cheackNet(mContext)) {
							// Remembered so the finished task updates the relation of the user
							// that was clicked.
							currentOtherP = personalOther;
							paramMap.clear();
							if (currentTB.isChecked()) {
								paramMap.put("user_id", personalOther.getUid());
								paramMap.put("act", "1");
								AsynFillData(OPERATION_GUIDE_INTERACTION,
										"http://www.crafter-app.example/index.php?m=Mob_course&a=add_guan", paramMap);
								// The dialog is shown after AsynFillData has set runningTaskOne,
								// so it receives the task just started.
								PromptManager.showProgressDialog(mContext,
										"关注\"" + personalOther.getUname() + "\"",
										runningTaskOne);
							} else {
								paramMap.put("user_id", personalOther.getUid());
								paramMap.put("act", "-1");
								AsynFillData(OPERATION_GUIDE_INTERACTION,
										"http://www.crafter-app.example/index.php?m=Mob_course&a=add_guan", paramMap);
								PromptManager.showProgressDialog(mContext,
										"取消关注\"" + personalOther.getUname() + "\"",
										runningTaskOne);
							}
						}

					}
				});
				mHolder.tb_attent
						.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								// Passing the toggle its current state does not fire the listener
								// again; the real work is choosing the background for the checked
								// state.
								currentTB.setChecked(isChecked);
								currentTB
										.setBackgroundResource(isChecked ? R.drawable.attention_yes_list
												: R.drawable.attention_no_list);
							}
						});
				// Set after the listeners are attached, so the background also follows the bean's
				// relation, "follow" meaning checked.
				mHolder.tb_attent
						.setChecked("follow".equals(personalOther.getRelation()));
				view = convertView;
			}
		}
		return view;
	}

	@Override
	public void onSlide(View view, int status) {
		// Collapses the previously open row when a different row slides.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// 2: 操作项已展开
		if (status == 2) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * Shared between the click handlers and the task callback: the clicked user, the toggle found
	 * again after the request, and its state at that point.
	 */
	private PersonalFansFollowInfo currentOtherP;
	private ToggleButton tb_currentOperate;
	private boolean isAttentChecked;
	
	/**
	 * doInBackground sends the request off the UI thread; onPostExecute then runs on the UI thread
	 * and may touch views and fields.
	 */
	private void AsynFillData(final int operateType, final String url,
			final HashMap<String, String> paramMap) {
		runningTaskOne = new AsyncTask<String, Void, Boolean>() {

			private GuideContentEngine guideContentEngine;

			@Override
			protected Boolean doInBackground(String... params) {
				// The engine is kept in a field so onPostExecute can read attentGuide() from the
				// same instance that ran the request.
				guideContentEngine = BeanFactory.getImpl(GuideContentEngine.class);
				return guideContentEngine.interactGuide(url, paramMap);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (operateType == OPERATION_GUIDE_INTERACTION) {
					// On success the response decides: null gives a network toast and reverts the
					// toggle, a true status confirms it, and any other status reverts it and shows
					// the server message. If the toggle can no longer be found, nothing is updated
					// and no toast is shown.
					if (result) {
						attentResp = guideContentEngine.attentGuide();
						tb_currentOperate = (ToggleButton) mListView
								.findViewWithTag(paramMap.get("user_id"));
						if (null != tb_currentOperate) {
							isAttentChecked = tb_currentOperate.isChecked();
							if (attentResp == null) {
								Utils.showToastReal(mContext,
										mContext.getString(R.string.net_not_good),
										0);
								tb_currentOperate
										.setChecked(!isAttentChecked);
							} else if (attentResp.isStatus()) {
								String toastStr = "成功";
								// A checked toggle gives "关注成功", an unchecked one gives "取消成功".
								toastStr = isAttentChecked ? "关注" + toastStr
										: "取消" + toastStr;
								Utils.showToastReal(mContext, toastStr, 0);
								currentOtherP
										.setRelation(isAttentChecked ? "follow"
												: "no");
								// The statistics map is created once and cleared before each
								// event, so it holds only this uid.
								if (statisicsMap == null) {
									statisicsMap = new HashMap<String, String>();
								} else {
									statisicsMap.clear();
								}
								statisicsMap.put("attent_user_id",
										currentOtherP.getUid());
								MobclickAgent.onEvent(mContext,
										"FollowMemberClickCount",
										statisicsMap);
							} else {
								// This exact message string also opens the login screen before the
								// toggle is reverted.
								if ("未登录".equals(attentResp.getMsg())) {
									Login.gotoLogin((Activity) mContext, true);
								}
								tb_currentOperate
										.setChecked(isAttentChecked ? false
												: true);
								Utils.showToastReal(mContext,
										attentResp.getMsg(), 0);
							}
						}
					} else {
						// When the request fails, the toggle is reverted if it can still be found,
						// and a network toast is shown either way.
						tb_currentOperate = (ToggleButton) mListView
								.findViewWithTag(paramMap.get("user_id"));
						if (null != tb_currentOperate) {
							isAttentChecked = tb_currentOperate.isChecked();
							tb_currentOperate
									.setChecked(isAttentChecked ? false
											: true);
						}
						Utils.showToastReal(mContext,
								mContext.getString(R.string.net_not_good), 0);
					}
				}
				// Reached for every outcome, so the progress dialog always closes.
				PromptManager.closeProgressDialog();
				super.onPostExecute(result);
			}
		};
		runningTaskOne.execute(url);
	}
	
	public int getContentType() {
		return currentContentType;
	}

	/**
	 * The type is stored before the refresh so the navigation row bound during that refresh
	 * highlights the new tab.
	 */
	public void notifyDataSetChanged(int contentType) {
		this.currentContentType = contentType;
		notifyDataSetChanged();
	}
	
	/**
	 * Callback with the same arguments the delete dialog passes: row position, course id, and type
	 * (0 draft, 1 published course).
	 */
	public interface IDeleteCourse {
		public void deleteCourse(int position, String courseId,
				int courseType);
	}
	
	/**
	 * Shared by the course, collect and fan rows; each fills only the fields it uses, and the rest
	 * stay null.
	 */
	class ViewHolder {
		SmartImageView course_icon;
		TextView course_title;
		TextView course_author;
		TextView course_date_content;
		TextView tv_deletCourse;
		TextView tv_editCourse;
		ToggleButton tb_attent;
	}
	
	/**
	 * Shows a confirmation dialog whose OK button calls ActivityPersonal.deleteCourse with the
	 * position captured when the row was bound.
	 */
	private void showDeleteDialog(final Context mContext, final int position,
			final String courseId, final int type, int winWidth) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.crafter_friendly_prompt, null);
		final Dialog progressDialog = new Dialog(mContext,R.style.promptDialog);
		progressDialog.setContentView(view);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_warning_ok);
		TextView tv_cancle = (TextView) view
				.findViewById(R.id.tv_warning_cancle);
		TextView content = (TextView) view
				.findViewById(R.id.tv_warning_content);
		content.setText("请确认删除");
		tv_ok.setOnClickListener(new OnClickListener() {

			// The dialog closes after the activity has handled the deletion.
			@Override
			public void onClick(View v) {
				((ActivityPersonal) mContext).deleteCourse(position, courseId,
						type);
				progressDialog.cancel();
			}
		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.cancel();
			}
		});
		progressDialog.show();
		// Touching outside and pressing back are both disabled, so only the two buttons close the
		// dialog.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// The attributes are changed after show(), when the dialog window exists, and are written
		// back with setAttributes.
		WindowManager.LayoutParams lp = progressDialog.getWindow()
				.getAttributes();
		// Two thirds of the window width with integer division, e.g. 1080 gives 720 px.
		int dialogWidth = winWidth * 2 / 3;
		lp.width = dialogWidth;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.alpha = 1.0f; // 透明度
		progressDialog.getWindow().setAttributes(lp);
	}
}
