// Stand-in for the MNProgressHUD library's progress dialog: a small working replacement, as that library is not served by any registry here.
package com.maning.mndialoglibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

// One shared progress dialog; main thread only.
public final class MProgressDialog {
    private static ProgressDialog dialog;

    private MProgressDialog() {
    }

    public static void showProgress(Context context, String message) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) return;
        dismissProgress();
        dialog = ProgressDialog.show(context, null, message);
    }

    public static void dismissProgress() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
