/*
 * Holds a conversation-related reply: a success flag, a message, an unread count kept as a String
 * and a list of MyDialog entries, all exposed through plain accessors.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 会话相关消息
 */
public class DialogInfo extends BaseBean {

    /**
     * 操作是否成功
     */
    private boolean status;
    /**
     * 返回消息
     */
    private String msg;
    /**
     * 未读条数
     */
    private String noreadcount;
    /**
     * 消息列表
     */
    private List<MyDialog> list;


    public DialogInfo() {
    }

    /**
     * Stores status, msg, noreadcount and list in that order; only msg and noreadcount share a
     * type, so only those two can be swapped unnoticed.
     */
    public DialogInfo(boolean status, String msg, String noreadcount, List<MyDialog> list) {
        this.status = status;
        this.msg = msg;
        this.noreadcount = noreadcount;
        this.list = list;
    }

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

    /**
     * The unread count is kept as text. Turning it into a number means parsing it and handling
     * null or non-digit input, since nothing here checks it.
     */
    public String getNoreadcount() {
        return noreadcount;
    }

    public void setNoreadcount(String noreadcount) {
        this.noreadcount = noreadcount;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers iterating it should
     * check for null first.
     */
    public List<MyDialog> getList() {
        return list;
    }

    public void setList(List<MyDialog> list) {
        this.list = list;
    }

}
