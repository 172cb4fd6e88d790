// Stand-in for ShareSDK's platform lookup: a small working replacement, as that SDK is not served by any registry here.
package cn.sharesdk.framework;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
