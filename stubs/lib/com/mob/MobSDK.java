// Stand-in for the MobSDK core of ShareSDK: a small working replacement, as that SDK is not served by any registry here.
package com.mob;

import android.content.Context;

// There is no sign-in service here, so there is nothing to set up.
public final class MobSDK {
    private MobSDK() {
    }

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Runnable onDone) {
        if (onDone != null) onDone.run();
    }
}
