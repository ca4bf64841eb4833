package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's SocializeEntity: the service's state object handed to callbacks; the app never
 * reads it, so it carries nothing.
 */
public class SocializeEntity {
}
