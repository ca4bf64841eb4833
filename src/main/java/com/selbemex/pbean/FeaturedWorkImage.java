/*
 * Describes one featured work: its collection id and name, a work id, a step count, an image path
 * and the user name, all read and written through plain accessors.
 */
package com.selbemex.pbean;

import com.selbemex.view.base.BaseBean;

/**
 *
 *         Description: 首页热门课程实体类
 */
public class FeaturedWorkImage extends BaseBean {

    /**
     * 作品对应的文集ID
     */
    private String _id;
    /**
     * 作品对应的文集名字
     */
    private String subject;
    /**
     * 作品ID
     */
    private String opus_id;
    /**
     * 手作Id对应的份数
     */
    private int step_count;
    /**
     * 文集图片地址
     */
    private String host_pic;
    /**
     * 用户名字
     */
    private String user_name;

    /**
     * Leaves step_count at 0 and every String field null until setters fill them.
     */
    public FeaturedWorkImage() {
    }

    /**
     * The argument order differs from the field order: user_name is second here, and host_pic
     * comes before step_count. Callers must follow this signature, because the five String
     * parameters can be swapped without a compile error.
     */
    public FeaturedWorkImage(String _id, String user_name, String subject, String opus_id, String host_pic, int step_count) {
        this._id = _id;
        this.user_name = user_name;
        this.subject = subject;
        this.opus_id = opus_id;
        this.host_pic = host_pic;
        this.step_count = step_count;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(String opus_id) {
        this.opus_id = opus_id;
    }

    public String getHost_pic() {
        return host_pic;
    }

    public void setHost_pic(String host_pic) {
        this.host_pic = host_pic;
    }

    /**
     * step_count is the only int field, so it reads 0 rather than null when it was never set, and
     * 0 cannot be told apart from a real zero.
     */
    public int getStep_count() {
        return step_count;
    }

    public void setStep_count(int step_count) {
        this.step_count = step_count;
    }
}
