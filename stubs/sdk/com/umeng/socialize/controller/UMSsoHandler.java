package com.umeng.socialize.controller;

import android.content.Intent;

/**
 * Stand-in for the share SDK's UMSsoHandler: a platform's single-sign-on handler, found again by the activity
 * request code it uses. Sign-in completes at once in the stand-in service, so no result is ever pending.
 */
public class UMSsoHandler {

	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/** Takes the sign-in activity's result; there is none to take here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
