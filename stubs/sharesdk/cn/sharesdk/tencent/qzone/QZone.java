// Stand-in for ShareSDK's QQ zone platform (cn.sharesdk.tencent.qzone.QZone): only its NAME.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
