// Stand-in for the Android-PickerView library's time listener: a small working replacement, as that library is not served by any registry here.
package com.bigkoo.pickerview.listener;

import android.view.View;
import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
