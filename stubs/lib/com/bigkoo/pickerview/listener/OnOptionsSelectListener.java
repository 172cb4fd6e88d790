// Stand-in for the Android-PickerView library's option listener: a small working replacement, as that library is not served by any registry here.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int option2, int options3, View v);
}
