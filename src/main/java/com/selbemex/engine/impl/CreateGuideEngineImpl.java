/*
 * Backs the guide editor. It sends an image upload, a form POST or a GET through the shared
 * HttpClientAdapter and stores whichever body came back in jsonStr. It offers one getter per
 * response type, each mapping that stored body to a bean with fastjson. Each request overwrites
 * jsonStr, so a caller must use the matching getter right after its own request and before the
 * next one, since no getter checks which request produced the text. Every getter returns null when
 * nothing is stored or when fastjson throws a JSONException.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.CreateGuideEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.CGuideCateInfo;
import com.selbemex.pbean.CGuideClassifyInfo;
import com.selbemex.pbean.CGuideEditInfo;
import com.selbemex.pbean.CGuideMaterialInfo;
import com.selbemex.pbean.CGuideToolslInfo;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.GuideTag;
import com.selbemex.util.LogUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 指南编辑页各方法回调解析
 *
 */
public class CreateGuideEngineImpl implements CreateGuideEngine {
    private String TAG = "CreateGuideEngineImpl";
    private String url;
    /**
     * Raw body of the most recent request of any kind. All getters below read it.
     */
    private String jsonStr;
    private File file;

    /**
     * Uploads file together with the extra form fields in map, and stores the reply for
     * getUpInfoRep. Only a null reply counts as failure, so an empty body still returns true.
     */
    @Override
    public boolean upImage(String url, File file, HashMap<String, String> map) {
        this.url = url;
        this.file = file;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.postImage(file, url, map);
        if (jsonStr != null){
            return true;
        }
        return false;
    }

    /**
     * Maps the stored reply to the generic CommonResp. getCreateGuideRep and getDeleteStepResp do
     * exactly the same mapping and differ only in which request the caller made before.
     */
    @Override
    public CommonResp getUpInfoRep() {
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
    public CommonResp getCreateGuideRep() {
        if (jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, CommonResp.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    /**
     * POST variant, with map sent as the form parameters. The reply is logged before true is
     * returned.
     */
    @Override
    public boolean upRecentInfo(String url, HashMap<String, String> map) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByPost(url, map);
        if (jsonStr != null){
            LogUtil.i(TAG, jsonStr);
            return true;
        }
        return false;
    }

    /**
     * GET variant of the same call, for endpoints whose parameters are already in url. Its reply
     * is logged too.
     */
    @Override
    public boolean upRecentInfo(String url) {
        this.url =  url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if (jsonStr != null){
            LogUtil.i(TAG, jsonStr);
            return true;
        }
        return false;
    }

    /**
     * Maps whichever body the last request stored to GuideTag, so the tag request must be the
     * latest one.
     */
    @Override
    public GuideTag getTags() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, GuideTag.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CommonResp getDeleteStepResp() {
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

    /**
     * The material, tool, category, classification and full-guide getters below follow this same
     * pattern, each mapping the stored body to its own bean type.
     */
    @Override
    public CGuideMaterialInfo getMaterialInfo() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CGuideMaterialInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CGuideToolslInfo getToolsInfo() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CGuideToolslInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CGuideCateInfo getGuideCateInfo() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CGuideCateInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CGuideClassifyInfo getGuideClassifyInfo() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CGuideClassifyInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    /**
     * Maps the stored body to the editable guide bean. Like the other getters, it depends on the
     * matching request having run last.
     */
    @Override
    public CGuideEditInfo getGuideInfo() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, CGuideEditInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }



}
