/*
 * Shared result of a server call: a success flag and message plus optional ids (_id, comment_id,
 * hand_id) and image paths (filepath, small_url, face_pic), each with a plain getter and setter.
 * Which fields are filled depends on the call. The rest stay null, and status stays false, unless
 * set.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 公共返回服务器数据
 */
public class CommonResp extends BaseBean {

    /**
     * 评论ID
     */
    private String _id;
    /**
     * 是否成功
     */
    private boolean status;
    /**
     * 消息内容
     */
    private String msg;
    /**
     * 评论ID
     */
    private String comment_id;
    /**
     * 手作ID
     */
    private String hand_id;
    /**
     * 大图路径
     */
    private String filepath;
    /**
     * 小图路径
     */
    private String small_url;
    /**
     * 头像
     */
    private String face_pic;

    public CommonResp() {
    }

    /**
     * Takes _id first and face_pic last, in the same order as the fields. Seven of the eight
     * parameters are Strings, so swapping any two of them compiles without error.
     */
    public CommonResp(String _id, boolean status, String msg, String comment_id, String hand_id, String filepath, String small_url, String face_pic) {
        this._id = _id;
        this.status = status;
        this.msg = msg;
        this.comment_id = comment_id;
        this.hand_id = hand_id;
        this.filepath = filepath;
        this.small_url = small_url;
        this.face_pic = face_pic;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    /**
     * _id and comment_id are both noted as comment IDs but are separate fields. Setting one leaves
     * the other unchanged.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * status is a primitive boolean, so an instance made by the empty constructor reports false
     * until it is set.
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

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getHand_id() {
        return hand_id;
    }

    public void setHand_id(String hand_id) {
        this.hand_id = hand_id;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }
}
