package com.umeng.socialize.controller;

/**
 * Stand-in for the share SDK's UMServiceFactory: hands out the stand-in service, a new one for each call.
 */
public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new LocalSocialService();
	}
}
