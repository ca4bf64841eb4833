/*
 * Fetches theme categories by GET and parses the body as a JSON array of ThemeOptionOne.
 * getThemeCateInfo records the url and stores the body in jsonArr. getThemeCateCateInfo parses
 * that body, first repeating the GET with the stored url when no body is held.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.ThemeCateEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.ThemeOptionOne;
import com.selbemex.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeCateEngineImpl implements ThemeCateEngine {

    private String TAG = "ThemeCateEngineImpl";

    private String jsonArr;
    private String url;
    private String cateInfo;

    @Override
    public void saveJsonStr(String json) {
    }

    @Override
    public List<ThemeOptionOne> getThemeCateCateInfo() {
        if (jsonArr == null) {
            // The boolean result is ignored; the null check on jsonArr below decides whether
            // parsing happens.
            getThemeCateInfo(url);
        }
        if (jsonArr != null) {
            try {
                // Each array element becomes one ThemeOptionOne. A JSONException is logged and
                // null is returned.
                return (ArrayList<ThemeOptionOne>) JSON.parseArray(jsonArr, ThemeOptionOne.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public boolean getThemeCateInfo(String url) {
        this.url = url;
        boolean isConnectInternet = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonArr = clientAdapter.sendRequestByGet(url);
        // Only null counts as a failed request; the stored url stays for later retries either way.
        if (jsonArr != null) {
            isConnectInternet = true;
        }
        return isConnectInternet;
    }


}
