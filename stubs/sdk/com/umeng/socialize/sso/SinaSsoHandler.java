package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/**
 * Stand-in for the share SDK's SinaSsoHandler: Sina Weibo single sign-on, request code 1101.
 */
public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(1101);
	}
}
