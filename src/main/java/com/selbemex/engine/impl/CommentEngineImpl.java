/*
 * Fetches a comment list by GET and turns it into a Comments bean. It then copies each entry's
 * "_id" from the raw JSON onto the matching Comment, by position. If no body is stored yet,
 * getComments issues the request itself with the url saved by an earlier getCommentsStr call.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selbemex.engine.CommentEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.Comment;
import com.selbemex.pbean.Comments;
import com.selbemex.util.LogUtil;

import java.util.List;

/**
 * 评论数据解析类
 *
 *
 */
public class CommentEngineImpl implements CommentEngine {
    private String TAG = "CommentEngineImpl";
    private String url;
    private String jsonStr;

    @Override
    public boolean getCommentsStr(String url) {
        this.url = url;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if (jsonStr != null){
            return true;
        }
        return false;
    }

    @Override
    public Comments getComments() {
        // Lazy fetch that reuses the url saved by the last getCommentsStr call.
        if (jsonStr == null){
            getCommentsStr(url);
        }
        if (jsonStr != null){
            try{
                //将json字符串转换成JSONObject
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                if (jsonObject == null){
                    return null;
                }
                //将json字符串直接转换成Bean对象
                Comments comments = JSON.toJavaObject(jsonObject, Comments.class);
                List<Comment> commentList = comments.getComment_list();
                //转换完还需要额外处理的字段
                String comArrJson = jsonObject.getString("comment_list");
                JSONArray commentsArr = JSON.parseArray(comArrJson);
                // If either list is missing, the mapped bean is returned without ids copied.
                if (commentList == null || commentsArr == null){
                    return comments;
                }
                // Index i pairs the raw array with the mapped list, so both must keep the same
                // order and length. For example, raw entry 2 sets the id of commentList.get(2).
                for(int i = 0; i < commentsArr.size() ; i++){
                    String comId = commentsArr.getJSONObject(i).getString("_id");
                    commentList.get(i).set_id(comId);
                }
                return comments;
            }catch (JSONException e){
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");;
            }
        }
        return null;
    }

    @Override
    public void saveJsonStr(String json) {

    }
}
