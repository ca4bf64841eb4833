package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's SHARE_MEDIA: the platforms the app names.
 */
public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE, QZONE, QQ, TENCENT, RENREN, DOUBAN, EMAIL, SMS
}
