/*
 * Sends a statistics or start-up request by POST or GET and parses the stored response.
 * requestByPost and requestByGet put the body into jsonStr and return true when it is non-null.
 * getUpPhoneInfoUp and getStartLogo parse that same text as CommonResp or ProductDynamicResp. They
 * return null when nothing is stored or parsing throws. Neither getter sends a request itself, so
 * a request method must run first.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.StatisticsEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.ProductDynamicResp;
import com.selbemex.util.LogUtil;

import java.util.HashMap;

public class StatisticsEngineImpl implements StatisticsEngine {

    private final String TAG = "StatisticsEngineImpl";
    /**
     * Body of the most recent request; each request method overwrites it, and both getters read
     * it.
     */
    private String jsonStr;

    @Override
    public void saveJsonStr(String json) {

    }

    @Override
    public CommonResp getUpPhoneInfoUp() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CommonResp.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public boolean requestByPost(String url, HashMap<String, String> postParams) {
        boolean isConnectInternet = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByPost(url, postParams);
        // Only a null body counts as failure; any returned text, even an empty string, gives true.
        if (jsonStr != null) {
            isConnectInternet = true;
        }
        return isConnectInternet;
    }

    @Override
    public boolean requestByGet(String url) {
        boolean isConnectInternet = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if (jsonStr != null) {
            isConnectInternet = true;
        }
        return isConnectInternet;
    }

    @Override
    public ProductDynamicResp getStartLogo() {
        if (jsonStr != null) {
            try {
                // The result depends on jsonStr actually holding a start-logo response. The class
                // checks only that the text is non-null, not which request produced it.
                return JSON.parseObject(jsonStr, ProductDynamicResp.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

}
