/*
 * Fetches notification JSON with a GET and parses the stored body into notification, comment or
 * private-letter beans. requestNotifications must run first: it records the url, keeps the body in
 * jsonStr, and reports only whether the body is non-null. getNotificationList parses that body
 * twice. It maps the whole body into Notifications, then reads the raw "list" array and copies
 * each element's "_id" onto the bean at the same index. getCommonData and getPersonalLetterData
 * map the same jsonStr straight onto their classes.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selbemex.data.CommentData;
import com.selbemex.data.PersonalLetterData;
import com.selbemex.engine.NotificationEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.Notification;
import com.selbemex.pbean.Notifications;
import com.selbemex.util.LogUtil;

import java.util.List;

public class NotificationEngineImpl implements NotificationEngine {

    /**
     * Tag passed to every LogUtil call in this class; log lines appear under this exact string.
     */
    private String TAG = "UserEngineImpl";

    private String jsonStr;
    private String url;

    @Override
    public void saveJsonStr(String json) {

    }

    @Override
    public Notifications getNotificationList() {
        if (jsonStr != null) {
            JSONObject jsonObj = null;
            try {
                jsonObj = com.alibaba.fastjson.JSON.parseObject(jsonStr);
                Notifications notifications = JSON.toJavaObject(jsonObj, Notifications.class);
                // Entries of this typed list are matched to the raw array by position. For three
                // raw elements, i runs 0 to 2 and bean i gets raw element i's "_id". So the two
                // lists must have the same order, and the bean list at least as many entries.
                List<Notification> notificationList = notifications.getList();

                // Reads the "list" value again as raw JSON so that each element's "_id" string can
                // be set on its bean directly.
                String notiArrStr = jsonObj.getString("list");
                JSONArray notisArr = (JSONArray) JSON.parseArray(notiArrStr);
                // When the array is null the loop is skipped, and notifications is returned as the
                // bean mapping left it.
                if (notisArr != null) {
                    String notiId;

                    for (int i = 0; i < notisArr.size(); i++) {
                        JSONObject notiObj = notisArr.getJSONObject(i);
                        notiId = notiObj.getString("_id");
                        notificationList.get(i).set_id(notiId);
                    }
                }
                return notifications;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        // Reached when no body is stored or when parsing threw a JSONException.
        return null;
    }

    @Override
    public boolean requestNotifications(String url) {
        this.url = url;
        boolean isInternetConned = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // Only null counts as failure here; an empty body still returns true. The home engine, by
        // contrast, uses TextUtils.isEmpty.
        if (jsonStr != null) {
            isInternetConned = true;
        }
        return isInternetConned;
    }

    @Override
    public CommentData getCommonData() {
        // This getter and getPersonalLetterData parse jsonStr without a null check first. A
        // JSONException is logged and turns into a null result.
        CommentData data = null;
        try {
            data = JSON.parseObject(jsonStr, CommentData.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }

    @Override
    public PersonalLetterData getPersonalLetterData() {
        PersonalLetterData data = null;
        try {
            data = JSON.parseObject(jsonStr, PersonalLetterData.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }

}
