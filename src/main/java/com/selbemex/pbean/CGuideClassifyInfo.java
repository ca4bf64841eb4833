/*
 * Holds a reply with a success flag, a message and two lists of CGuideClassifyOne, one for
 * first-level and one for second-level course categories. All of them are read and written through
 * accessors without checks.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 分类前课程视频
 */
public class CGuideClassifyInfo extends BaseBean {

    /**
     * A primitive boolean that defaults to false. A bean built with the empty constructor reads as
     * failed until setStatus(true) or the full constructor sets it.
     */
    private boolean status;
    private String msg;
    /**
     * 一级课程分类数据
     */
    private List<CGuideClassifyOne> list;
    /**
     * 二级课分类数据
     */
    private List<CGuideClassifyOne> gcate_2;

    public CGuideClassifyInfo() {
    }

    public CGuideClassifyInfo(boolean status, String msg, List<CGuideClassifyOne> list, List<CGuideClassifyOne> gcate_2) {
        this.status = status;
        this.msg = msg;
        this.list = list;
        this.gcate_2 = gcate_2;
    }

    /**
     * Uses the isX form that bean tools expect for a boolean getter, which maps it to the property
     * status.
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

    public List<CGuideClassifyOne> getList() {
        return list;
    }

    public void setList(List<CGuideClassifyOne> list) {
        this.list = list;
    }

    public List<CGuideClassifyOne> getGcate_2() {
        return gcate_2;
    }

    public void setGcate_2(List<CGuideClassifyOne> gcate_2) {
        this.gcate_2 = gcate_2;
    }
}
