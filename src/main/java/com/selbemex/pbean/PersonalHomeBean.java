/*
 * Gathers a user's personal home page data: five nested frames for drafts, courses, collections,
 * fans and follows, plus String fields for identity, profile text, pictures, a message and several
 * tallies. Each field is a plain value with its own accessor. Only the default constructor exists,
 * so every field starts null. toString joins all fields into one line, with the String fields
 * first and the nested frames after.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class PersonalHomeBean extends BaseBean {

	/**
	 * These frame objects are separate from the like-named Strings below, such as draft and
	 * course; setting one never updates the other.
	 */
	private PersonalDraftCourseFrame draftData;
	private PersonalCourseFrame courseData;
	private PersonalCollectFrame collectData;
	/**
	 * fanData and followData share one type, so mixing up setFanData and setFollowData compiles
	 * but swaps the fans and follows content.
	 */
	private PersonalFansFollowFrame fanData;
	private PersonalFansFollowFrame followData;
	
	private String collect;
	private String _id;
	private String draft;
	private String msg_count;
	private String course;
	private String follow;
	private String fans;
	private String uid;
	private String gender;
	private String region_name;
	private String uname;
	private String relation;
	private String des;
	private String face_pic;
	private String bg_pic;
	private String msg;

	/**
	 * Builds the text by string concatenation, which prints "null" for unset fields and calls
	 * toString on each nested frame. The output order differs from the declaration order, with the
	 * five frames last.
	 */
	@Override
	public String toString() {
		return "PersonalHomeBean [collect=" + collect + ", _id=" + _id + ", draft=" + draft + ", msg_count=" + msg_count
				+ ", course=" + course + ", follow=" + follow + ", fans=" + fans + ", uid=" + uid + ", gender="
				+ gender + ", region_name=" + region_name + ", uname=" + uname + ", relation=" + relation + ", des="
				+ des + ", face_pic=" + face_pic + ", bg_pic=" + bg_pic + ", msg=" + msg + ", draftData=" + draftData
				+ ", courseData=" + courseData + ", collectData=" + collectData + ", fanData=" + fanData
				+ ", followData=" + followData + "]";
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getDraft() {
		return draft;
	}

	public void setDraft(String draft) {
		this.draft = draft;
	}

	public String getMsg_count() {
		return msg_count;
	}

	public void setMsg_count(String msg_count) {
		this.msg_count = msg_count;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	/**
	 * uid and _id are separate fields; nothing here links, compares or derives one from the other.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getFace_pic() {
		return face_pic;
	}

	public void setFace_pic(String face_pic) {
		this.face_pic = face_pic;
	}

	public String getBg_pic() {
		return bg_pic;
	}

	public void setBg_pic(String bg_pic) {
		this.bg_pic = bg_pic;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public PersonalDraftCourseFrame getDraftData() {
		return draftData;
	}

	public void setDraftData(PersonalDraftCourseFrame draftData) {
		this.draftData = draftData;
	}

	public PersonalCourseFrame getCourseData() {
		return courseData;
	}

	public void setCourseData(PersonalCourseFrame courseData) {
		this.courseData = courseData;
	}

	public PersonalCollectFrame getCollectData() {
		return collectData;
	}

	public void setCollectData(PersonalCollectFrame collectData) {
		this.collectData = collectData;
	}

	public PersonalFansFollowFrame getFanData() {
		return fanData;
	}

	public void setFanData(PersonalFansFollowFrame fanData) {
		this.fanData = fanData;
	}

	public PersonalFansFollowFrame getFollowData() {
		return followData;
	}

	public void setFollowData(PersonalFansFollowFrame followData) {
		this.followData = followData;
	}

}
