/*
 * Sends an HTTP request through the shared HttpClientAdapter and later turns the stored response
 * text into home-screen beans. A caller first calls a connectUrl overload: GET with no parameters,
 * or POST with a parameter map. That call stores the body in jsonStr and reports whether any text
 * came back. The caller then calls the getter whose bean matches that response. Every getter reads
 * the same jsonStr field, and each new request replaces it, so a getter always sees the body of
 * the most recent connectUrl call.
 */
package com.selbemex.engine.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.HomeFragmentEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.FragmentHomeData;
import com.selbemex.pbean.FragmentRankingData;
import com.selbemex.pbean.FragmentTopicData;
import com.selbemex.pbean.GuideCatesInfo;
import com.selbemex.util.LogUtil;

import java.util.HashMap;

/**
 * @desc <p/>首页网络接口引擎实现类
 */
public class HomeFragmentEngineImpl implements HomeFragmentEngine {

    private String TAG = "HomeFragmentEngineImpl";

    /**
     * Body of the last connectUrl call; null until one runs, and overwritten by each later call on
     * this instance.
     */
    private String jsonStr = null;

    @Override
    public boolean connectUrl(String url) {
        boolean isInternetConn = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // TextUtils.isEmpty treats both null and a zero-length body as no response, so either case
        // makes the method return false.
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i(TAG, jsonStr);
            isInternetConn = true;
        } else {
            isInternetConn = false;
        }
        return isInternetConn;
    }

    @Override
    public boolean connectUrl(String url, HashMap<String, String> hashMap) {
        boolean isInternetConn = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        // POST variant; it follows the same result rule as the GET overload and also replaces the
        // shared jsonStr.
        jsonStr = clientAdapter.sendRequestByPost(url, hashMap);
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i(TAG, jsonStr);
            isInternetConn = true;
        } else {
            isInternetConn = false;
        }
        return isInternetConn;
    }

    @Override
    public FragmentRankingData getRankingData() {
        FragmentRankingData data = null;
        try {
            // A malformed or wrongly shaped body throws JSONException, which is logged; data then
            // stays null and null is returned. The three getters below follow the same rule.
            data = JSON.parseObject(jsonStr, FragmentRankingData.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }

    @Override
    public FragmentTopicData getTopicData() {
        FragmentTopicData data = null;
        try {
            data = JSON.parseObject(jsonStr, FragmentTopicData.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }

    @Override
    public FragmentHomeData getHomeData() {
        FragmentHomeData data = null;
        try {
            data = JSON.parseObject(jsonStr, FragmentHomeData.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }

    @Override
    public GuideCatesInfo getCatesData() {
        GuideCatesInfo data = null;
        try {
            data = JSON.parseObject(jsonStr, GuideCatesInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return data;
    }
}
