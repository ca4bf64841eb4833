/*
 * Gathers device, app and network details into a string map and posts it to a fixed statistics
 * endpoint, resubmitting after a failed post. startThreadUp reads the details through getPhoneInfo
 * and skips sending when they could not be read or the network code is 0. submitNetInfo runs the
 * post on an AsyncTask and reports the outcome to this instance's handler, which on failure
 * resubmits the map kept in the phoneInfo field. checkNetworkType turns the active connection into
 * one of the TYPE_ codes, using isFastMobileNetwork to pick the 3G or 2G variant of the mobile
 * codes.
 */
package com.selbemex.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selbemex.engine.StatisticsEngine;

import java.util.HashMap;

public class PhoneInfoStat {
    private static final String TAG = "PhoneInfoStat";

    /**
     * 连续提交失败时，最多重试 UP_NETINFO_MAX 次
     */
    private int upCount = 0;
    /**
     * upCount is never reset, even after a success, so one instance resubmits at most
     * UP_NETINFO_MAX times over its life: with 1, the first failure makes upCount 1 and resubmits,
     * and the second makes it 2 and stops.
     */
    private final int UP_NETINFO_MAX = 1;

    /**
     * 上传网络信息handler消息引索
     */
    private final int STATISTICS_UP_SUCCESS = 0;
    private final int STATISTICS_UP_FAIL = 1;
    private final String url = "http://www.crafts-site.example/index.php?m=Mob_index&a=saveInfo";
    /**
     * Set by startThreadUp and read by the handler when resubmitting, so a retry sends the map
     * from the last startThreadUp, not necessarily the one passed to submitNetInfo.
     */
    private HashMap<String, String> phoneInfo;
    private Context context;
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * this object; that thread must have one. Messages arrive from onPostExecute.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATISTICS_UP_SUCCESS:

                    break;
                case STATISTICS_UP_FAIL:
                    upCount++;
                    // Resubmits through submitNetInfo, whose result comes back here, so the chain
                    // ends once upCount passes UP_NETINFO_MAX.
                    if (upCount <= UP_NETINFO_MAX) {
                        submitNetInfo(url, phoneInfo);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the context for later package, telephony and connectivity lookups; nothing is
     * collected until startThreadUp.
     */
    public PhoneInfoStat(Context context) {
        this.context = context;
    }

    /**
     * 获取手机相关信息（设备型号、系统版本等）并提交
     */
    public void startThreadUp() {
        phoneInfo = getPhoneInfo(context);
        // The string "0" is TYPE_NET_WORK_DISABLED as written by getPhoneInfo, so no post is tried
        // while offline.
        if (null == phoneInfo || "0".equals(phoneInfo.get("network"))) {
            // 网络未打开，也不需要提交了
        } else {
            PhoneInfoStat.this.submitNetInfo(url, phoneInfo);
        }
    }

    /**
     * 获取当前手机版本信息，失败时返回null
     */
    public HashMap<String, String> getPhoneInfo(Context context) {
        HashMap<String, String> phoneInfo = null;
        // Any exception while reading drops the whole map and returns null rather than a partial
        // one.
        try {
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packInfo.versionName;
            TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = TelephonyMgr.getDeviceId();
            phoneInfo = new HashMap<String, String>();
            phoneInfo.put("system", Build.VERSION.RELEASE);
            phoneInfo.put("device", Build.MODEL);
            // A null version or device id becomes an empty string, so every key holds a non-null
            // value.
            phoneInfo.put("version", version == null ?  "":version);
            phoneInfo.put("app_name", "手工客");
            phoneInfo.put("app_type", "Android");
            phoneInfo.put("unique", szImei == null ?  "":szImei);

            int checkNetworkType = checkNetworkType(context);

            // Stored as the decimal text of the TYPE_ code, for example "4" on wifi or "10" for a
            // CMNET name on a 3G network.
            phoneInfo.put("network", checkNetworkType + "");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(TAG, "获取手机信息失败了");
            phoneInfo = null;
        }
        return phoneInfo;
    }

    /**
     * Content URI of the preferred APN row, queried to read its user column.
     */
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 没有网络
     */
    public static final int TYPE_NET_WORK_DISABLED = 0;
    /**
     * wap网络
     */
    public static final int TYPE_CT_WAP = 5;
    /**
     * net网络
     */
    public static final int TYPE_CT_NET = 6;
    public static final int TYPE_CT_WAP_2G = 7;
    public static final int TYPE_CT_NET_2G = 8;
    /**
     * wifi网络
     */
    public static final int TYPE_WIFI = 4;
    /**
     * CMWAP
     */
    public static final int TYPE_CM_WAP = 9;
    /**
     * CMNET
     */
    public static final int TYPE_CM_NET = 10;
    public static final int TYPE_CM_WAP_2G = 11;
    public static final int TYPE_CM_NET_2G = 12;

    public static final int TYPE_CU_WAP = 13; //联通3G wap
    public static final int TYPE_CU_NET = 14; //联通3G net
    public static final int TYPE_CU_WAP_2G = 15; //联通2G wap
    public static final int TYPE_CU_NET_2G = 16; //联通2G net
    public static final int TYPE_OTHER = 17; //当前手机已联网（有IP地址等），但非以上的其他网络联网方式都为该类型

    public static final String WAP_3G = "3gwap";
    public static final String UNIWAP = "uniwap";
    public static final String CMWAP = "cmwap";

    public static final String CTWAP = "ctwap";
    public static final String NET_3G = "3gnet";
    public static final String UNINET = "uninet";
    public static final String CMNET = "cmnet";

    public static final String CTNET = "ctnet";

    /**
     * 检查当前网络类型
     */
    public static int checkNetworkType(Context mContext) {
        int netType = TYPE_NET_WORK_DISABLED;
        Cursor c = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
            if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
                // 注意一：
                // NetworkInfo 为空或者不可以用的时候正常情况应该是当前没有可用网络
                netType = TYPE_NET_WORK_DISABLED;
            } else {
                // 注意二：
                // 判断是否为WIFI
                netType = mobNetInfoActivity.getType();
                // The raw ConnectivityManager type is replaced by this class's codes in every
                // branch, so only TYPE_ values are returned; wifi becomes 4.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    netType = TYPE_WIFI;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // 注意三：
                    // 判断是3g还是2g
                    boolean is3G = isFastMobileNetwork(mContext);

                    // 注意四：
                    // 区分电信与移动、联通
                    c = mContext.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);

                    // Only a user value starting with ctwap or ctnet returns here; any other row
                    // falls through to the APN name checks below. If the cursor has no rows,
                    // reading from it throws and the catch returns TYPE_OTHER.
                    if (c != null) {
                        c.moveToFirst();
                        String user = c.getString(c.getColumnIndex("user"));
                        if (!TextUtils.isEmpty(user)) {
                            if (user.startsWith(CTWAP)) {
                                return is3G ? TYPE_CT_WAP : TYPE_CT_WAP_2G;
                            } else if (user.startsWith(CTNET)) {
                                return is3G ? TYPE_CT_NET : TYPE_CT_NET_2G;
                            }
                        }
                        c.close();
                    }

                    // 未识别的移动网络归为其他网络
                    netType = TYPE_OTHER;
                    // Extra info holds the APN name; matching is exact after lowercasing. For
                    // example "CMNET" on an HSDPA network gives TYPE_CM_NET (10), and on EDGE it
                    // gives TYPE_CM_NET_2G (12). Unmatched or null names keep TYPE_OTHER.
                    String netMode = mobNetInfoActivity.getExtraInfo();
                    LogUtil.i("", "==================netmode:" + netMode);
                    if (netMode != null) {
                        // 通过apn名称判断是否是联通、电信
                        netMode = netMode.toLowerCase();
                        if (netMode.equals(CMWAP)) {//移动wap
                            netType = is3G ? TYPE_CM_WAP : TYPE_CM_WAP_2G;
                        } else if (netMode.equals(CMNET)) {//移动net
                            netType = is3G ? TYPE_CM_NET : TYPE_CM_NET_2G;
                        } else if (netMode.equals(NET_3G) || netMode.equals(UNINET)) {//联通net
                            netType = is3G ? TYPE_CU_NET : TYPE_CU_NET_2G;
                        } else if (netMode.equals(WAP_3G) || netMode.equals(UNIWAP)) {//联通wap
                            netType = is3G ? TYPE_CU_WAP : TYPE_CU_WAP_2G;
                        }
                    }
                } else {
                    // 剩余的状态为 其他网络（可能是电信网络）
                    netType = TYPE_OTHER;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while classifying reports a connected but unrecognised network rather
            // than no network.
            netType = TYPE_OTHER;
        }
        return netType;
    }

    /**
     * 判断是否是3G网络
     */
    private static boolean isFastMobileNetwork(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Classifies by the radio type reported by TelephonyManager: EVDO, the HSPA family, UMTS,
        // EHRPD and LTE count as fast; 1xRTT, CDMA, EDGE, GPRS and IDEN count as slow.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false; // ~ 14-64 kbps
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false; // ~ 50-100 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true; // ~ 400-1000 kbps
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true; // ~ 600-1400 kbps
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false; // ~ 100 kbps
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true; // ~ 2-14 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true; // ~ 700-1700 kbps
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true; // ~ 1-23 Mbps
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true; // ~ 400-7000 kbps
            case TelephonyManager.NETWORK_TYPE_EHRPD: // API level 11
                return true; // ~ 1-2 Mbps
            case TelephonyManager.NETWORK_TYPE_EVDO_B: // API level 9
                return true; // ~ 5 Mbps
            case TelephonyManager.NETWORK_TYPE_HSPAP: // API level 13
                return true; // ~ 10-20 Mbps
            case TelephonyManager.NETWORK_TYPE_IDEN: // API level 8
                return false; // ~25 kbps
            case TelephonyManager.NETWORK_TYPE_LTE: // API level 11
                return true; // ~ 10+ Mbps
            // Unknown
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            // Unknown and any type code not listed above, including ones added in later API
            // levels, count as slow.
            default:
                return false;
        }
    }

    /**
     * 提交手机相关信息（设备型号、系统版本等）
     */
    public void submitNetInfo(String url, final HashMap<String, String> phoneInfo) {
        // The url goes in as params[0] while phoneInfo is captured from the parameter; the engine
        // lookup and the post both run off the calling thread.
        new AsyncTask<String, Void, Boolean>() {

            private StatisticsEngine statisticsEngine;

            @Override
            protected Boolean doInBackground(String... params) {
                statisticsEngine = BeanFactory.getImpl(StatisticsEngine.class);
                return statisticsEngine.requestByPost(params[0], phoneInfo);
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A null result is treated as a failure, so it also counts toward the retry limit.
                if (result != null && result) {
                    handler.sendEmptyMessage(STATISTICS_UP_SUCCESS);
                } else {
                    handler.sendEmptyMessage(STATISTICS_UP_FAIL);
                }
            }

        }.execute(url);
    }
}
