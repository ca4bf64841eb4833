package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the share SDK's TencentWBSsoHandler: Tencent Weibo single sign-on, request code 1102.
 */
public class TencentWBSsoHandler extends UMSsoHandler {

	public TencentWBSsoHandler() {
		super(1102);
	}
}
