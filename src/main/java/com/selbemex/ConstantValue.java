/*
 * Holds the app's shared constants: server endpoint URLs, integer codes and the string keys used
 * in intents, broadcasts and statistics. Every endpoint except LOTTERY_URI is built by appending a
 * query string to address, so changing address moves all of those endpoints together. Each
 * concatenation joins two constants, so the compiler computes the result and copies it into every
 * class that reads it, which then must be recompiled after a change. Interface fields are
 * implicitly public static final. The nested classes only group related keys, apart from
 * DeviceInfo, whose fields are writable shared state.
 */
package com.selbemex;

/**
 * 程序中的常量池
 */
public interface ConstantValue {
	
	/**
	 * 主页域名
	 */
	public static final String address = "http://www.craftapp.example/index.php?";
	/**
	 * 精选首页网址
	 */
	public static final String URL_CRAFTER_FEATURED = address + "m=Mob_index";
	
	/**
	 * 精选首页视频课程筛选网址
	 */
	public static final String URL_CRAFTER_COURSE_SIFT = address + "m=Mob_data&a=course_list";

	/**
	 * 个人动态列表
	 */
	public static final String URL_CRAFTER_ACTIVITY_ALL = address + "m=Mob_User&a=dynamic";
	/**
	 * 个人关注网址
	 */
	public static final String URL_CRAFTER_USER_ATTENT = address + "m=Mob_User&a=follow";
	/**
	 * 个人粉丝网址
	 */
	public static final String URL_CRAFTER_USER_FANS = address + "m=Mob_User&a=fans";
	/**
	 * 个人收藏网址
	 */
	public static final String URL_CRAFTER_USER_COLLECT = address + "m=Mob_User&a=collect";
	/**
	 * 个人发布网址
	 */
	public static final String URL_CRAFTER_USER_PUBLISHED = address + "m=Mob_User&a=course";
	/**
	 * 个人草稿箱网址
	 */
	public static final String URL_CRAFTER_USER_DRAFT = address + "m=Mob_User&a=draft";

	/**
	 * 个人动态好友列表
	 */
	public static final String URL_CRAFTER_ACTIVITY_FRIENDS = address + "m=Mob_User&a=friends";
	
	/**
	 * 动态提及Me
	 */
	public static final String URL_CRAFTER_ACTIVITY_CALLME = address + "m=Mob_notice&a=tome";

	/**
	 * Model and task ids for guide editing and creation; they are unrelated numbers, and the draft
	 * and publish edit tasks differ by one, so callers must compare them exactly.
	 */
	public static final int MODEL_ALTER_GUIDE = 1262;
	public static final int TASK_EDIT_DRAFT_GUIDE = 9467;
	public static final int TASK_EDIT_PUBLISH_GUIDE = 9466;
	
	public static final int MODEL_CREATE_GUIDE = 1562;
	public static final int TASK_CREATE_GUIDE = 9645;
	/**
	 * Text for the logged-out state; any comparison against it must match these exact characters.
	 */
	public static final String MARK_NO_LOGIN = "未登录";
	public static final String KEY_PREFIX = "your_key_prefix";
	public static final String KEY_SUFFIX = "your_key_suffix";
	
	
	/**
	 * Statistics event names; the text itself is the identifier, spelling included, so a change
	 * makes a new event name.
	 */
	public static final String STATIS_APPSHARE_LOAD = "AppShareLoad";
	public static final String STATIS_APP_UPDATE_START = "crafter4Android_updatet_start";
	public static final String STATIS_APP_UPDATE_COMPLETE = "crafter4Android_updatet_complete";
	

	/**
	 * Module codes run from 0 to 7 with no gaps; a new module continuing the sequence would take
	 * 8.
	 */
	public static final int MODULE_USER = 0;
	public static final int MODULE_FEATURED = 1;
	public static final int MODULE_GUIDE = 2;
	public static final int MODULE_NOTIFICATION = 3;
	public static final int MODULE_ACTIVITY = 4;
	public static final int MODULE_PUBLISH_WORK = 5;
	public static final int MODULE_PUBLISH_GUIDE = 6;
	public static final int MODULE_APPS = 7;


	/**
	 * Holds the single intent key for the private message module, with the value "userId".
	 */
	public static class IntentKey {
		/**
		 * 私信模块的USERID
		 */
		public static final String USERID_FOR_DIALOG = "userId";
	}

	/**
	 * Extra names passed between screens; sender and receiver must use the same constant, whose
	 * value keeps the "signatrue" spelling exactly.
	 */
	public static class IntentExtraKey {
		public static final String EXTRA_USERNAME = "username";
		public static final String EXTRA_SIGNATRUE = "signatrue";
		public static final String EXTRA_GENDER = "gender";
		public static final String EXTRA_REGION_COUNTRY = "country";
		public static final String EXTRA_REGION_PROVINCE = "province";
		public static final String EXTRA_REGION_CITY = "city";
		/**
		 * These two keys carry the list positions chosen for country and province, while the three
		 * keys above carry the region values themselves.
		 */
		public static final String EXTRA_SELECT_POSITION_COUNTRY = "position_country";
		public static final String EXTRA_SELECT_POSITION_PROVINCE = "position_province";
		public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
		public static final String EXTRA_FROM_NOTIFICATION = "notification_from_notification";

	}
	
	/**
	 * Notification type codes run from 0 to 3 with no gaps.
	 */
	public static class NotificationType {
		/**
		 * 0表示消息
		 */
		public static final int NOTIFICATION_TYPE_MSG = 0;
		/**
		 * 1表示赞
		 */
		public static final int NOTIFICATION_TYPE_LIKE = 1;
		/**
		 * 2表示评论
		 */
		public static final int NOTIFICATION_TYPE_COMMENT = 2;
		/**
		 * 3表示回复
		 */
		public static final int NOTIFICATION_TYPE_REPLY = 3;
	}

	/**
	 * Three distinct request codes, 101 to 103, let one result handler tell the country, province
	 * and city choices apart.
	 */
	public static class ReqCodeForActivity {
		public static final int REQ_COUNTRY = 101;
		public static final int REQ_PROVINCE = 102;
		public static final int REQ_CITY = 103;
	}

	public static class WSCErrorCode {
		/**
		 * 1000为默认错误码
		 */
		public static final int DEFAULT_ERROR = 1000;
		/**
		 * The no-network code comes right after the default error code 1000, so the two stay
		 * distinct.
		 */
		public static final int NO_NETWORK = 1001;
	}

	/**
	 * Unlike the other members these fields are not final: they start at 0 and keep that value
	 * until some code assigns the screen size, so a reader that runs earlier gets 0.
	 */
	public static class DeviceInfo {
		public static int DEVICE_WIDTH = 0;
		public static int DEVICE_HEIGHT = 0;
	}
	
	public static final String SOURCE = "ivr";
	
	/**
	 * 广播Action
	 */
	public static class BroadCastAction {
		/**
		 * Broadcast action names are prefixed with the package name; a sender and its receiver's
		 * filter must use the identical string, and matching is case-sensitive.
		 */
		public static final String LOGIN_ACTION = "com.selbemex.BroadCastAction.LOGIN_ACTION";
		/**
		 * 推送消息Action
		 */
		public static final String GETUI_ACTION = "com.selbemex.BroadCastAction.GETUI_ACTION";
		public static final String LOGOUT_ACTION = "com.selbemex.BroadCastAction.LOGOUT_ACTION";
		public static final String UPDATE_LETTERS_ACTION = "com.selbemex.BroadCastAction.LETTERS_DATA_UPDATE";
		/**
		 * 用户基本信息更改Action
		 */
		public static final String USERINFO_UPDATE = "com.selbemex.BroadCastAction.USERINFO_UPDATE";
		/**
		 * 用户基本信息更改Action（左侧菜单）
		 */
		public static final String USERINFO_UPDATE_LEFTMENU = "com.selbemex.BroadCastAction.USERINFO_UPDATE_LEFTMENU";
	}
	
	/**
	 * Intent 中参数的Action
	 */
	public static class IntentAction {
		/**
		 * Package-prefixed strings that name values carried in intents: topic title, topic id,
		 * title and a URL.
		 */
		public static final String ACTION_TOPIC_TITLE = "com.selbemex.IntentAction.ACTION_TOPIC_TITLE";
		public static final String ACTION_TOPIC_ID = "com.selbemex.IntentAction.ACTION_TOPIC_ID";
		public static final String ACTION_TITLE = "com.selbemex.IntentAction.ACTION_TITLE";
		public static final String ACTION_CURSOR_URL = "com.selbemex.IntentAction.ACTION_CURSOR_URL";
		
	}


	/**
	 * action广播关闭 页面
	 */
	public static final String ACTION_ACTIVITY_FINISH = "COM.WOWSAI.CRAFTER4ANDROID.ACTIVITY";


	/**
	 * 出现错误监听
	 */
	public static final String NEED_FIX_ERROE = "NEED_FIX_ERROE";

	/**
	 * 网络不给力
	 */
	public static final String NET_NOT_GOOD = "出错了亲^_^...";

	/**
	 * 没有网络请设置
	 */
	public static final String NET_OUT_NOTIFY = "当前没有网络,请设置...";

	/**
	 * 延迟访问网络
	 */
	public static final int DELAY_ACCESS_NET = 550;
	
	/**
	 * 启动页信息
	 */
	public static final String URL_CRAFTER_START_LOGO = address + "m=Mob_data&a=start";

	/**
	 * 上传手机信息
	 */
	public static final String URL_CRAFTER_PHONEINFO_UP = address + "m=Mob_index&a=saveInfo";


	/**
	 * 退出登录
	 */
	public static final String URL_CRAFTER_LOGOUT = address + "m=Mob_member&a=loginOut";

	/**
	 * 登陆
	 */
	public static final String URL_CRAFTER_LOGIN_NEW = address + "m=Mob_member&a=cookielogin";

	/**
	 * 注册
	 */
	public static final String URL_CRAFTER_REGIST = address + "m=Mob_member&a=register";
	
	/**
	 * 上传头像
	 */
	public static final String URL_CRAFTER_UPLOAD_HEADIMAGE = address + "m=Mob_member&a=upload";
	/**
	 * 第三方登陆
	 */
	public static final String URL_CRAFTER_LOGIN_UNITE = address + "m=Mob_member&a=OAuth";


	/**
	 * 第三方好友
	 */
	public static final String URL_CRAFTER_USER_PLATFORM_FRIENDS = address + "m=Mob_member&a=adf";

	/**
	 * 修改用户信息
	 */
	public static final String URL_CRAFTER_UPDATE_USERINFO = address + "m=Mob_member&a=passport";

	/**
	 * 修改用户地区
	 */
	public static final String URL_CRAFTER_MODIFY_REGION = address + "m=Mob_member&a=saveregion";

	/**
	 * 获取用户地区信息
	 */
	public static final String URL_CRAFTER_REGION_LIST = address + "m=Mob_member&a=region";

	/**
	 * 获取用户信息
	 */
	public static final String URL_CRAFTER_USER_UPDATE = address + "m=Mob_member&a=myinfo";

	/**
	 * 个人主页背景
	 */
	public static final String URL_CRAFTER_PERSONAL_HOME_BG = address + "m=Mob_member&a=bg";
	/**
	 * 修改密码
	 */
	public static final String URL_CRAFTER_CHANGE_PASS = address + "m=Mob_member&a=changepass";
	/**
	 * Login binding step request, under the member module like the other account requests.
	 */
	public static final String URL_CRAFTER_LOGIN_BINDING = address + "m=Mob_member&a=step";
	/**
	 * The notification list is read through the user module, while the constant below it points at
	 * the bindAndroid action of the member module.
	 */
	public static final String URL_CRAFTER_NOTIFICATION = address +"m=Mob_User&a=notice";
	/**
	 * Despite the UPDATE in its name, the request behind this constant is the member module's
	 * bindAndroid action.
	 */
	public static final String URL_CRAFTER_NOTIFICATION_UPDATE =
			address + "m=Mob_member&a=bindAndroid";

	/**
	 * 推荐应用
	 */
	public static final String URL_CRAFTER_APPS_SHARE = address + "m=Mob_member&a=otherApp";

	/**
	 * Comment, reply and message notices all come from the notice module, each chosen by its "a"
	 * parameter.
	 */
	public static final String URL_CRAFTER_COMMENT_ADDRESS = address + "m=Mob_notice&a=comment";
	public static final String URL_CRAFTER_REPLY_ADDRESS = address + "m=Mob_notice&a=reply";
	public static final String URL_CRAFTER_MSG_ADDRESS = address +"m=Mob_notice&a=note";

	/**
	 * These two constants hold the same string but are separate fields; neither names an "a"
	 * action, so any parameter appended to them must begin with "&".
	 */
	public static final String URL_PERSONAL_HOME = address + "m=Mob_User";
	public static final String URL_CRAFTER_USER = address + "m=Mob_User";

	/**
	 * Guide creation requests from here to the delete-step action all go to the handmade module:
	 * tag, category, publish, save draft, material, tools, delete, step batch upload, cover upload
	 * and step deletion.
	 */
	public static final String URL_CRAFTER_CREATE_GUIDE_GET_TAG = address + "m=Mob_handmade&a=course_label";
	public static final String URL_CRAFTER_CREATE_GUIDE_GET_CATEGORY = address + "m=Mob_handmade&a=course_cate";
	public static final String URL_CRAFTER_CREATE_GUIDE_PUBLISH = address + "m=Mob_handmade&a=release";
	public static final String URL_CRAFTER_CREATE_GUIDE_SAVE_DRAFT = address + "m=Mob_handmade&a=save";
	public static final String URL_CRAFTER_CREATE_GUIDE_MATERIAL = address + "m=Mob_handmade&a=course_material";
	public static final String URL_CRAFTER_CREATE_GUIDE_TOOLS = address + "m=Mob_handmade&a=course_tools";
	public static final String URL_PERSONAL_COURSE_DELETE = address +"m=Mob_handmade&a=delete";
	public static final String URL_CRAFTER_CREATE_GUIDE_UPSTEP = address +"m=Mob_handmade&a=batch";
	/**
	 * A second batch step upload action, batch_new, sits alongside batch; the two constants point
	 * at different server actions.
	 */
	public static final String URL_CRAFTER_CREATE_GUIDE_UPSTEP_NEW = address +"m=Mob_handmade&a=batch_new";
	public static final String URL_CRAFTER_CREATE_GUIDE_UPCOVER = address +"m=Mob_handmade&a=upload";
	public static final String URL_CRAFTER_CREATE_GUIDE_DELETESTEP = address +"m=Mob_handmade&a=delete_step";


	/**
	 * The base dialog list comes from the user module, while the newer message list and the system
	 * messages come from the notice module.
	 */
	public static final String URL_CRAFTER_DIALOG = address + "m=Mob_User&a=dialogue";
	public static final String URL_CRAFTER_DIALOG_NEW = address + "m=Mob_notice&a=message";
	public static final String URL_CRAFTER_DIALOG_SYSTEM = address + "m=Mob_notice&a=systems";

	/**
	 * Sending a private message uses the user module's setmsg action.
	 */
	public static final String URL_CRAFTER_DIALOG_SEND = address + "m=Mob_User&a=setmsg";

	public static final String URL_CRAFTER_SEARCH_USER = address + "m=Mob_User&a=search";

	/**
	 * Guide actions in the course module: follow, collect, cancel collect, like, comment list and
	 * add comment, each chosen by its "a" parameter.
	 */
	public static final String URL_CRAFTER_GUIDE_ATTENT = address + "m=Mob_course&a=add_guan";
	public static final String URL_CRAFTER_GUIDE_COLLECT = address + "m=Mob_course&a=collect";
	public static final String URL_CRAFTER_USER_COLLECT_CANCEL = address + "m=Mob_course&a=CancelCollect";
	public static final String URL_CRAFTER_GUIDE_LAUD = address + "m=Mob_course&a=laud";
	public static final String URL_CRAFTER_GUIDE_COMMON = address + "m=Mob_course&a=comment_list";
	public static final String URL_CRAFTER_GUIDE_COMMENT = address + "m=Mob_course&a=add_comment";
	/**
	 * The category and guide content constants name only a module and no "a" action, so callers
	 * add their own parameters after "&".
	 */
	public static final String URL_CRAFTER_GUIDE_CATE = address + "m=Mob_cate";
	/**
	 * The newer category request uses the data module rather than the category module.
	 */
	public static final String URL_CRAFTER_GUIDE_CATE_NEW = address + "m=Mob_data&a=cate";
	public static final String URL_CRAFTER_GUIDE_CONTENT =  address + "m=Mob_course";
	/**
	 * Creating and editing a guide go to separate handmade actions, add and edit.
	 */
	public static final String URL_CRAFTER_CREATE_GUIDE = address + "m=Mob_handmade&a=add";
	public static final String URL_CRAFTER_EDIT_GUIDE = address + "m=Mob_handmade&a=edit";
	public static final String URL_CRAFTER_THEME_CATE = address + "m=Mob_cate&a=option_list";
	public static final String URL_CRAFTER_SEARCH_GUIDES = address + "m=Mob_course&a=search";
	public static final String URL_CRAFTER_CREATE_GUIDE_CLASSIFY = address + "m=Mob_handmade&a=gcate";
	public static final String URL_CRAFTER_GUIDE_LIST = address + "m=Mob_cate&a=course_list";
	/**
	 * 首页广告地址
	 */
	public static final String URL_CRAFTER_HOME_ADDRESS = address + "m=Mob_data&a=home";
	/**
	 * 热门推荐标签
	 */
	public static final String URL_CRAFTER_RANKING_ADDRESS = address + "m=Mob_data&a=top";
	/**
	 * 热门推荐最热  全部 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPHOT_ALL_ADDRESS = address + "m=Mob_data&a=tophot&id=a";
	/**
	 * 热门推荐最热  周 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPHOT_WEEK_ADDRESS = address + "m=Mob_data&a=tophot&id=w";
	/**
	 * 热门推荐最热  月 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPHOT_MONTH_ADDRESS = address + "m=Mob_data&a=tophot&id=m";
	/**
	 * 热门推荐最新 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPNEW_ADDRESS = address + "m=Mob_data&a=topnew";
	/**
	 * 热门推荐最人气  全部 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPREN_ALL_ADDRESS = address + "m=Mob_data&a=topren&id=a";
	/**
	 * 热门推荐最人气  周 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPREN_WEEK_ADDRESS = address + "m=Mob_data&a=topren&id=w";
	/**
	 * 热门推荐最人气  月 地址
	 */
	public static final String URL_CRAFTER_RANKING_TOPREN_MONTH_ADDRESS = address + "m=Mob_data&a=topren&id=m";
	/**
	 * 话题广告
	 */
	public static final String URL_CRAFTER_TOPIC_ADDRESS = address + "m=Mob_data&a=topic";

	/**
	 * 收藏课程的缓存Key
	 */
	public static final String COLLECT_GUIDE_KEY = "collectGuides";

	/**
	 * 加密方式
	 */
	public static final String COMPRESS = "DES";
	/**
	 * Not built on address, so changing the base address leaves this endpoint unchanged.
	 */
	public static final String LOTTERY_URI = "http://10.0.2.2:8080/ZCWService/Entrance";
	public static final String DES_PASSWORD = "YOUR_DES_KEY_HEX";

	/**
	 * 字符编码
	 */
	public static final String ENCODING = "utf-8";

	/**
	 * 加密向量
	 */
	public static final String IV = "YOUR_IV_16_CHARS";

	/**
	 * qq登录 应用编号
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 创建教程的信息页索引
	 */
	public static final int CREATE_GUIDE_INFOINDEX_HOME = 0;
	/**
	 * Create-guide page indices 0, 1000, 10001 and 10002 do not overlap the editing range 2000 to
	 * 2006, so one handler can tell a creation page from an editing page.
	 */
	public static final int CREATE_GUIDE_INFOINDEX_TOOLSINFO = 1000;
	public static final int CREATE_GUIDE_INFOINDEX_MATERIAINFO = 10001;
	public static final int CREATE_GUIDE_INFOINDEX_COVERINFO = 10002;

	/**
	 * 编辑教程中各部分的信息页索引
	 */
	public static final int CREATEING_GUIDE_INFOINDEX_HOME = 2000;
	/**
	 * Editing page indices follow HOME at 2000 and run without gaps from 2001 to 2006.
	 */
	public static final int CREATEING_GUIDE_INFOINDEX_MATERIAINFO = 2001;
	public static final int CREATEING_GUIDE_INFOINDEX_TOOLSINFO = 2002;
	public static final int CREATEING_GUIDE_INFOINDEX_STEPSINFO_PICS = 2003;
	public static final int CREATEING_GUIDE_INFOINDEX_STEPSINFO_DES = 2004;
	public static final int CREATEING_GUIDE_INFOINDEX_PUBLISHE = 2005;
	public static final int CREATEING_GUIDE_INFOINDEX_OTHERINFO = 2006;

	/**
	 * Guide creation module codes run from 600 to 604 with no gaps; the show code below stands
	 * apart at 5114.
	 */
	public static final int MODULE_CREATE_GUIDE_HOME = 600;
	public static final int MODULE_CREATE_GUIDE_TABLOID = 601;
	public static final int MODULE_CREATE_GUIDE_COVER = 602;
	public static final int MODULE_CREATE_GUIDE_CLASSIFY = 603;
	public static final int MODULE_CREATE_GUIDE_TAG = 604;

	public static final int MODULE_CREATE_GUIDE_SHOW = 5114;

	/**
	 * 登录类型
	 */
	public static final int TYPE_LOGIN_NO = 99;
	/**
	 * Login types run from 99 to 105 with no gaps; GloableParams.loginType starts at
	 * TYPE_LOGIN_NORMAL, which is 104.
	 */
	public static final int TYPE_LOGIN_SINA = 100;
	public static final int TYPE_LOGIN_TENCENT = 101;
	public static final int TYPE_LOGIN_QQ = 102;
	public static final int TYPE_LOGIN_DOUBAN = 103;
	public static final int TYPE_LOGIN_NORMAL = 104;
	public static final int TYPE_LOGIN_UNKNOWN = 105;

	/**
	 * 精选页 线程名称
	 */
	public static final String THREAD_NAME_FEATURED_FRAGMENT = "thread_featured_fragmet";
	/**
	 * 动态页 线程名称
	 */
	public static final String THREAD_NAME_ACTIVITY_FRAGMENT = "thread_activity_fragmet";
	/**
	 * 指南页 线程名称
	 */
	public static final String THREAD_NAME_GUIDE_FRAGMENT = "thread_guide_fragmet";
	/**
	 * 通知页 线程名称
	 */
	public static final String THREAD_NAME_NOTIFICATION_FRAGMENT = "thread_notification_fragmet";
	/**
	 * 个人页 线程名称
	 */
	public static final String THREAD_NAME_ME_FRAGMENT = "thread_me_fragmet";
	/**
	 * 主题页 线程名称
	 */
	public static final String THREAD_NAME_THEME_FRAGMENT = "thread_theme_fragmet";
	/**
	 * 主题菜单页 线程名称
	 */
	public static final String THREAD_NAME_THEME_MENU_FRAGMENT = "thread_theme_menu_fragmet";
	/**
	 * 应用分享 线程名称
	 */
	public static final String THREAD_NAME_APP_SHARE = "thread_app_share";
}
