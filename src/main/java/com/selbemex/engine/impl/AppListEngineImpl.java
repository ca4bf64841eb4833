/*
 * Fetches the app list by GET, keeps the body in jsonStr, and getAppsInfo later maps that stored
 * text to an AppsInfo bean with fastjson. requestAppsInfo has to run first. Without it, or when
 * parsing throws a JSONException, the getter returns null.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.AppListEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.AppsInfo;
import com.selbemex.util.LogUtil;

public class AppListEngineImpl implements AppListEngine {
    private String TAG = "AppListEngineImpl";
    private String url;
    private String jsonStr;

    @Override
    public boolean requestAppsInfo(String url) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // Any non-null body counts as success, even an empty one.
        if (jsonStr != null) {
            return true;
        }
        return false;
    }

    @Override
    public AppsInfo getAppsInfo() {
        // Before any request jsonStr is null, so this returns null without parsing.
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, AppsInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public void saveJsonStr(String json) {

    }
}
