/*
 * Sends a guide or search list request by POST or GET and parses the stored body into one of three
 * shapes. guideGuidesInfo records the url and the body in jsonArr and returns the body; only the
 * POST overload also records the parameters. Each getter first checks for a stored body. If there
 * is none, it repeats the stored POST request, then parses. A non-null body stays in jsonArr, so
 * later getters reuse it without sending a new request.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.selbemex.engine.SearchEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.GuideListGuide;
import com.selbemex.pbean.GuideListGuideInfo;
import com.selbemex.pbean.SearchGuidesInfo;
import com.selbemex.util.LogUtil;

import java.util.HashMap;
import java.util.List;

public class SearchEngineImpl implements SearchEngine {

    private String TAG = "ListingEngineImpl";

    /**
     * Last response body, which may be a JSON object or array. Null means no request has run yet
     * or the last one returned nothing.
     */
    private String jsonArr;
    private String url;
    private HashMap<String, String> postParams;

    @Override
    public void saveJsonStr(String json) {

    }

    @Override
    public SearchGuidesInfo getSearchGuidesInfo() {

        // When no body is held, the last url and POST parameters are sent again. If
        // guideGuidesInfo has never run, both are still null and are passed as they are.
        if (jsonArr == null) {
            jsonArr = guideGuidesInfo(url, postParams);
        }
        if (jsonArr != null) {
            try {
                // Parses the body as a single SearchGuidesInfo object. A JSONException is logged
                // and the method falls through to return null.
                return JSON.parseObject(jsonArr, SearchGuidesInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;

    }

    @Override
    public List<GuideListGuide> getGuidesInfo() {

        if (jsonArr == null) {
            jsonArr = guideGuidesInfo(url, postParams);
        }
        if (jsonArr != null) {
            try {
                // Parses the body as a JSON array, producing one GuideListGuide per element; the
                // cast only narrows the declared list type.
                return (List<GuideListGuide>) JSON.parseArray(jsonArr, GuideListGuide.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }

        return null;
    }

    @Override
    public GuideListGuideInfo getGuideListInfo() {

        if (jsonArr == null) {
            jsonArr = guideGuidesInfo(url, postParams);
        }
        if (jsonArr != null) {
            try {
                return JSON.parseObject(jsonArr, GuideListGuideInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }

        return null;
    }

    @Override
    public String guideGuidesInfo(String url, HashMap<String, String> postParam) {
        this.url = url;
        // Kept so that a getter's retry can repeat this exact POST.
        postParams = postParam;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonArr = clientAdapter.sendRequestByPost(url, postParam);

        return jsonArr;
    }

    @Override
    public String guideGuidesInfo(String url) {
        // The GET overload updates url but leaves postParams unchanged. A later getter retry
        // therefore POSTs to this url with whatever parameters an earlier POST stored.
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonArr = clientAdapter.sendRequestByGet(url);

        return jsonArr;
    }
}
