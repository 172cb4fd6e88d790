package com.example.decoration

import android.content.DialogInterface
import android.widget.TextView
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Service.ServiceMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.app.AlertDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import com.example.decoration.ui.WebViewActivity
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    @Test
    fun firstLaunchShowsPrivacyDialogAndAgreeIsStored() {
        val main = launch(MainActivity::class.java)
        val dialog = dialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message).text as Spanned
        message.getSpans(0, message.length, ClickableSpan::class.java)[1].onClick(main.window.decorView)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://policy.example/privacy", web.getStringExtra("url"))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { prefs().getString("firstLantch", "") == "1" }
    }

    @Test
    fun phoneLoginStoresTokenAndRoutesBySide() {
        assertTrue(login("13800000001") is AgentMainActivity)
        assertTrue(prefs().getString("token", "")!!.isNotEmpty())
        assertTrue(login("13800000002") is ServiceMainActivity)
    }
}
