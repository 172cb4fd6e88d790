/*
 * dip2px scales dp by the display density and rounds to nearest, so 10 dp at density 2.75 gives
 * 27.5 + 0.5 = 28 px; a null context throws. hideKeyboard hides the soft keyboard for the focused
 * view and does nothing when no view has focus.
 */
package com.example.decoration.model

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun dip2px(context: Context?, dp: Int): Int {
        val scale = context!!.resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }

    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
