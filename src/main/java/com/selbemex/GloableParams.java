/*
 * Holds process-wide mutable state in public static fields that other classes read and write
 * directly: the logged-in user, unread counts, cached page data and screen values. logOutUser
 * clears the key and both user records, then clears the topic and comment caches and the activity
 * caches. isOnLine decides login status from userSimpleInfo alone. updateUserInfoCache keeps the
 * detailed profile and the counters of the simple user record in step.
 */
package com.selbemex;

import com.selbemex.data.CommentBean;
import com.selbemex.pbean.ActivityChildToMe;
import com.selbemex.pbean.ActivityToAllInfo;
import com.selbemex.pbean.AppsInfo;
import com.selbemex.pbean.FeatruedInfo;
import com.selbemex.pbean.FragmentHomeData;
import com.selbemex.pbean.FragmentRankingData;
import com.selbemex.pbean.FragmentTopicData;
import com.selbemex.pbean.GuideCatesInfo;
import com.selbemex.pbean.PersonalHomeBean;
import com.selbemex.pbean.RegionBean;
import com.selbemex.pbean.User;
import com.selbemex.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

public class GloableParams {

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~变量~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/**
	 * 当前登录的用户的简略数据
	 */
	public static User userSimpleInfo = null;
	/**
	 * 当前登录的用户的详细数据
	 */
	public static PersonalHomeBean userDetailedInfo = null;

	/**
	 * 未读消息数
	 */
	public static int noReadCount;

	/**
	 * Unread counters per category; they start at 0, and logOutUser does not reset them.
	 */
	public static int noReadCountCom;
	public static int noReadCountReply;
	public static int noReadCountMe;
	public static int noReadCountLetter;
	/**
	 * theKey
	 */
	public static String theKey = null;
	/**
	 * 全部动态信息
	 */
	public static ActivityToAllInfo activityInfo = null;
	/**
	 * 最新好友更新动态
	 */
	public static ActivityToAllInfo activityFriendInfo = null;
	/**
	 * 被提及Me的活动信息
	 */
	public static LinkedList<ActivityChildToMe> activityCallMeInfo = null;
	/**
	 * 推荐应用集合
	 */
	public static AppsInfo appsInfo = null;
	/**
	 * 精选页面
	 */
	public static FeatruedInfo featruedInfo = null;
	/**
	 * 指南分类标签
	 */
	public static GuideCatesInfo guideCatesInfo = null;

	/**
	 * 本地活动Home Data
	 */
	public static FragmentHomeData FRAGMENT_HOME_DATA = null;
	/**
	 * 本地排行Data
	 */
	public static FragmentRankingData FRAGMENT_RANKING_DATA = null;

	/**
	 * 本地Topic Data
	 */
	public static FragmentTopicData FRAGMENT_TOPIC_DATA = null;
	/**
	 * Reset to 0 together with FRAGMENT_TOPIC_DATA in clearStorePersonMessageData.
	 */
	public static int TopicPageCurrentIndex = 0;


	/**
	 * 本地地区信息， 也可提出工具类
	 */
	public static RegionBean region = null;
	/**
	 * Empty host and port 0 are the starting values until some code assigns a proxy.
	 */
	public static String PROXY_IP = "";
	public static int PROXY_PORT = 0;
	/**
	 * Both stay 0 until assigned.
	 */
	public static int winWidth;
	public static int winHeight;
	
	public static String imageCachePath = "";
	/**
	 * 登录类型
	 */
	public static int loginType = ConstantValue.TYPE_LOGIN_NORMAL;

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~方法~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	/**
	 * 注销用户
	 */
	public static void logOutUser() {
		// Once userSimpleInfo is null, isOnLine returns false; the cache clears that follow drop
		// data loaded for that user.
		theKey = null;
		userSimpleInfo = null;
		userDetailedInfo = null;
		clearStorePersonMessageData();
		clearStorePersonDynamicData();
	}

	/**
	 * 标识当前状态
	 * 
	 * @return true 为当前处于在线状态
	 */
	public static boolean isOnLine() {
		// A null user gives false and a uid of "" gives false, but a uid of null gives true,
		// because "".equals(null) is false.
		return userSimpleInfo != null && !"".equals(userSimpleInfo.getUid());
	}
	
	/**
	 * 标识 他人空间的关注状态是否发生改变
	 */
	public static boolean isRecentOtherRelationChanged = false;
	/**
	 * The field and this getter share a name, which Java allows; the flag stays set until a caller
	 * sets it back.
	 */
	public static boolean isRecentOtherRelationChanged(){
		return isRecentOtherRelationChanged;
	}
	public static void setRecentOtherRelationChanged(boolean isChanged){
		isRecentOtherRelationChanged = isChanged;
	}


	/**
	 * 清理存储在本地的用户相关信息
	 */
	public static void clearStorePersonMessageData(){
		// Drops the topic cache and its page index together, so a later load starts again from
		// index 0.
		FRAGMENT_TOPIC_DATA =null;
		TopicPageCurrentIndex = 0;
		LogUtil.e("GloableParams", "release source ======= ===== ==  = ==");
		// Sets both comment and reply lists to null; any code still holding one of those lists
		// keeps its own reference.
		PageData.clear();
	}

	/**
	 * 清理存储在本地的用户动态相关信息
	 */
	public static void clearStorePersonDynamicData(){
		// Sets the mention, all-activity and friend-activity caches to null.
		activityCallMeInfo = null;
		activityInfo = null;
		activityFriendInfo = null;
	}

	/**
	 * 更新用户的本地缓存数据
	 * @param personalHomeBean
	 */
	public static void updateUserInfoCache(PersonalHomeBean personalHomeBean){
		// userDetailedInfo is replaced even when userSimpleInfo is null; when userSimpleInfo is
		// present, a null argument throws NullPointerException on the first getter.
		userDetailedInfo = personalHomeBean;
		if(userSimpleInfo != null) {
			userSimpleInfo.setCourse(personalHomeBean.getCourse());
			userSimpleInfo.setFollow(personalHomeBean.getFollow());
			userSimpleInfo.setFans(personalHomeBean.getFans());
			userSimpleInfo.setFace_pic(personalHomeBean.getFace_pic());
		}
	}

	/**
	 * 分页数据缓存
	 */
	public static class PageData {
		/**
		 * 缓存评论
		 */
		public static List<CommentBean> PAGE_COMMENT_BEANS = null;
		/**
		 * 缓存回复
		 */
		public static List<CommentBean> PAGE_REPLY_BEANS = null;

		/**
		 * Assigns null rather than emptying the lists, so readers must check for null before
		 * iterating.
		 */
		public static void clear(){
			PAGE_COMMENT_BEANS = null;
			PAGE_REPLY_BEANS = null;
		}
	}


}
