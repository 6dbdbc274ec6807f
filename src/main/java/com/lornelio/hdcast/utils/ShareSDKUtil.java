/*
 * Builds a ShareSDK Platform.ShareParams for one target and calls share on that platform. The
 * Weibo method folds everything into a single text and trims the description against a
 * 140-character budget. The QQ, QZone, WeChat and Moments methods pass title, description, image
 * and link as separate fields. QZone also sets a site name, and both WeChat targets share as a web
 * page.
 */
package com.lornelio.hdcast.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDKUtil {

    /**
     * 分享到新浪微博
     */
    public static void share2Weibo(String text, String describe, String imgurl, String url){
        Platform.ShareParams params=new Platform.ShareParams();
        String content;
        // Links under the two album and voice share paths use the title text instead of the
        // description and skip the length check. The url and describe arguments must not be null,
        // since startsWith and replace are called on them directly.
        if( url.startsWith("http://share.example/api/share/album/") || url.startsWith("http://share.example/api/share/voice/")){
             content = text + "\t" + url;
        }else{
            // Spaces are stripped before counting so they don't use up the budget.
            describe = describe.replace(" ","");
            int len = describe.length() + url.length();
            if(len > 140){
                // Leaves 10 characters for the tab and the "..." suffix; e.g. a 40-character link
                // and 120-character description give 160 > 140, so the description is cut to 90
                // and becomes 93 characters. A link of 130 characters or more leaves only "...".
                int max = Math.max(0, 140 - url.length() - 10);
                describe = describe.substring(0 , max);
                describe += "...";
            }
            content = describe + "\t" + url;
        }
        // Weibo gets no title or link field here, so the link travels only inside the text.
        params.setText(content);
        params.setImageUrl(imgurl);
        Platform platform= ShareSDK.getPlatform(SinaWeibo.NAME);
        // No action listener is set on the platform here, so this method does not handle the
        // outcome of the share.
        platform.share(params);
    }
    /**
     * Share to QQ
     */
    public static void share2QQ(String text, String describe, String imgUrl, String url){
        Platform.ShareParams params=new Platform.ShareParams();
        params.setTitle(text);
        params.setText(describe);
        params.setImageUrl(imgUrl);
        // QQ and QZone take the link through setTitleUrl, whereas the two WeChat methods use
        // setUrl.
        params.setTitleUrl(url);
        Platform platform= ShareSDK.getPlatform(QQ.NAME);
        platform.share(params);
    }
    /**
     * Share to QZone
     */
    public static void share2QZone(String text, String describe, String imgUrl, String url){
        Platform.ShareParams params=new Platform.ShareParams();
        params.setTitle(text);
        params.setText(describe);
        params.setImageUrl(imgUrl);
        params.setTitleUrl(url);
        params.setSite("DemoFM");
        Platform platform= ShareSDK.getPlatform(QZone.NAME);
        platform.share(params);
    }
    /**
     * Share to Wechat
     */
    public static void share2Wechat(String text, String describe, String imgUrl, String url){
        Platform.ShareParams params=new Platform.ShareParams();
        params.setTitle(text);
        params.setText(describe);
        params.setImageUrl(imgUrl);
        params.setUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform=ShareSDK.getPlatform(Wechat.NAME);
        platform.share(params);
    }
    /**
     * 分享到微信朋友圈
     */
    public static void share2WechatMoments(String text, String describe, String imgUrl,  String url){
        Platform.ShareParams params=new Platform.ShareParams();
        params.setTitle(text);
        params.setText(describe);
        params.setImageUrl(imgUrl);
        params.setUrl(url);
        params.setShareType(Platform.SHARE_WEBPAGE);
        Platform platform=ShareSDK.getPlatform(WechatMoments.NAME);
        platform.share(params);
    }


}
