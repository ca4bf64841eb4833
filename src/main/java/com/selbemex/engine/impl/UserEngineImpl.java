/*
 * Sends one user-related request and parses its stored response into whichever bean the caller
 * asks for. requestUser, by POST with a parameter map or by GET, stores the url and the body in
 * jsonStr; only the POST overload also stores the parameters. It returns true when the body is
 * non-null. getRegistUser and getUpdateUser repeat the stored POST when no body is held. The other
 * getters only read jsonStr and return null when it is null or parsing throws a JSONException. All
 * getters share jsonStr, so each one is only meaningful right after the request that returns its
 * shape.
 */
package com.selbemex.engine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selbemex.engine.UserEngine;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.AttentList;
import com.selbemex.pbean.BindingResp;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.DialogInfo;
import com.selbemex.pbean.PersonalCollectFrame;
import com.selbemex.pbean.PersonalCourseFrame;
import com.selbemex.pbean.PersonalDraftCourseFrame;
import com.selbemex.pbean.PersonalFansFollowFrame;
import com.selbemex.pbean.PersonalHomeBean;
import com.selbemex.pbean.PlatFriendList;
import com.selbemex.pbean.RegionBean;
import com.selbemex.pbean.User;
import com.selbemex.pbean.UserCollects;
import com.selbemex.pbean.UserHome;
import com.selbemex.util.LogUtil;
import com.selbemex.view.base.BaseBean;

import java.util.HashMap;

public class UserEngineImpl implements UserEngine {

    private String TAG = "UserEngineImpl";

    /**
     * Body of the latest requestUser call; replaced by each call and read by every getter.
     */
    private String jsonStr;
    private String url;
    /**
     * url and postParams together let getRegistUser and getUpdateUser repeat the last POST.
     */
    private HashMap<String, String> postParams;

    @Override
    public User getRegistUser() {
        // isConn starts as true, so a body that is already held is parsed without a new request.
        // Only a null jsonStr triggers the repeated POST, and that call's result decides whether
        // parsing happens.
        boolean isConn = true;
        if (jsonStr == null) {
            isConn = requestUser(url, postParams);
        }

        User user = null;
        if (isConn) {

            try {
                user = JSON.parseObject(jsonStr, User.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return user;
    }

    @Override
    public boolean requestUser(String url, HashMap<String, String> registParams) {
        this.url = url;
        this.postParams = registParams;
        boolean isConnectInternet = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByPost(url, registParams);
        LogUtil.i(TAG, jsonStr);
        if (jsonStr != null) {
            isConnectInternet = true;
        }
        return isConnectInternet;
    }

    @Override
    public boolean requestUser(String url) {
        // The GET overload leaves postParams unchanged. A later retry in getRegistUser or
        // getUpdateUser then POSTs that older parameter map to this url.
        this.url = url;
        boolean isConnectInternet = false;
        HttpClientAdapter clientAdapter = HttpClientAdapter.getInstanceClient();
        jsonStr = clientAdapter.sendRequestByGet(url);
        if (jsonStr != null) {
            isConnectInternet = true;
        }
        return isConnectInternet;
    }

    @Override
    public DialogInfo getDialogInfo() {

        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, DialogInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CommonResp getSendResp() {

        if (jsonStr != null) {
            JSONObject jsonObj = null;
            try {
                // Parses once into a JSONObject, maps it onto CommonResp, then sets the top-level
                // "_id" string on the bean explicitly with set_id.
                jsonObj = JSON.parseObject(jsonStr);
                CommonResp commonResp = JSON.toJavaObject(jsonObj, CommonResp.class);
                String _id = jsonObj.getString("_id");
                commonResp.set_id(_id);
                return commonResp;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;

    }

    /**
     * Unlike getRegistUser, this getter never sends a request; a login requestUser call must
     * already have stored the body.
     */
    @Override
    public User getLoginUser() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, User.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public User getUpdateUser() {
        // Same retry-then-parse path as getRegistUser. With a stored body it only parses; with
        // none it re-sends the last POST first.
        boolean isConn = true;
        if (jsonStr == null) {
            isConn = requestUser(url, postParams);
        }

        User user = null;
        if (isConn) {

            try {
                user = JSON.parseObject(jsonStr, User.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return user;
    }

    @Override
    public CommonResp getLogOutResp() {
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
    public UserHome getUserHome() {
        if (jsonStr != null) {
            try {
                // Same two-step parse as getSendResp: the top-level "_id" is read from the raw
                // object and set on UserHome.
                JSONObject jsonObj = JSON.parseObject(jsonStr);
                UserHome userHome = JSON.toJavaObject(jsonObj, UserHome.class);
                String _id = jsonObj.getString("_id");
                userHome.set_id(_id);
                return userHome;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public AttentList getUserAttents() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, AttentList.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public PlatFriendList getUserPlateformFriends() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, PlatFriendList.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public UserCollects getUserCollects() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, UserCollects.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    /**
     * Sends nothing; it only parses the stored body. The delete request itself must already have
     * been sent through requestUser.
     */
    @Override
    public CommonResp deleteUserCollects() {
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
    public void saveJsonStr(String json) {

    }

    /**
     * Several getters parse jsonStr as CommonResp in the same way. Their names only say which
     * request the caller is expected to have just sent.
     */
    @Override
    public CommonResp getUserInfoUpdateResp() {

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
    public BindingResp getBindingResult() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, BindingResp.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public RegionBean getRegion() {
        if (jsonStr != null) {
            try {
                return JSON.parseObject(jsonStr, RegionBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public CommonResp getChangePassResp() {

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
    public PersonalHomeBean getPersonalUserHome() {
        if (jsonStr != null) {
            try {
                // Logs the full body before parsing it as PersonalHomeBean.
                LogUtil.i(TAG, jsonStr);
                return JSON.parseObject(jsonStr, PersonalHomeBean.class);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public BaseBean deleteMineCourse(int dataType) {
        if (jsonStr != null) {
            try {
                LogUtil.i(TAG, jsonStr);
                // dataType 0 parses as PersonalDraftCourseFrame and 1 as PersonalCourseFrame. Any
                // other value, for example 2, skips parsing and returns null even when the body is
                // valid.
                if(dataType==0){
                    return JSON.parseObject(jsonStr, PersonalDraftCourseFrame.class);
                }else if(dataType==1){
                    return JSON.parseObject(jsonStr, PersonalCourseFrame.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "json解析异常");
            }
        }
        return null;
    }

    @Override
    public BaseBean getPersonalUserHomeMore(int dataType) {
        // There is no null check or JSONException catch in this method, so a parse failure reaches
        // the caller. A dataType outside 0 to 3, for example 4, matches no case and returns null.
        LogUtil.i(TAG, jsonStr);
        BaseBean baseBean=null;
        switch (dataType){
            case 0://课程
                baseBean = JSON.parseObject(jsonStr, PersonalCourseFrame.class);
                break;
            case 1://收藏
                baseBean = JSON.parseObject(jsonStr, PersonalCollectFrame.class);
                break;
            case 2://粉丝
                baseBean = JSON.parseObject(jsonStr, PersonalFansFollowFrame.class);
                break;
            case 3://关注
                // Cases 2 and 3 share the PersonalFansFollowFrame shape, so both fan and follow
                // lists parse into the same class.
                baseBean = JSON.parseObject(jsonStr, PersonalFansFollowFrame.class);
                break;
        }
        return baseBean;
    }


}
