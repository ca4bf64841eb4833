package com.umeng.socialize.controller;

/**
 * Stand-in for the share SDK's RequestType: the kind of service asked of UMServiceFactory.
 */
public enum RequestType {
	SOCIAL
}
