package com.umeng.socialize.bean;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the share SDK's SocializeConfig: keeps the SSO handlers by request code; the share-panel
 * settings (platforms, order, follows, toasts) are accepted and have no effect, as there is no share panel.
 */
public class SocializeConfig {

	private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<>();

	/** The platform picked in the share panel; there is no panel here, so none is ever picked. */
	public static SHARE_MEDIA getSelectedPlatfrom() {
		return null;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getRequestCode(), handler);
	}

	/** The handler set for this activity request code, or null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandlers.get(requestCode);
	}

	public void supportWXPlatform(Activity activity, String appId, String contentUrl) {
	}

	public UMWXHandler supportWXCirclePlatform(Activity activity, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Activity activity, String contentUrl) {
	}

	public void setPlatformOrder(SHARE_MEDIA... platforms) {
	}

	public void removePlatform(SHARE_MEDIA platform) {
	}

	public void openToast() {
	}

	public void addFollow(SHARE_MEDIA platform, String uid) {
	}

	public void setOauthDialogFollowListener(SocializeListeners.MulStatusListener listener) {
	}
}
