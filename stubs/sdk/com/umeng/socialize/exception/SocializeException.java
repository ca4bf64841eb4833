package com.umeng.socialize.exception;

/**
 * Stand-in for the share SDK's SocializeException: the error type of a failed sign-in; the stand-in service never
 * fails, so it is only named in the app's listener.
 */
public class SocializeException extends Exception {
}
