// Stand-in for the PictureSelector library's entry point: a small working replacement, as that library is not served by any registry here.
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;

public final class PictureSelector {
    private final Activity activity;
    private final int requestCode;

    private PictureSelector(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public static PictureSelector create(Activity activity, int requestCode) {
        return new PictureSelector(activity, requestCode);
    }

    // The result comes back to the activity's onActivityResult with a PictureBean under "picture_result".
    // Cropping is not offered.
    public void selectPicture(boolean crop) {
        activity.startActivityForResult(new Intent(activity, PictureSelectActivity.class), requestCode);
    }
}
