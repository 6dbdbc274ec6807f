// Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils): a message from WeChat carrying one media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
