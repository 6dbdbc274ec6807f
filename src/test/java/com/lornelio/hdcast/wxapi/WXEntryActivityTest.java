/*
 * Checks the WeChat entry activity: a get-message request starts FlashActivity, and a show-message
 * request carrying an app extension object toasts its extInfo.
 */
package com.lornelio.hdcast.wxapi;

import com.lornelio.hdcast.ui.flash.FlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void messageFromWeChatStartsTheAppAndShownMessageToastsItsInfo() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXMediaMessage message = new WXMediaMessage();
        // An empty message is enough to start FlashActivity; the same message is then given a
        // WXAppExtendObject for the show request.
        entry.onGetMessageFromWXReq(message);
        assertEquals(FlashActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());

        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "album/1";
        message.mediaObject = extend;
        entry.onShowMessageFromWXReq(message);
        assertEquals("album/1", ShadowToast.getTextOfLatestToast());
    }
}
