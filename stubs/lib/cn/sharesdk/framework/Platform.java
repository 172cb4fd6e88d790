// Stand-in for ShareSDK's sign-in platform: a small working replacement, as that SDK is not served by any registry here.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

// No WeChat client exists here: showUser reports an error on the main thread.
public class Platform {
    private final String name;
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disabled) {
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public void showUser(String account) {
        PlatformActionListener listener = platformActionListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(this, 0, new IllegalStateException(name + " client is not available")));
    }
}
