/*
 * Loads an activity listing by GET and parses the stored body into either the all-activities bean
 * or the my-activities bean, whichever getter the caller picks. requestActivityInfo must run
 * before either getter. Both getters read the same jsonStr and return null when nothing is stored
 * or when fastjson throws a JSONException.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.ActivityEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.ActivityToAllInfo;
import com.selbemex.pbean.ActivityToMeInfo;
import com.selbemex.util.LogUtil;

/**
 *  活动接口返回解析实现类(全部活动和我的活动)
 *
 */
public class ActivityEngineImpl implements ActivityEngine {
    private String TAG = "ActivityEngineImpl";
    private String url;
    private String jsonStr;
    @Override
    public boolean requestActivityInfo(String url) {
        this.url = url;
        //调用get方式请求网络数据
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        // Only a null body counts as failure, so an empty string still returns true.
        if(jsonStr != null){
            return true;
        }
        return false;
    }


    /**
     * Does nothing, so the body lives only in jsonStr until the next request.
     */
    @Override
    public void saveJsonStr(String json) {

    }

    @Override
    public ActivityToAllInfo getActivityToAllInfo() {
        // With no stored body this returns null without calling fastjson.
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, ActivityToAllInfo.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public ActivityToMeInfo getActivityToMeInfo() {
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, ActivityToMeInfo.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }
}
