/*
 * Requests the guide category list by GET and stores the body. getGuideCateCateInfo then maps that
 * stored text to a GuideCatesInfo bean with fastjson. The request must come first. With no body,
 * or after a JSONException, the getter returns null.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.GuideCateEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.GuideCatesInfo;
import com.selbemex.util.LogUtil;

/**
 * 指南分类列表数据解析类
 *
 *
 */
public class GuideCateEngineImpl implements GuideCateEngine {
    private String TAG = "GuideCateEngineImpl";
    private String url;
    private String jsonStr;

    @Override
    public boolean getGuideCateInfo(String url) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // Any non-null body counts as success, including an empty one.
        if (jsonStr != null){
            return true;
        }
        return false;
    }

    @Override
    public GuideCatesInfo getGuideCateCateInfo() {
        // Returns null before any request instead of passing null to fastjson.
        if (jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, GuideCatesInfo.class);
            }catch (JSONException e){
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
