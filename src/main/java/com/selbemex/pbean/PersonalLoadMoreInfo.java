/*
 * Plain data holder for a load-more entry: a loading URL, an integer loadDateType and status, and
 * four optional strings (id, loadDateTypeName, lid, num). The three-argument constructor fills
 * only the URL, type and status. The seven-argument constructor fills every field. All fields can
 * be changed later through setters.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class PersonalLoadMoreInfo extends BaseBean {
	private String loadingUrl;
	private int loadDateType;
	private int status;
	
	/**
	 * The four string fields stay null with this constructor until their setters are called.
	 */
	public PersonalLoadMoreInfo(String loadingUrl, int loadDateType,
			int status) {
		super();
		this.loadingUrl = loadingUrl;
		this.loadDateType = loadDateType;
		this.status = status;
	}
	public PersonalLoadMoreInfo(String loadingUrl, int loadDateType,
			int status, String id, String loadDateTypeName, String lid,
			String num) {
		super();
		this.loadingUrl = loadingUrl;
		this.loadDateType = loadDateType;
		this.status = status;
		this.id = id;
		this.loadDateTypeName = loadDateTypeName;
		this.lid = lid;
		this.num = num;
	}
	/**
	 * These are declared after the constructors, but without initializers they are still null
	 * before any constructor body runs, so ordering has no effect.
	 */
	private String id;
	private String loadDateTypeName;
	private String lid;
	private String num;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLoadDateTypeName() {
		return loadDateTypeName;
	}
	public void setLoadDateTypeName(String loadDateTypeName) {
		this.loadDateTypeName = loadDateTypeName;
	}
	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getLoadingUrl() {
		return loadingUrl;
	}
	public void setLoadingUrl(String loadingUrl) {
		this.loadingUrl = loadingUrl;
	}
	public int getLoadDateType() {
		return loadDateType;
	}
	public void setLoadDateType(int loadDateType) {
		this.loadDateType = loadDateType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	@Override
	public String toString() {
		// Null strings print as the text "null", so this output cannot tell a missing id from an
		// id literally set to "null".
		return "PersonalLoadMoreInfo [loadingUrl=" + loadingUrl
				+ ", loadDateType=" + loadDateType + ", status=" + status
				+ ", id=" + id + ", loadDateTypeName=" + loadDateTypeName
				+ ", lid=" + lid + ", num=" + num + "]";
	}

}
