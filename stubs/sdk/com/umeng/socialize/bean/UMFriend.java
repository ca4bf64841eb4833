package com.umeng.socialize.bean;

/**
 * Stand-in for the share SDK's UMFriend: one friend on a platform, its id and name.
 */
public class UMFriend {

	private final String fid;
	private final String name;

	public UMFriend(String fid, String name) {
		this.fid = fid;
		this.name = name;
	}

	public String getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}
}
