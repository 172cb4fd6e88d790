// Stand-in for ShareSDK's WeChat platform name: a small working replacement, as that SDK is not served by any registry here.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
