/*
 * Holds one entry of a mixed activity feed: who acted (id, name, avatar), when, the event and its
 * text, a type tag, a count, and three optional lists of follow, handiwork and course items. Every
 * field is a plain String or List. The accessors read and write fields directly, with no checks or
 * conversions. Unset fields stay null until a setter or the full constructor fills them. The field
 * notes tie each list to a value of type, but nothing here enforces that, so a list an entry does
 * not use may simply be null.
 */
package com.selbemex.pbean;

import com.alibaba.fastjson.annotation.JSONField;
import com.selbemex.view.base.BaseBean;

import java.util.List;

/**
 *
 *         Description: 活动：动态分类数据
 */
public class ActivityChildToAll extends BaseBean {

    /**
     * 　用户ID
     */
    private String user_id;
    /**
     * 　用户名称
     */
    private String user_name;
    /**
     * 头像路径
     */
    private String head_pic;
    /**
     * 　加入时间
     */
    private String timeline;
    /**
     * 　消息ID
     */
    private String msgtoid;
    /**
     * 　操作事件
     */
    private String event;
    /**
     * 　操作内容
     */
    private String _event;
    /**
     * 　操作类型
     */
    private String type;
    /**
     * 操作记录条数
     */
    private String count;
    /**
     * 操作类型为关注是使用
     */
    private List<ActivityFollow> follow;
    /**
     * 　操作类型为手作时使用
     */
    private List<ActivityGuide> opus;
    /**
     * 　操作类型为课程时使用
     */
    private List<ActivityGuide> course;

    /**
     * Leaves every field null so a JSON parser or other caller can create an empty bean and fill
     * it through the setters.
     */
    public ActivityChildToAll() {
    }

    /**
     * Stores the arguments in the same order the fields are declared. _event must come right after
     * event, and the two ActivityGuide lists must come as opus then course. Swapping them still
     * compiles because the types match.
     */
    public ActivityChildToAll(String user_id, String user_name, String head_pic, String timeline, String msgtoid, String event, String _event, String type, String count, List<ActivityFollow> follow, List<ActivityGuide> opus, List<ActivityGuide> course) {
        this.user_id = user_id;
        this.user_name = user_name;
        this.head_pic = head_pic;
        this.timeline = timeline;
        this.msgtoid = msgtoid;
        this.event = event;
        this._event = _event;
        this.type = type;
        this.count = count;
        this.follow = follow;
        this.opus = opus;
        this.course = course;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getTimeline() {
        return timeline;
    }

    public void setTimeline(String timeline) {
        this.timeline = timeline;
    }

    public String getMsgtoid() {
        return msgtoid;
    }

    public void setMsgtoid(String msgtoid) {
        this.msgtoid = msgtoid;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String get_event() {
        return _event;
    }

    /**
     * The annotation binds the JSON key "_event" to this setter when fastjson parses input,
     * keeping the operation text apart from event. The getter carries no annotation.
     */
    @JSONField(name = "_event")
    public void set_event(String _event) {
        this._event = _event;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCount() {
        return count;
    }

    /**
     * count is kept as the String it arrives as, so a caller that needs a number must parse it and
     * handle null or non-numeric text itself.
     */
    public void setCount(String count) {
        this.count = count;
    }

    public List<ActivityFollow> getFollow() {
        return follow;
    }

    public void setFollow(List<ActivityFollow> follow) {
        this.follow = follow;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean; it is
     * null when no opus list was set.
     */
    public List<ActivityGuide> getOpus() {
        return opus;
    }

    public void setOpus(List<ActivityGuide> opus) {
        this.opus = opus;
    }

    public List<ActivityGuide> getCourse() {
        return course;
    }

    public void setCourse(List<ActivityGuide> course) {
        this.course = course;
    }
}
