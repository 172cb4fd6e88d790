/*
 * Tests RegisterActivity, reached through the login screen's register link. Sending an SMS code
 * starts a countdown on the send button. A full form with a valid invitation code stores a token
 * and opens the profile with type 2. Empty phone, code and invitation code are checked locally in
 * that order before the server can reject a wrong code.
 */
package com.example.decoration

import android.widget.TextView
import com.example.decoration.ui.Agent.Personal.PersonalInfo.AgentMainPersonalInfoActivity
import com.example.decoration.ui.Register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterTest : AppTest() {
    private fun openRegister(): RegisterActivity {
        // Marks the privacy dialog as agreed, so that the register link is reachable.
        prefs().edit().putString("firstLantch", "1").commit()
        val main = launch(MainActivity::class.java)
        main.findViewById<TextView>(R.id.register).performClick()
        return next() as RegisterActivity
    }

    private fun RegisterActivity.type(id: Int, text: String) { findViewById<TextView>(id).text = text }

    @Test
    fun registerWithSmsCodeAndInvitationCodeOpensProfile() {
        val register = openRegister()
        register.type(R.id.phone, "13911112222")
        val send = register.findViewById<TextView>(R.id.fasongyanzhemgma)
        send.performClick()
        waitForToast("验证码已发送")
        // During the countdown the send button is disabled and its text starts with the
        // remaining-time prefix.
        assertFalse(send.isEnabled)
        assertTrue(send.text.startsWith("还剩"))
        // Uses the SMS code the test server recorded for this phone.
        register.type(R.id.yanzhengma, server.smsCode("13911112222"))
        register.type(R.id.yaoqingma, "A10001")
        register.findViewById<TextView>(R.id.login).performClick()
        val info = next()
        assertTrue(info is AgentMainPersonalInfoActivity)
        assertEquals(2, info.intent.getIntExtra("type", 0))
        assertTrue(prefs().getString("token", "")!!.isNotEmpty())
    }

    @Test
    fun emptyFieldsToastAndWrongCodeShowsServerMessage() {
        val register = openRegister()
        val login = register.findViewById<TextView>(R.id.login)
        login.performClick()
        assertEquals("请输入手机号码", toast())
        // The send-code button applies the same empty-phone check as submit.
        register.findViewById<TextView>(R.id.fasongyanzhemgma).performClick()
        assertEquals("请输入手机号码", toast())
        register.type(R.id.phone, "13911112222")
        login.performClick()
        assertEquals("请输入验证码", toast())
        // Any code passes the local checks; only the server rejects a wrong one.
        register.type(R.id.yanzhengma, "000000")
        login.performClick()
        assertEquals("请输入邀请码", toast())
        register.type(R.id.yaoqingma, "A10001")
        login.performClick()
        waitForToast("验证码错误")
    }
}
