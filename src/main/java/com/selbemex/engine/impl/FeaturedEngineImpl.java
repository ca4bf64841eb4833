/*
 * Fetches the featured page by GET. It exposes the result either as one FeatruedInfo bean or as
 * four lists cut from the response: focus images, hot guides, hot works and crafters.
 * getFeaturedInfo splits the top-level object into four raw JSON strings held in the static
 * jsonStrArr. Each list getter reads one slot, fetching and splitting on first use with the stored
 * url. Because jsonStrArr is static, all instances share the last split response until another
 * getFeaturedInfo call replaces it.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selbemex.engine.FeaturedEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.FeatruedInfo;
import com.selbemex.pbean.FeaturedCrafter;
import com.selbemex.pbean.FeaturedFocusImage;
import com.selbemex.pbean.FeaturedGuideImage;
import com.selbemex.pbean.FeaturedWorkImage;
import com.selbemex.util.LogUtil;

import java.util.List;

/**
 * 精选数据解析类
 *
 *
 */
public class FeaturedEngineImpl implements FeaturedEngine {
    private String TAG = "FeaturedEngineImpl";
    private String url;
    private String jsonStr;
    /**
     * The slot order is fixed by getFeaturedInfo: 0 is focus_img, 1 is hot_guides, 2 is hot_works
     * and 3 is crafters.
     */
    private static String[] jsonStrArr;
    private String jsonFocus;
    private String jsonGuide;
    private String jsonWorks;
    private String jsonCrafter;
    /**
     * Each list getter keeps its last result in its field as well as returning it.
     */
    private List<FeaturedFocusImage> focusesInfo;
    private List<FeaturedGuideImage> guidesInfo;
    private List<FeaturedWorkImage> worksInfo;
    private List<FeaturedCrafter> craftersInfo;

    /**
     * Only fetches and stores the body for getFeturedInfo. It does not fill jsonStrArr.
     */
    @Override
    public boolean getFeaturedInfo1(String url) {
        this.url = url;
        //调用get方式请求网络数据
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if(jsonStr != null){
            return true;
        }
        return false;
    }

    @Override
    public String[] getFeaturedInfo(String url) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        JSONObject sourceObj = JSON.parseObject(jsonStr);
        // A null result returns null without touching jsonStrArr, so an earlier split stays in
        // place for the list getters.
        if(sourceObj != null){
            // A missing key leaves its slot null. For example, a reply without crafters gives
            // jsonStrArr[3] == null.
            jsonStrArr = new String[4];
            jsonStrArr[0] = sourceObj.getString("focus_img");
            jsonStrArr[1] = sourceObj.getString("hot_guides");
            jsonStrArr[2] = sourceObj.getString("hot_works");
            jsonStrArr[3] = sourceObj.getString("crafters");
        }else{
            return null;
        }
        return jsonStrArr;
    }

    @Override
    public FeatruedInfo getFeturedInfo() {
        if (jsonStr != null){
            try{
                return JSON.parseObject(jsonStr, FeatruedInfo.class);
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    @Override
    public List<FeaturedFocusImage> getFocusesInfo(){
        // Lazy fill: the first list getter triggers the request with the url from an earlier call,
        // and later getters reuse the same split without another request.
        if(jsonStrArr == null){
            jsonStrArr = getFeaturedInfo(url);
        }
        if (jsonStrArr != null){
            try{
                jsonFocus = jsonStrArr[0];
                // parseArray turns the slot's JSON array text into a list of focus-image beans.
                focusesInfo = JSON.parseArray(jsonFocus, FeaturedFocusImage.class);
                return focusesInfo;
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public List<FeaturedGuideImage> getGuidesInfo() {
        if(jsonStrArr == null){
            jsonStrArr = getFeaturedInfo(url);
        }
        if (jsonStrArr != null){
            try{
                jsonGuide = jsonStrArr[1];
                // Same pattern as the focus list, reading slot 1 (hot_guides).
                guidesInfo = JSON.parseArray(jsonGuide, FeaturedGuideImage.class);
                return guidesInfo;
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public List<FeaturedWorkImage> getWorksInfo() {
        if(jsonStrArr == null){
            jsonStrArr = getFeaturedInfo(url);
        }
        if (jsonStrArr != null){
            try{
                jsonWorks = jsonStrArr[2];
                // Slot 2 holds the hot_works array text.
                worksInfo = JSON.parseArray(jsonWorks, FeaturedWorkImage.class);
                return worksInfo;
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    @Override
    public List<FeaturedCrafter> getCraftersInfo() {
        if(jsonStrArr == null){
            jsonStrArr = getFeaturedInfo(url);
        }
        if (jsonStrArr != null){
            try{
                jsonCrafter = jsonStrArr[3];
                // Slot 3 holds the crafters array text.
                craftersInfo = JSON.parseArray(jsonCrafter, FeaturedCrafter.class);
                return craftersInfo;
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    @Override
    public void saveJsonStr(String json) {
        // Requires more than two characters, so a body such as "{}" or "[]" is not stored.
        if (json != null && json.length() > 2){
            app.setFeaturedJson(json);
        }
    }
}
