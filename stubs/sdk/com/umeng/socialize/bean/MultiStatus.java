package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's MultiStatus: the per-account result of a follow; the app only receives it in a
 * callback, so it carries nothing.
 */
public class MultiStatus {
}
