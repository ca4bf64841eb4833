package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for the share SDK's UMInfoAgent: tells whether a platform is signed in, that is, whether
 * doOauthVerify completed for it and deleteOauth has not been called since (kept for the whole process).
 */
public class UMInfoAgent {

	static final Set<SHARE_MEDIA> OAUTHED = EnumSet.noneOf(SHARE_MEDIA.class);

	public static boolean isOauthed(Context context, SHARE_MEDIA platform) {
		return OAUTHED.contains(platform);
	}
}
