/*
 * main() hands state to start() only through JVM system properties: the proxy host and port, and
 * the PNG path from args[0]. It then has JUnitCore run this class, prints each failure's trace,
 * stops the server and exits with 1 on any failure, 0 otherwise. start() reads the screen only
 * once the main looper is idle, and draws the dialog after the screen so it lands on top.
 */
package com.example.decoration

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import java.io.File
import java.io.FileOutputStream
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The app's start here: Robolectric is its host. main() starts the backend stand-in, points the
 * app's addresses at it through the JVM proxy setting, runs the launcher activity (MainActivity),
 * prints the texts its first screen shows and writes a PNG screenshot of it. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        // setup() drives create, start, resume and visible, so the decor view is already laid out
        // and has a size for the bitmap.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        println("Screen: " + texts(screen))
        // A dialog has its own window outside the activity's view tree, so only the latest one is
        // printed and drawn here, over the screen.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { dialog ->
            println("Dialog: " + texts(dialog))
            // Centres the dialog: a 1080 by 1920 screen and an 800 by 400 dialog give an offset of
            // 140, 760.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        val png = File(System.getProperty("screenshot"))
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer.start(0)
            // java.net reads these for plain http connections, so the app's requests reach the
            // local server whatever host they name.
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", server.port().toString())
            System.setProperty("screenshot", args[0])
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { println(it.trace) }
            server.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
