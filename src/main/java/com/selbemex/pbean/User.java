/*
 * Flat holder for one user record. It groups an outcome flag and message, profile details, and a
 * block of counters for messages, social links and saved content. Every value except status is a
 * String, counters included, so the numbers come back exactly as they were set. The bean does no
 * parsing or validation. Reading code must convert counters itself and allow for null.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

public class User extends BaseBean {

    private String uid;//用户id
    /**
     * status is the only non-String field. A User built with the no-argument constructor starts
     * with status false and every other field null.
     */
    private boolean status;
    private String msg;
    // user 信息
    private String username;//用户昵称
    private String face_pic;//用户头像
    private String des;// 用户简介
    private String gender;// 用户性别
    private String email;//用户邮箱
    //ext信息
    private String new_count;//消息中心 消息总数
    private String new_countme;//消息页面 @我 未读数量
    private String new_countcomment;//消息页面 评论我的 未读数量
    private String new_countreply;//消息页面 回复我的 未读数量
    private String new_countletter;//消息页面 站内信 未读数量
    private String region_name;// 用户地区
    private String course;//用户课程
    private String follow;//用户关注
    private String fans;//用户粉丝
    private String step;//晒晒分享
    private String draft;// 草稿箱
    private String collect;//收藏

    /**
     * Leaves all nineteen String fields null and status false, for filling through setters.
     */
    public User() {
        super();
    }

    /**
     * Arguments follow the field declaration order. Nineteen of the twenty are Strings, so
     * swapping two of them still compiles and silently stores values in the wrong fields. Count
     * positions carefully when changing this call or its callers.
     */
    public User(String uid, boolean status, String msg, String username,
                String face_pic, String des, String gender, String email,
                String new_count, String new_countme, String new_countcomment,
                String new_countreply, String new_countletter,
                String region_name, String course, String follow, String fans,
                String step, String draft, String collect) {
        super();
        this.uid = uid;
        this.status = status;
        this.msg = msg;
        this.username = username;
        this.face_pic = face_pic;
        this.des = des;
        this.gender = gender;
        this.email = email;
        this.new_count = new_count;
        this.new_countme = new_countme;
        this.new_countcomment = new_countcomment;
        this.new_countreply = new_countreply;
        this.new_countletter = new_countletter;
        this.region_name = region_name;
        this.course = course;
        this.follow = follow;
        this.fans = fans;
        this.step = step;
        this.draft = draft;
        this.collect = collect;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The boolean getter uses the is prefix of the JavaBeans convention, not get.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the raw text; it may be null or an empty string rather than "0".
     */
    public String getNew_count() {
        return new_count;
    }

    public void setNew_count(String new_count) {
        this.new_count = new_count;
    }

    public String getNew_countme() {
        return new_countme;
    }

    public void setNew_countme(String new_countme) {
        this.new_countme = new_countme;
    }

    public String getNew_countcomment() {
        return new_countcomment;
    }

    public void setNew_countcomment(String new_countcomment) {
        this.new_countcomment = new_countcomment;
    }

    public String getNew_countreply() {
        return new_countreply;
    }

    public void setNew_countreply(String new_countreply) {
        this.new_countreply = new_countreply;
    }

    public String getNew_countletter() {
        return new_countletter;
    }

    public void setNew_countletter(String new_countletter) {
        this.new_countletter = new_countletter;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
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

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }


}
