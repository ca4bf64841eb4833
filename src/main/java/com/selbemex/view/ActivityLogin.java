/*
 * Signs a user in either with an account and password typed into the form or through third-party
 * OAuth via the social SDK. Both routes clear and refill the shared loginParams map with values
 * encrypted under a fresh random seed. They then call AsynFillData, whose background task asks
 * UserEngine for the user and turns the outcome into a message for handler. On success,
 * loginSuccess saves the session in the private "user" preferences, sends a login broadcast and
 * closes the screen. currentLoginType records which route built loginParams, so it must be set
 * before the request is sent. onResume refills the form by decrypting the saved username and
 * password with the saved key.
 */
package com.selbemex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.GloableParams;
import com.selbemex.engine.UserEngine;
import com.selbemex.manager.PromptManager;
import com.selbemex.net.HttpClientAdapter;
import com.selbemex.pbean.User;
import com.selbemex.util.AESUtils4;
import com.selbemex.util.ActivityHandover;
import com.selbemex.util.BeanFactory;
import com.selbemex.util.BroadcastUtils;
import com.selbemex.util.LogUtil;
import com.selbemex.util.NetUtil;
import com.selbemex.util.RandomUtil;
import com.selbemex.util.Utils;
import com.selbemex.view.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.MultiStatus;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.wowsai.crafter4Android.hd.R;

import java.util.HashMap;
import java.util.Map;

public class ActivityLogin extends BaseActivity {

    private View                     bt_cancel;
    private Button                   bt_gotoLOGIN;
    private EditText                 et_userName;
    private EditText                 et_password;
    private TextView                 tv_warning;
    private Button bt_loginSina, bt_loginTqq, bt_loginQQ, bt_loginDouban;
    /**
     * Parameters of the current login attempt. Each route clears and refills it. loginSuccess
     * reads it and ActivityBinding receives it, so it must still hold the values of the request
     * that just finished.
     */
    private HashMap<String, String> loginParams;
    private UMSocialService        mController;
    private String                 TAG               = "ActivityLogin";
    private View bt_login;
    /**
     * The request now in flight. It is handed to the progress dialog and cancelled by stopTask.
     */
    private BaseActivity.MyHttpTask<String, Boolean> runningTask;
    private ImageButton            ib_clearUser;
    private SharedPreferences      sp;
    /**
     * Set in onPostExecute from UserEngine. A null value is reported as LOGIN_NO_RESPONSE, so the
     * handler cases that read it are reached only when it is non-null.
     */
    private User loginUser;
    /**
     * 0, 5, 1, 6 and 2 are handler message codes. 3 and 4 are not messages: they are the loginType
     * argument of AsynFillData and choose which success/failure pair gets sent.
     */
    private final int LOGIN_SUCCESS_PLATFORM = 0;
    private final int LOGIN_SUCCESS_SELBEMEX = 5;
    private final int LOGIN_FAIL_PLATFORM = 1;
    private final int LOGIN_FAIL_SELBEMEX = 6;
    private final int LOGIN_NO_RESPONSE = 2;
    private final int LOGIN_TYPE_SELBEMEX = 3;
    private final int LOGIN_TYPE_PLATFORM = 4;
    /**
     * True while doInBackground runs. The password button checks it to refuse a second submit.
     */
    private boolean isLogining = false;
    /**
     * 100 = SINA, 101 = TENCENT, 102 = QQ, 103 = DOUBAN, 104 = account/password, and 0 before any
     * attempt. loginSuccess branches on it when choosing which preferences to write.
     */
    private int currentLoginType = 0;
    /**
     * Analytics parameters. The map is created on the first success and cleared on later ones.
     */
    private HashMap<String, String> statisicsMap;

    /**
     * Turns the result codes posted by the request task into UI actions.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //第三方登陆成功
                case LOGIN_SUCCESS_PLATFORM:
                    // Step "6" means the platform account is already bound, so login finishes
                    // here. Step "1" opens ActivityBinding with the email, the request parameters
                    // and the login type, then closes this screen. Any other step leaves the
                    // screen unchanged.
                    if ("6".equals(loginUser.getStep())) {//已经绑定过帐号，直接登陆。
                        loginSuccess();
                    } else if ("1".equals(loginUser.getStep())) {//未绑定过帐号，进行绑定
                        Intent intent = new Intent(context, ActivityBinding.class);
                        intent.putExtra("email", loginUser.getEmail());
                        intent.putExtra("loginParams", loginParams);
                        intent.putExtra("currentLoginType", currentLoginType);
                        ActivityHandover.startActivity((Activity) context, intent);
                        finish();
                    }
                    break;
                //帐号密码登陆成功
                case LOGIN_SUCCESS_SELBEMEX:
                    loginSuccess();
                    break;
                //第三方登陆失败
                case LOGIN_FAIL_PLATFORM:
                    // The server's message is shown with a leading asterisk, the same format as
                    // the local validation warnings.
                    tv_warning.setText("*" + loginUser.getMsg());
                    break;
                case LOGIN_FAIL_SELBEMEX:
                    tv_warning.setText("*" + loginUser.getMsg());
                    break;
                //网络有问题
                case LOGIN_NO_RESPONSE:
                    tv_warning.setText("*" + getResources().getString(R.string.net_not_good));
                    Utils.showToast(ActivityLogin.this, getString(R.string.net_not_good), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    /**
     * Publishes the key and login type to GloableParams, then writes the session to preferences.
     * On a first login it opens the friends screen. Finally it reports an analytics event,
     * broadcasts the login with loginUser and finishes.
     */
    private void loginSuccess() {
        //登陆成功，保存用户信息
        GloableParams.theKey = loginParams.get("key");
        GloableParams.loginType = currentLoginType;
        // Read before the editor overwrites it with false, so it tells whether any earlier login
        // completed. The default of true makes a fresh install count as new.
        boolean isNewUser = sp.getBoolean("isNewUser", true);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("userId", loginUser.getUid());
        edit.putInt("loginType", currentLoginType);
        edit.putBoolean("isNewUser", false);
        // Platform logins (100–103) store profile fields and a key under "theKey" plus the type,
        // e.g. "theKey100" for SINA, so each platform keeps its own key. Password login (104)
        // stores the encrypted username and password with "theKey", which onResume needs to
        // decrypt them.
        if (104 != currentLoginType) {
            edit.putString("open_uid", loginParams.get("open_uid"));
            edit.putString("open_type", loginParams.get("open_type"));
            edit.putString("email", loginParams.get("email"));
            edit.putString("user_name", loginParams.get("user_name"));
            edit.putString("sex", loginParams.get("sex"));
            edit.putString("userPic", loginUser.getFace_pic());
            edit.putString("theKey" + currentLoginType, loginParams.get("key"));
        } else {
            edit.putString("username", loginParams.get("username"));
            edit.putString("password", loginParams.get("password"));
            edit.putString("theKey", loginParams.get("key"));
            edit.putString("userPic", loginUser.getFace_pic());
        }
        // commit writes synchronously, so the values are saved before the next screen starts and
        // this one finishes.
        edit.commit();
        //新用户第一次登陆时进入好友页面
        if (isNewUser) {
            Intent intent = new Intent(context, ActivityPlatFriends.class);

            // Every branch passes its type as "loginType". Only types 100–104 start the friends
            // screen; any other value starts nothing.
            if (currentLoginType == 100) {
                intent.putExtra("loginType", currentLoginType);
                ActivityHandover.startActivity((Activity) context, intent);
            } else if (currentLoginType == 101) {
                intent.putExtra("loginType", currentLoginType);
                ActivityHandover.startActivity((Activity) context, intent);
            } else if (currentLoginType == 103) {
                intent.putExtra("loginType", currentLoginType);
                ActivityHandover.startActivity((Activity) context, intent);
            } else if (currentLoginType == 102) {
                intent.putExtra("loginType", currentLoginType);
                ActivityHandover.startActivity((Activity) context, intent);
            } else if (currentLoginType == 104) {
                intent.putExtra("loginType", currentLoginType);
                ActivityHandover.startActivity((Activity) context, intent);
            }
        }
        if (statisicsMap == null) {
            statisicsMap = new HashMap<String, String>();
        } else {
            statisicsMap.clear();
        }
        statisicsMap.put("app_channel", Utils.getMetaValue(this, "UMENG_CHANNEL"));
        statisicsMap.put("user_name", loginUser.getUsername());
        statisicsMap.put("user_id", loginUser.getUid());
        statisicsMap.put("loginType", "" + currentLoginType);
        MobclickAgent.onEvent(context, "LoginSuccess", statisicsMap);
        Utils.showToastReal(this, "登录成功", Toast.LENGTH_SHORT);
        // Tells other components about the new user before this screen closes.
        BroadcastUtils.sendLoginBroad(context, loginUser);
        finish();
    }

    @Override
    protected void mySetContentView() {
        setContentView(R.layout.crafter_login);
    }

    @Override
    protected void initTitleView() {
        // Cancel and login sit in the title bar; both route to onClick.
        bt_cancel = (TextView) findViewById(R.id.bt_cancel_login);
        bt_login = (TextView) findViewById(R.id.bt_login);
    }

    @Override
    protected void initData() {
        loginParams = new HashMap<String, String>();
        // Private preferences file shared by loginSuccess, showClearUserNoti and onResume.
        sp = getSharedPreferences("user", MODE_PRIVATE);
        // SSO handlers for SINA and TENCENT are registered here so onActivityResult can find them
        // by request code. QQ support is configured separately with a site address.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        mController.getConfig().supportQQPlatform(ActivityLogin.this, "www.crafts.example");
    }

    @Override
    protected void initView() {
        et_userName = (EditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_user_password);
        ib_clearUser = (ImageButton) findViewById(R.id.ib_clear_user);
        // Hidden until the username field gains focus while holding text.
        ib_clearUser.setVisibility(View.INVISIBLE);
        bt_gotoLOGIN = (Button) findViewById(R.id.bt_goto_regist);
        tv_warning = (TextView) findViewById(R.id.tv_login_warning);
        bt_loginSina = (Button) findViewById(R.id.bt_login_sina);
        bt_loginTqq = (Button) findViewById(R.id.bt_login_tqq);
        bt_loginQQ = (Button) findViewById(R.id.bt_login_qq);
        bt_loginDouban = (Button) findViewById(R.id.bt_login_douban);
    }

    @Override
    protected void layout() {

    }

    @Override
    protected void setListener() {
        bt_cancel.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        bt_gotoLOGIN.setOnClickListener(this);
        ib_clearUser.setOnClickListener(this);
        // Shows the clear button only when the field gains focus with non-blank text; losing focus
        // hides it again.
        et_userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    String userRealName = et_userName.getText().toString().trim();
                    if (userRealName != null && userRealName.length() != 0) {
                        ib_clearUser.setVisibility(View.VISIBLE);
                    }
                } else {
                    ib_clearUser.setVisibility(View.INVISIBLE);
                }
            }
        });
        bt_loginSina.setOnClickListener(this);
        bt_loginTqq.setOnClickListener(this);
        bt_loginQQ.setOnClickListener(this);
        bt_loginDouban.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_login:
                finish();
                break;
            case R.id.bt_login:
                //登陆
                if (!NetUtil.cheackNet(context)) {
                    Utils.showToastReal(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
                    return;
                }
                tv_warning.setText("");
                // The warning is cleared first, so a refused resubmit still wipes the old message.
                if (isLogining) {
                    Utils.showToast(this, "正在登陆...", Toast.LENGTH_SHORT);
                    return;
                }
                String userName = et_userName.getText().toString().trim();
                String userPassword = et_password.getText().toString().trim();
                if (userName == null | userPassword == null) {
                    Utils.showToast(this, "请输入帐号和密码", Toast.LENGTH_SHORT);
                    tv_warning.setText("请输入帐号和密码");
                    return;
                }
                // Accounts must be 3–25 characters unless checkEmail2 accepts them. For example,
                // "ab" fails as too short unless it passes the email check, and a 26-character
                // name fails as too long unless it does.
                if (userName.length() < 3 && !Utils.checkEmail2(userName)) {
                    Utils.showToastReal(this, "帐号在3~25字符之间", Toast.LENGTH_SHORT);
                    tv_warning.setText("*帐号过短");
                    return;
                }
                if (userName.length() > 25 && !Utils.checkEmail2(userName)) {
                    Utils.showToastReal(this, "帐号在3~25字符之间", Toast.LENGTH_SHORT);
                    tv_warning.setText("*帐号过长");
                    return;
                }
                // Password length is counted after trimming: "abcd" (4) fails, "abcde" (5) passes,
                // and anything over 20 fails.
                if (userPassword.length() < 5 || userPassword.length() > 20) {
                    Utils.showToastReal(this, "用户密码在5~20个字符之间", Toast.LENGTH_SHORT);
                    tv_warning.setText("*用户密码不合法");
                    return;
                }
                // A new seed for every attempt. The AES key is the seed wrapped in a fixed prefix
                // and suffix, and the seed itself is sent as "key" next to the ciphertexts.
                String theKey = RandomUtil.getRawSeed4();
                loginParams.clear();
                try {
                    String passEncry = AESUtils4.encrypt(userPassword, "KEY_PREFIX" + theKey + "KEY_PREFIX");
                    String nameEncry = AESUtils4.encrypt(userName, "KEY_PREFIX" + theKey + "KEY_PREFIX");
                    loginParams.put("username", nameEncry);
                    loginParams.put("password", passEncry);
                    loginParams.put("key", theKey);
                    loginParams.put("name", "demo_user");
                    loginParams.put("system", "android");
                    loginParams.put("versions", Utils.getAppVersionName(context));
                    String token = sp.getString("token", "");
                    // A token is sent only when a non-empty one is stored.
                    if (!"".equals(token)) {
                        loginParams.put("token", token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Set before the request so loginSuccess and the handler see the password route.
                currentLoginType = 104;
                ((InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(
                                this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                // Starts the login request without cookies left from an earlier session.
                HttpClientAdapter.clearCookieStore();
                AsynFillData("http://www.crafts.example/index.php?m=Mob_member&a=cookielogin", loginParams, LOGIN_TYPE_SELBEMEX);
                // AsynFillData has already assigned runningTask, so the dialog receives the task
                // just started.
                PromptManager.showProgressDialog(this, "登录中...", runningTask);
                break;
            case R.id.ib_clear_user:
                //清除本地帐号和密码
                showClearUserNoti();
                break;
            case R.id.bt_login_sina:
                anthorization(SHARE_MEDIA.SINA);
                break;
            case R.id.bt_login_qq:
                //判断是否安装QQ
                PackageInfo qq = null;
                try {
                    qq = getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (qq == null) {
                    Utils.showToastReal(context, "请安装QQ客户端...", Toast.LENGTH_SHORT);
                    return;
                } else {
                    anthorization(SHARE_MEDIA.QQ);
                }
                break;
            case R.id.bt_login_tqq:
                anthorization(SHARE_MEDIA.TENCENT);
                break;
            case R.id.bt_login_douban:
                anthorization(SHARE_MEDIA.DOUBAN);
                break;
            case R.id.bt_goto_regist:
                tv_warning.setText("");
                // Opening registration replaces this screen rather than stacking on it.
                Intent loginIntent = new Intent(this, ActivityRegist.class);
                ActivityHandover.startActivity((Activity) context, loginIntent);
                finish();
                break;

        }
    }

    /**
     * 请求服务器，填充数据
     *
     * @param url
     * @param loginParams
     * @param loginType
     */
    private void AsynFillData(String url, final HashMap<String, String> loginParams,
                              final int loginType) {
        // Background request whose result is sorted into handler messages. The loginParams
        // captured here is the same map the field refers to.
        runningTask = new MyHttpTask<String, Boolean>() {
            private UserEngine userEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                // Set inside the background call and reset in finally, whether requestUser returns
                // or throws.
                isLogining = true;
                userEngine = BeanFactory.getImpl(UserEngine.class);
                try {
                    // params[0] is the URL given to executeProxy. The user object is not returned
                    // here; onPostExecute fetches it from the same engine instance.
                    boolean doInBackground = userEngine.requestUser(params[0], loginParams);
                    return doInBackground;
                } finally {
                    isLogining = false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // true is taken as data having arrived; false is treated as no response, whatever
                // the login type.
                if (result) {
                    //获取到数据
                    loginUser = userEngine.getLoginUser();
                    // loginType picks the message pair: a non-null user with a true status means
                    // success, a false status means failure, and a null user means no response.
                    if (LOGIN_TYPE_PLATFORM == loginType) {
                        if (loginUser != null) {
                            if (loginUser.isStatus()) {
                                handler.sendEmptyMessage(LOGIN_SUCCESS_PLATFORM);
                            } else {
                                handler.sendEmptyMessage(LOGIN_FAIL_PLATFORM);
                            }
                        } else {
                            handler.sendEmptyMessage(LOGIN_NO_RESPONSE);
                        }

                    } else if (LOGIN_TYPE_SELBEMEX == loginType) {
                        if (loginUser != null) {
                            if (loginUser.isStatus()) {
                                handler.sendEmptyMessage(LOGIN_SUCCESS_SELBEMEX);
                            } else {
                                handler.sendEmptyMessage(LOGIN_FAIL_SELBEMEX);
                            }
                        } else {
                            handler.sendEmptyMessage(LOGIN_NO_RESPONSE);
                        }
                    }
                } else {
                    //网络问题，服务器没有返回数据
                    handler.sendEmptyMessage(LOGIN_NO_RESPONSE);
                }

                // Messages are only queued, so the dialog closes before handleMessage runs.
                PromptManager.closeProgressDialog();
                super.onPostExecute(result);
            }

        };
        // The URL becomes params[0] in doInBackground.
        runningTask.executeProxy(url);
    }

    /**
     * After confirmation, removes "theKey", "name", "password", "userId" and "noReadCount" from
     * preferences, empties both fields and logs the user out globally. The negative button only
     * dismisses.
     */
    public void showClearUserNoti() {
        new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.app_name).setMessage("清除帐号")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        SharedPreferences.Editor editClear = sp.edit();
                        //清除帐号、密码和用户名
                        editClear.remove("theKey");
                        editClear.remove("name");
                        editClear.remove("password");
                        editClear.remove("userId");
                        editClear.remove("noReadCount");
                        editClear.commit();
                        et_userName.setText("");
                        et_password.setText("");
                        GloableParams.logOutUser();
                    }
                }).setNegativeButton("取消", null).show();
    }

    // 授权。如果授权成功，则获取用户信息
    public void anthorization(SHARE_MEDIA platform) {
        // The dialog gets no task because OAuth runs inside the SDK. Each of the listener's error,
        // cancel and complete paths closes it.
        if (!NetUtil.cheackNet(context)) {
            Utils.showToastReal(context, getString(R.string.net_out), Toast.LENGTH_SHORT);
        } else {
            PromptManager.showProgressDialog(context, "请求授权中...", null);
            MyUMAuthListener authListener = new MyUMAuthListener();
            mController.doOauthVerify(this, platform, authListener);
        }
    }

    private class MyUMAuthListener implements SocializeListeners.UMAuthListener {
        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
            PromptManager.closeProgressDialog();
            Utils.showToastReal(context, "授权出错了~亲", Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            // A missing bundle or an empty uid counts as a failed authorization.
            if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
                PromptManager.closeProgressDialog();
                Utils.showToastReal(context, "授权失败", Toast.LENGTH_SHORT);
                return;
            } else {
                // The dialog text is swapped, then profile loading starts. For SINA and TENCENT an
                // official account is also followed at the same time, and the follow result is
                // only logged.
                PromptManager.closeProgressDialog();
                PromptManager.showProgressDialog(context, "授权成功..登录中...", null);
                // 读取用户的信息，拿到用户的uid登录
                getPlatformInfo(platform);
                //关注官方微博
                if (SHARE_MEDIA.SINA == platform) {
                    attentionOfficial(platform, "1234567890");
                } else if (SHARE_MEDIA.TENCENT == platform) {
                    attentionOfficial(platform, "craftsofficial");
                }
            }


        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PromptManager.closeProgressDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    }

    public void getPlatformInfo(final SHARE_MEDIA platform) {
        mController.getPlatformInfo(ActivityLogin.this, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Only status 200 with a non-null map goes on to the server login; anything else
                // closes the dialog and logs the status.
                if (status == 200 && info != null) {
                    // Same scheme as the password route: a fresh seed, with the platform uid
                    // encrypted under the wrapped key. Name, gender and avatar URL go unencrypted,
                    // and email is always empty.
                    String theKey = RandomUtil.getRawSeed4();
                    String openIdEncr;
                    switch (platform) {
                        case SINA:
                            currentLoginType = 100;
                            loginParams.clear();
                            loginParams.put("key", theKey);
                            openIdEncr = AESUtils4.encrypt(info.get("uid").toString(), "KEY_PREFIX" + theKey + "KEY_PREFIX");
                            loginParams.put("open_uid", openIdEncr);
                            loginParams.put("open_type", "sina");
                            loginParams.put("email", "");
                            loginParams.put("user_name", info.get("screen_name").toString());
                            loginParams.put("sex", info.get("gender").toString());
                            loginParams.put("avata_url", info.get("profile_image_url").toString());
                            break;
                        case QQ:
                            currentLoginType = 102;
                            loginParams.clear();
                            loginParams.put("key", theKey);
                            openIdEncr = AESUtils4.encrypt(info.get("uid").toString(), "KEY_PREFIX" + theKey + "KEY_PREFIX");
                            loginParams.put("open_uid", openIdEncr);
                            loginParams.put("open_type", "qq");
                            loginParams.put("email", "");
                            loginParams.put("user_name", info.get("screen_name").toString());
                            // QQ and DOUBAN send sex as "0" instead of a gender value from the
                            // profile.
                            loginParams.put("sex", "0");
                            loginParams.put("avata_url", info.get("profile_image_url").toString());
                            break;
                        case TENCENT:
                            currentLoginType = 101;
                            loginParams.clear();
                            loginParams.put("key", theKey);
                            openIdEncr = AESUtils4.encrypt(info.get("uid").toString(), "KEY_PREFIX" + theKey + "KEY_PREFIX");
                            loginParams.put("open_uid", openIdEncr);
                            loginParams.put("open_type", "tqq");
                            loginParams.put("email", "");
                            loginParams.put("user_name", info.get("screen_name").toString());
                            loginParams.put("sex", info.get("gender").toString());
                            loginParams.put("avata_url", info.get("profile_image_url").toString());
                            break;
                        case DOUBAN:
                            currentLoginType = 103;
                            loginParams.clear();
                            loginParams.put("key", theKey);
                            openIdEncr = AESUtils4.encrypt(info.get("uid").toString(), "KEY_PREFIX" + theKey + "KEY_PREFIX");
                            loginParams.put("open_uid", openIdEncr);
                            loginParams.put("open_type", "douban");
                            loginParams.put("email", "");
                            loginParams.put("user_name", info.get("screen_name").toString());
                            loginParams.put("sex", "0");
                            loginParams.put("avata_url", info.get("profile_image_url").toString());
                            break;
                    }
                    // Fields shared with the password route are added after the switch, so every
                    // platform gets them.
                    loginParams.put("name", "demo_user");
                    loginParams.put("system", "android");
                    loginParams.put("versions", Utils.getAppVersionName(context));
                    String token = sp.getString("token", "");
                    if (!"".equals(token)) {
                        loginParams.put("token", token);
                    }
                    AsynFillData("http://www.crafts.example/index.php?m=Mob_member&a=OAuth", loginParams, LOGIN_TYPE_PLATFORM);
                } else {
                    PromptManager.closeProgressDialog();
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });
    }

    /**
     * 关注官方微博
     */
    public void attentionOfficial(final SHARE_MEDIA platForm, String officialId) {
        // Follow result: a status of 200 is logged; any other status is ignored.
        mController.follow(context, platForm, new SocializeListeners.MulStatusListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(MultiStatus multiStatus, int st, SocializeEntity entity) {
                if (st == 200) {
                    LogUtil.i(TAG, "关注官方微博成功...");
                }
            }
        }, officialId);
    }

    /**
     * 把SSO授权的结果交给对应的处理器
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes SSO results to the handler registered in initData for that request code. Results
        // with no matching handler are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        // Uses the key saved by the password route. The fields are filled only when both
        // ciphertexts are non-empty and both decrypt to non-null text. Because this runs on every
        // resume, saved credentials replace whatever the fields held.
        String theKey = sp.getString("theKey", "");
        String nameEncrypt = sp.getString("username", "");
        String passwordEncrypt = sp.getString("password", "");
        if (!"".equals(nameEncrypt) && !"".equals(passwordEncrypt)) {
            String realName = AESUtils4.desEncrypt(nameEncrypt, "KEY_PREFIX" + theKey + "KEY_PREFIX");
            String realPass = AESUtils4.desEncrypt(passwordEncrypt, "KEY_PREFIX" + theKey + "KEY_PREFIX");
            if (realName != null && realPass != null) {
                et_userName.setText(realName.trim());
                et_password.setText(realPass.trim());
            }
        }
        // Page tracking, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("ActivityLogin");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd("ActivityLogin");
        super.onPause();
    }

    @Override
    protected void stopTask() {
        if (runningTask != null) {
            // Cancels with interruption and drops the reference so a later check sees no task.
            runningTask.cancel(true);
        }
        runningTask = null;
    }

}
