/*
 * Drives MainActivity, the login screen, through its flows. These are the first-launch privacy
 * dialog with its two policy links and stored agreement flag, phone login routed by account state,
 * local input checks, and WeChat login keyed by a stored open id. Most tests first store
 * firstLantch as "1" so the privacy dialog stays out of the way. Results are read from started
 * intents, the next activity, toasts and preferences.
 */
package com.example.decoration

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import com.example.decoration.ui.Agent.AgentMainActivity
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.Register.RegisterActivity
import com.example.decoration.ui.Service.ServiceMainActivity
import com.example.decoration.ui.ShenheActivity
import com.example.decoration.ui.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class LoginTest : AppTest() {
    @Test
    fun firstLaunchShowsPrivacyDialogAndAgreeIsStored() {
        val main = launch(MainActivity::class.java)
        val dialog = dialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The message is a Spanned text. Its first ClickableSpan starts an intent carrying the
        // agreement URL, and the second starts WebViewActivity with the privacy URL.
        val message = dialog.findViewById<TextView>(android.R.id.message).text as Spanned
        val links = message.getSpans(0, message.length, ClickableSpan::class.java)
        links[0].onClick(main.window.decorView)
        assertEquals("http://policy.example/agreement", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        links[1].onClick(main.window.decorView)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://policy.example/privacy", web.getStringExtra("url"))
        // Agreeing stores firstLantch as "1", possibly not at once, hence the wait. After the
        // relaunch the latest dialog is still the old one, so no new privacy dialog was shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { prefs().getString("firstLantch", "") == "1" }
        launch(MainActivity::class.java)
        assertTrue(dialog() === dialog)
    }

    @Test
    fun phoneLoginStoresTokenAndRoutesBySide() {
        // The account decides the landing screen: one test phone reaches the agent main screen,
        // the other the service main screen.
        assertTrue(login("13800000001") is AgentMainActivity)
        assertTrue(prefs().getString("token", "")!!.isNotEmpty())
        assertTrue(login("13800000002") is ServiceMainActivity)
    }

    @Test
    fun loginRoutesUnfilledProfileAndUserUnderReview() {
        // An account with an unfilled profile lands on the profile screen with type 2. An account
        // under review lands on ShenheActivity.
        val info = login("13800000003")
        assertTrue(info is AgentMainPersonalInfoActivity)
        assertEquals(2, info.intent.getIntExtra("type", 0))
        assertTrue(login("13800000004") is ShenheActivity)
    }

    @Test
    fun emptyAccountOrPasswordToastsAndUnknownPhoneShowsServerMessage() {
        prefs().edit().putString("firstLantch", "1").commit()
        val main = launch(MainActivity::class.java)
        // Checks run in order: an empty account first, then an empty password. Only with both
        // filled does a request go out, and then the server's message is toasted and no token is
        // stored.
        main.findViewById<TextView>(R.id.login).performClick()
        assertEquals("请输入帐号", toast())
        main.findViewById<TextView>(R.id.phone).text = "13900000000"
        main.findViewById<TextView>(R.id.login).performClick()
        assertEquals("请输入密码", toast())
        main.findViewById<TextView>(R.id.password).text = "secret"
        main.findViewById<TextView>(R.id.login).performClick()
        waitForToast("用户不存在")
        assertEquals("", prefs().getString("token", ""))
    }

    @Test
    fun wechatLogin() {
        prefs().edit().putString("firstLantch", "1").commit()
        val main = launch(MainActivity::class.java)
        val button = main.findViewById<ImageView>(R.id.imageView)
        assertEquals(R.mipmap.weixin, shadowOf(button.drawable).createdFromResId)
        // With no stored open id, the WeChat button only toasts a failure. A known open id makes
        // the next launch log straight in to the agent main screen. An unknown open id leads to
        // registration instead.
        button.performClick()
        waitForToast("微信登录失败")
        prefs().edit().putString("wechat_open_id", "wx-agent-1").commit()
        launch(MainActivity::class.java)
        assertTrue(next() is AgentMainActivity)
        prefs().edit().putString("wechat_open_id", "wx-nobody").commit()
        launch(MainActivity::class.java)
        assertTrue(next() is RegisterActivity)
    }
}
