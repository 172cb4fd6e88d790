package com.example.decoration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app under Robolectric against the backend stand-in, started for each test on a free port
 * and reached through the JVM proxy setting, as the app's start does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BackendServer
    val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = BackendServer.start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port().toString())
    }

    @After
    fun stopServer() {
        server.stop()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** Runs the main looper until [done] holds, while the app's requests come back. */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent = Intent(app, cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the app to start one of its activities (not a system one) and launches it. */
    fun next(): Activity = nextController().get()

    fun nextController(): ActivityController<out Activity> {
        var intent: Intent? = null
        waitFor("an activity to start") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            while (intent != null && intent!!.component == null) intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The fragment that the main screen's bottom navigation shows. */
    fun host(main: Activity): Fragment? = (main as AppCompatActivity).supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.firstOrNull()

    /** Recreates [screen] as the system does after a process restore, and returns the restored fragment of tab [i]. */
    @Suppress("UNCHECKED_CAST")
    fun <T> restoredTab(screen: ActivityController<out Activity>, i: Int): T = (screen.recreate().get() as AppCompatActivity)
        .supportFragmentManager.findFragmentByTag("android:switcher:${R.id.view_pager}:$i") as T

    fun prefs() = app.getSharedPreferences("user_profile_data", Context.MODE_PRIVATE)

    /** Logs in by phone from the login screen, agreeing to the privacy dialog first. */
    fun login(phone: String): Activity {
        prefs().edit().putString("firstLantch", "1").commit()
        val main = launch(MainActivity::class.java)
        main.findViewById<TextView>(R.id.phone).text = phone
        main.findViewById<TextView>(R.id.password).text = "secret"
        main.findViewById<View>(R.id.login).performClick()
        return next()
    }

    /** Posts a form straight to the backend stand-in (api/[path]) and returns its JSON answer. */
    fun api(path: String, token: String, vararg form: Pair<String, String>): JsonObject {
        val c = URL("http://127.0.0.1:${server.port()}/api/$path").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("token", token)
        c.outputStream.use { out -> out.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        return JsonParser.parseReader(c.inputStream.reader()).asJsonObject
    }

    /**
     * Drags a finger [dy] pixels down the middle of [layout] (up when negative). The layout calls its listener when its
     * spinner's view animation ends, which Robolectric never reports, so a drag that starts a refresh makes that call.
     */
    fun drag(layout: SwipyRefreshLayout, dy: Float, listener: SwipyRefreshLayout.OnRefreshListener) {
        val (x, y, start) = Triple(layout.width / 2f, layout.height / 2f, SystemClock.uptimeMillis())
        fun send(action: Int, at: Float) = layout.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, at, 0))
        send(MotionEvent.ACTION_DOWN, y)
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, y + dy * i / 10)
        send(MotionEvent.ACTION_UP, y + dy)
        if (layout.isRefreshing) listener.onRefresh(layout.direction)
    }

    /** Runs [request] while the backend is down and waits for the app to toast the failed call. */
    fun failing(request: () -> Unit) {
        ShadowToast.reset()
        server.down = true
        try {
            request()
            waitFor("the failure toast") { toast() != null }
        } finally {
            server.down = false
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun waitForToast(text: String) = waitFor("toast $text") { toast() == text }

    fun dialog() = ShadowDialog.getLatestDialog()

    /** Every text a person sees under [view]. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun screen(activity: Activity) = texts(activity.window.decorView).joinToString("\n")
}
