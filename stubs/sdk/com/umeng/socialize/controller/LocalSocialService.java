package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the share SDK's service: no platform is reached. Every call answers at once, on the caller's
 * thread, calling the listener as the service would: onStart first, then onComplete with status 200.
 * <p>
 * Ids, with P the platform's name in lower case (sina, tencent, qq, douban, ...):
 * the signed-in account is uid "P_10001", screen_name "P_user", gender "1";
 * its friends are fid "P_10002", "P_10003", "P_10004", named "P_friend_2", "P_friend_3", "P_friend_4".
 * The backend stand-in seeds users bound to these ids so the friend list maps to accounts.
 * Sharing and the account centre have no screen here: they show a Toast.
 */
public class LocalSocialService implements UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity = new SocializeEntity();
	private String shareContent;
	private UMImage shareMedia;

	private static String prefix(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.ROOT);
	}

	@Override
	public SocializeConfig getConfig() {
		return config;
	}

	@Override
	public void setShareContent(String content) {
		shareContent = content;
	}

	@Override
	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	@Override
	public void openShare(Activity activity, boolean forceLogin) {
		Toast.makeText(activity, "此处不能分享：" + shareContent, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void openUserCenter(Context context, int options) {
		Toast.makeText(context, "此处没有帐号中心", Toast.LENGTH_SHORT).show();
	}

	/** Signs in at once: the platform counts as authorized until deleteOauth. */
	@Override
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		UMInfoAgent.OAUTHED.add(platform);
		Bundle value = new Bundle();
		value.putString("uid", prefix(platform) + "_10001");
		listener.onComplete(value, platform);
	}

	@Override
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		String p = prefix(platform);
		Map<String, Object> info = new HashMap<>();
		info.put("uid", p + "_10001");
		info.put("screen_name", p + "_user");
		info.put("gender", "1");
		info.put("profile_image_url", "http://www.crafts.example/face/" + p + "_10001.png");
		listener.onComplete(200, info);
	}

	@Override
	public void follow(Context context, SHARE_MEDIA platform, SocializeListeners.MulStatusListener listener, String... uids) {
		listener.onStart();
		// The uids are ignored and nothing is followed; the empty MultiStatus holds no per-account
		// result.
		listener.onComplete(new MultiStatus(), 200, entity);
	}

	@Override
	public void deleteOauth(Context context, SHARE_MEDIA platform, SocializeListeners.SocializeClientListener listener) {
		listener.onStart();
		UMInfoAgent.OAUTHED.remove(platform);
		listener.onComplete(200, entity);
	}

	@Override
	public void getFriends(Activity activity, SocializeListeners.FetchFriendsListener listener, SHARE_MEDIA platform) {
		listener.onStart();
		String p = prefix(platform);
		List<UMFriend> friends = new ArrayList<>();
		for (int i = 2; i <= 4; i++) {
			friends.add(new UMFriend(p + "_1000" + i, p + "_friend_" + i));
		}
		listener.onComplete(200, friends);
	}
}
