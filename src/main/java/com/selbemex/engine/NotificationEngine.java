package com.selbemex.engine;

import com.selbemex.data.CommentData;
import com.selbemex.data.PersonalLetterData;
import com.selbemex.pbean.Notifications;

/**
 * The getters return data parsed from the last requestNotifications call.
 */
public interface NotificationEngine extends com.selbemex.view.base.BaseEngine {
    /**
     * 获取消息通知接口信息
     * @param url 消息通知接口
     * @return 消息通知是否加载成功
     */
    boolean requestNotifications(String url);

    /**
     * 获取消息通知列表
     * @return 消息通知列表
     */
    Notifications getNotificationList();

    /**
     * 获取评论实体
     * @return 评论实体
     */
    CommentData getCommonData();

    /**
     * 获取私信列表页数据
     * @return  私信列表页数据
     */
    PersonalLetterData getPersonalLetterData();
}
