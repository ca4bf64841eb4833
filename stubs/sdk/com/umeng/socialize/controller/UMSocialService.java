/*
 * In this stub, UMServiceFactory hands out LocalSocialService, so every listener finishes before
 * the call returns, unlike the real service, which answers later.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the share SDK's UMSocialService: sharing and third-party sign-in, as the app calls them.
 * LocalSocialService is the implementation.
 */
public interface UMSocialService {

	SocializeConfig getConfig();

	void setShareContent(String content);

	void setShareMedia(UMImage media);

	void openShare(Activity activity, boolean forceLogin);

	void openUserCenter(Context context, int options);

	void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	void follow(Context context, SHARE_MEDIA platform, SocializeListeners.MulStatusListener listener, String... uids);

	void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener);

	void getFriends(Activity activity, SocializeListeners.FetchFriendsListener listener, SHARE_MEDIA platform);
}
