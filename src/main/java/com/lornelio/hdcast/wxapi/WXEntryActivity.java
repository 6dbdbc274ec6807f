/*
 * Handles requests that WeChat sends back to the app through ShareSDK's handler activity. A
 * message from WeChat starts the app's own launch activity. A shown message that carries an
 * app-extend object displays its extInfo as a short toast.
 */
package com.lornelio.hdcast.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {


    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        if(message!=null){
            // Launch intent for this app's own package; a null message does nothing.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
            Toast.makeText(this,((WXAppExtendObject)message.mediaObject).extInfo,Toast.LENGTH_SHORT).show();
        }
    }


}
