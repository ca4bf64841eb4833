/*
 * Builds promotional share text and sets up a social share panel for it. getAdvertisement fills
 * one of five fixed sentence templates, chosen at random, with a title, a link and a platform
 * name. share registers the WeChat, WeChat circle, QQ, QZone, Sina and Tencent handlers on the
 * given controller, then orders and trims the platform list. It sets the text and a cover image,
 * then opens the panel.
 */
package com.selbemex.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.Random;

/**
 * 友盟分享类，分享文字
 */
public class ShareUtil {

    // 分享广告内容1
    private static final String[] showContent1 = {"高手在民间！我在“手工客”（crafts-site.example)网站发现了", ", 我已经跃跃欲试了，期待我的成果吧！"};

    // 分享广告内容2
    private static final String[] showContent2 = {"诶嘿~我在 ", "（crafts-site.example)网站发现了", "，觉得自己可以做，希望小伙伴们来敦促我赶快把作品完成~不服也可以来挑战哟。"};

    // 分享广告内容3
    private static final String[] showContent3 = {"我正在跟“手工客”（crafts-site.example)学习", "，自己动手好有成就感！这里还有很多有趣的教程，妈妈再也不用担心我的动手能力！"};

    // 分享广告内容4
    private static final String[] showContent4 = {"嗯！我喜欢【手工客】crafts-site.example上的这个", "手工教程！你也快来看看！"};

    // 分享广告内容5
    private static final String[] showContent5 = {"报告！重大发现！我在“手工客”（crafts-site.example）发现一篇超好看的手工教程 ", "！我先收了~一般人我不告诉他。"};

    // 随机得到一条分享广告
    public static String getAdvertisement(String platformName, String title, String url) {
        // 分享广告内容
        String advertisementContent = "";
        // 广告类型标识(随机生成：0~4)
        Random random = new Random();
        // nextInt(5) yields 0 to 4, one per template, and a new Random is made on each call, so
        // repeated calls for the same title can give different text.
        int randomNum = random.nextInt(5);
        switch (randomNum) {
            case 0:
                // Each template wraps the title in quotes and the link in parentheses and ends
                // with @platformName; e.g. case 0 with title T, link U and platform P gives
                // showContent1[0] + "“T” ( U ) " + showContent1[1] + "@P".
                advertisementContent = showContent1[0] + "“" + title + "” ( " + url + " ) " + showContent1[1] + "@" + platformName;
                break;
            case 1:
                // Only this template also inserts the platform name after its first fragment.
                advertisementContent = showContent2[0] + platformName + showContent2[1] + "“" + title + "” ( " + url + " ) " + showContent2[2] + "@" + platformName;
                break;
            case 2:
                advertisementContent = showContent3[0] + "“" + title + "” ( " + url + " ) " + showContent3[1] + "@" + platformName;
                break;
            case 3:
                advertisementContent = showContent4[0] + "“" + title + "” ( " + url + " ) " + showContent4[1] + "@" + platformName;
                break;
            case 4:
                advertisementContent = showContent5[0] + "“" + title + "” ( " + url + " ) " + showContent5[1] + "@" + platformName;
                break;
            // Unreachable for nextInt(5); the empty string would be returned only from here.
            default:
                break;
        }
        return advertisementContent;
    }

    /**
     * 分享文字和图片
     *
     * @param mController
     * @param act
     * @param picUrl      分享链接地址
     * @param content     分享内容
     * @param coverUrl    封面图地址
     */
    public static void share(UMSocialService mController, Activity act, String picUrl, String content, String coverUrl) {
        String platformName = "示例官方";
        // 如果是新浪微博
        if (SocializeConfig.getSelectedPlatfrom() == SHARE_MEDIA.SINA) {
            platformName = "示例官方";
        }
        // 微信开发平台注册应用的AppID
        String appID = "YOUR_WECHAT_APP_ID";
        // 微信分享的内容地址
        String contentUrl = picUrl;
        // 支持微信分享
        mController.getConfig().supportWXPlatform(act, appID, contentUrl);
        // 支持微信朋友圈分享
        UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(act, appID, contentUrl);
        // The circle title comes from its own getAdvertisement call, so it may use a different
        // template from the share content set below.
        circleHandler.setCircleTitle(getAdvertisement(platformName, content, picUrl)); // 朋友圈标题
        // 设置新浪SSO handler
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // picUrl, passed as contentUrl, is the link given to WeChat and QQ as well as the link
        // written into the text.
        mController.getConfig().supportQQPlatform(act, contentUrl);
        // 设置腾讯微博SSO handler
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(act);
        mController.getConfig().setSsoHandler(qZoneSsoHandler);
        // 设置分享平台顺序
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.TENCENT,
                SHARE_MEDIA.RENREN,
                SHARE_MEDIA.DOUBAN);
        // Email and SMS are dropped from the panel's platform list.
        mController.getConfig().removePlatform(SHARE_MEDIA.EMAIL);
        mController.getConfig().removePlatform(SHARE_MEDIA.SMS);
        // 设置分享成功和失败的提示
        mController.getConfig().openToast();
        // 设置分享内容
        mController.setShareContent(getAdvertisement(platformName, content, picUrl));
        // 设置分享图片地址
        UMImage urlImage = new UMImage(act, coverUrl);
        // The image is loaded from coverUrl, separate from the link in picUrl; all configuration
        // is done before the panel opens below.
        mController.setShareMedia(urlImage);
        // 打开分享面板
        mController.openShare(act, false);
    }

}
