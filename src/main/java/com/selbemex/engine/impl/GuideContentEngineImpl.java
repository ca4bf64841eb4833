/*
 * Loads a guide's content by GET, or parses guide JSON the caller already has, into a GuideContent
 * bean. It also sends interaction requests by POST whose replies are read as CommonResp. Every
 * request writes jsonStr, which both the content getter and the action-result getters read, so
 * each result must be read before the next request replaces it. The raw body can also be taken
 * back as text through getGuideContentStr.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.GuideContentEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideContent;
import com.selbemex.util.LogUtil;

import java.util.HashMap;

/**
 * 指南内容数据解析
 *
 */
public class GuideContentEngineImpl implements GuideContentEngine {
    private String TAG = "GuideContentEngineImpl";
    private String url;
    private String jsonStr;

    @Override
    public boolean getGuideContentInfo(String url) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if (jsonStr != null){
            return true;
        }
        return false;
    }

    /**
     * Parses text supplied by the caller instead of jsonStr, so it needs no prior request and
     * leaves the stored body unchanged.
     */
    @Override
    public GuideContent getGuideContentInfoByLocal(String guideJson) {
        if (guideJson  != null){
            try{
                return JSON.parseObject(guideJson, GuideContent.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    @Override
    public GuideContent getGuideContentInfo() {
        // Reads the body stored by getGuideContentInfo. A later interactGuide call would replace
        // it with an action reply.
        if (jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, GuideContent.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    /**
     * One POST entry point for all interactions: url and param decide the action. The reply is
     * read with supportGuide, collectGuide, attentGuide or commentGuide.
     */
    @Override
    public boolean interactGuide(String url, HashMap<String, String> param) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByPost(url,param);
        if(jsonStr != null){
            return true;
        }
        return false;
    }

    /**
     * The action getters map the same stored body to CommonResp in the same way, so which one the
     * caller uses does not change the result.
     */
    @Override
    public CommonResp supportGuide() {
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, CommonResp.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CommonResp collectGuide() {
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, CommonResp.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CommonResp attentGuide() {
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, CommonResp.class);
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

    /**
     * Returns the stored body unchanged, or null before any request. This text can be passed to
     * getGuideContentInfoByLocal later.
     */
    @Override
    public String getGuideContentStr() {
        if (jsonStr != null){
            return jsonStr;
        }
        return null;
    }

    @Override
    public CommonResp commentGuide() {
        if(jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, CommonResp.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }
}
