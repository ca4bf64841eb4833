/*
 * User-account contract. requestUser, called with a URL alone or with string parameters, returns a
 * boolean. Typed getters cover login, registration, profile updates, password change, logout,
 * homes, collections, follows, third-party binding, friends, region and private-message dialog.
 */
package com.selbemex.engine;

import com.selbemex.pbean.AttentList;
import com.selbemex.pbean.BindingResp;
import com.selbemex.pbean.CommonResp;
import com.selbemex.pbean.DialogInfo;
import com.selbemex.pbean.PersonalHomeBean;
import com.selbemex.pbean.PlatFriendList;
import com.selbemex.pbean.RegionBean;
import com.selbemex.pbean.User;
import com.selbemex.pbean.UserCollects;
import com.selbemex.pbean.UserHome;
import com.selbemex.view.base.BaseBean;

import java.util.HashMap;

public interface UserEngine extends com.selbemex.view.base.BaseEngine {
    /**
     * 请求用户接口
     *
     * @param url 接口URL
     * @return 是否请求成功
     */
    boolean requestUser(String url);

    /**
     * Overload of requestUser that also passes string key-value parameters.
     */
    boolean requestUser(String url, HashMap<String, String> params);

    /**
     * Login, update and registration results share the User type; send, password change and logout
     * results share CommonResp.
     */
    User getLoginUser();

    User getUpdateUser();

    User getRegistUser();

    CommonResp getSendResp();

    CommonResp getChangePassResp();

    CommonResp getLogOutResp();

    /**
     * 我的课程,我的收藏
     */

    UserHome getUserHome();

    PersonalHomeBean getPersonalUserHome();

    /**
     * Takes an int k and, like deleteMineCourse, returns the generic BaseBean rather than a
     * specific bean type.
     */
    BaseBean getPersonalUserHomeMore(int k);

    UserCollects getUserCollects();

    /**
     * 取消关注
     */
    CommonResp deleteUserCollects();

    /**
     * 我的关注
     */
    AttentList getUserAttents();

    /**
     * 获取第三方绑定结果
     */
    BindingResp getBindingResult();

    /**
     * 获取修改用户信息
     *
     * @return 修改结果
     */
    CommonResp getUserInfoUpdateResp();

    /**
     * 删除我的课程中的数据
     *
     * @param index position
     * @return 处理结果
     */
    BaseBean deleteMineCourse(int index);

    /**
     * 获取第三方绑定好友列表
     *
     * @return 第三方绑定好友列表
     */
    PlatFriendList getUserPlateformFriends();

    /**
     * 获取定义好的地区配置实体
     *
     * @return 地区配置实体
     */
    RegionBean getRegion();

    /**
     * 获取私信界面的具体信息
     *
     * @return 私信界面的具体信息
     */
    DialogInfo getDialogInfo();
}
