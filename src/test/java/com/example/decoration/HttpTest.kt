/*
 * Checks the HTTP layer in three ways. ResponseParser gets hand-built OkHttp responses, which pins
 * down which server codes give data, give an empty marker or throw ParseException. A full screen
 * is launched with a bad token to show that the app returns to login and blanks the stored
 * credentials. SPUtils is written with each value type and read back. The parser checks need only
 * the JSON strings in the test. The expiry check uses the test server, login and preference
 * helpers of the base class.
 */
package com.example.decoration

import android.widget.TextView
import com.example.decoration.http.EmptyResponse
import com.example.decoration.http.ResponseParser
import com.example.decoration.model.LoginModel
import com.example.decoration.model.SPUtils
import com.example.decoration.ui.Agent.Personal.MyIncome.AgentMainPersonalMyIncomeActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import rxhttp.wrapper.exception.ParseException

class HttpTest : AppTest() {
    /**
     * Wraps the JSON in a 200 OK response for a fixed login URL and parses it as LoginModel. So
     * only the body's code, msg and data fields decide the outcome.
     */
    private fun parse(json: String): Any? = ResponseParser<LoginModel>(LoginModel::class.java).onParse(
        Response.Builder().request(Request.Builder().url("http://203.0.113.10:10086/api/user/login").build())
            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(json.toResponseBody("application/json".toMediaType())).build()
    )

    /**
     * Returns the ParseException that parsing throws. If parsing succeeds, fail reports the JSON.
     * fail is typed as returning normally, so the final throw is what lets the function end
     * without an exception to return.
     */
    private fun refused(json: String): ParseException {
        try {
            parse(json)
        } catch (e: ParseException) {
            return e
        }
        fail("no ParseException for $json")
        throw AssertionError()
    }

    @Test
    fun responseParserCodes() {
        // Code 1 with data unwraps to the model. Code 1 with null data gives EmptyResponse rather
        // than null. Code 0 is refused, and the exception carries the code as a string and msg as
        // its message.
        assertEquals("t1", (parse("""{"code":1,"msg":"ok","data":{"token":"t1"}}""") as LoginModel).token)
        assertTrue(parse("""{"code":1,"msg":"ok","data":null}""") is EmptyResponse)
        refused("""{"code":0,"msg":"用户不存在","data":{"token":"t"}}""").let {
            assertEquals("0", it.errorCode)
            assertEquals("用户不存在", it.message)
        }
        // Negative codes are refused too; here the code is -10 with null data.
        assertEquals("-10", refused("""{"code":-10,"msg":"登录已过期","data":null}""").errorCode)
        // Code 2 is accepted with an empty msg and non-null data, but refused with msg "x" and
        // null data. The two cases differ in both fields.
        assertEquals("t2", (parse("""{"code":2,"msg":"","data":{"token":"t2"}}""") as LoginModel).token)
        assertEquals("2", refused("""{"code":2,"msg":"x","data":null}""").errorCode)
    }

    @Test
    fun expiredTokenAnywhereGoesBackToLoginAndClearsIt() {
        login("13800000001")
        // Replaces the stored token and adds an open id, so the next authenticated request fails
        // on the session. The check then shows that both values get cleared.
        prefs().edit().putString("token", "expired").putString("wechat_open_id", "wx-agent-1").commit()
        val income = launch(AgentMainPersonalMyIncomeActivity::class.java)
        // Opening the income screen sends a request. The app then starts MainActivity and shows
        // the expiry toast, and the income total stays empty. Both keys read back as empty strings
        // under a null default, so they are overwritten with "" rather than removed.
        assertTrue(next() is MainActivity)
        assertEquals("", prefs().getString("token", null))
        assertEquals("", prefs().getString("wechat_open_id", null))
        assertEquals("登录已过期，请重新登录", toast())
        assertEquals("", income.findViewById<TextView>(R.id.zongshouyi).text.toString())
    }

    @Test
    fun spUtilsPutWritesEachSupportedTypeAndItsGettersReadIt() {
        // Writes go to the named preferences file. The Double and the null value are not stored at
        // all, as the last check shows. The ByRes getters return the stored value when the key
        // exists, so the resource default is not used.
        SPUtils.init(app, "user_profile_data")
        SPUtils.put("s", "v")
        SPUtils.put("i", 3)
        SPUtils.put("l", 4L)
        SPUtils.put("f", 1.5f)
        SPUtils.put("b", true)
        SPUtils.put("set", setOf("a", "b"))
        SPUtils.put("d", 2.5)
        SPUtils.put("n", null)
        assertEquals("v", SPUtils.getString("s", ""))
        assertEquals(3, SPUtils.getInt("i", 0))
        assertEquals(4L, SPUtils.getLong("l", 0))
        assertEquals(1.5f, SPUtils.getFloat("f", 0f))
        assertEquals(4L, SPUtils.getLongByRes("l", android.R.integer.config_shortAnimTime))
        assertEquals(1.5f, SPUtils.getFloatByRes("f", android.R.integer.config_shortAnimTime))
        assertTrue(SPUtils.getBoolean("b", false))
        assertEquals(setOf("a", "b"), SPUtils.getStringSet("set", null))
        assertTrue(!SPUtils.containsKey("d") && !SPUtils.containsKey("n"))
    }
}
