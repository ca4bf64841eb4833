/*
 * Sends a GET or POST through the shared HttpClientAdapter and keeps the response body in jsonStr.
 * Later it turns that same text into either a topic-detail bean or a ranking-detail bean with
 * fastjson. A connectUrl call must come first. Neither getter checks which request filled jsonStr.
 * Any JSONException is logged and the getter returns null.
 */
package com.selbemex.engine.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.ActivityCourserDetailEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.ActivityRankingDetailData;
import com.selbemex.pbean.ActivityTopicDetialData;
import com.selbemex.util.LogUtil;

import java.util.HashMap;

/**
 * 活动课堂详情解析
 *
 *
 */
public class ActivityCourserDetailEngineImpl implements ActivityCourserDetailEngine {
    private String TAG = "ActivityCourserDetailEngineImpl";
    /**
     * Holds the raw body of the most recent connectUrl call. Both getters read it, and each new
     * request overwrites it.
     */
    private String jsonStr = null;

    @Override
    public boolean connectUrl(String url) {
        //get请求
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // TextUtils.isEmpty treats both null and "" as failure, so true means at least one
        // character came back and was logged.
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i(TAG, jsonStr);
            return true;
        }
        return false;
    }

    @Override
    public boolean connectUrl(String url, HashMap<String, String> paramMap) {
        //post请求
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        // paramMap is passed through as the POST parameters. The success rule is the same as for
        // the GET variant above.
        jsonStr = clientAdapter.sendRequestByPost(url, paramMap);
        if (!TextUtils.isEmpty(jsonStr)) {
            LogUtil.i(TAG, jsonStr);
            return true;
        }
        return false;
    }

    @Override
    public ActivityTopicDetialData getTopicDetialData() {
        try{
            //将json解析为对象
            return JSON.parseObject(jsonStr, ActivityTopicDetialData.class);
        }catch (JSONException e){
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        // Reached only after a JSONException, so null here means the stored text could not be
        // mapped.
        return null;
    }

    @Override
    public ActivityRankingDetailData getRankingDetailData() {
        try{
            // Reads the same stored body as the topic getter. The caller must have requested the
            // ranking endpoint just before.
            return JSON.parseObject(jsonStr, ActivityRankingDetailData.class);
        }catch (JSONException e){
            e.printStackTrace();
            LogUtil.i(TAG, "json解析异常");
        }
        return null;
    }
}
