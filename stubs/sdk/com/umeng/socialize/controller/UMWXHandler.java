package com.umeng.socialize.controller;

/**
 * Stand-in for the share SDK's UMWXHandler: the WeChat-moments share settings; there is no share panel here, so
 * the title is accepted and not shown.
 */
public class UMWXHandler {

	public void setCircleTitle(String title) {
	}
}
