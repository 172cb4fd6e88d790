/*
 * App-wide helpers called from activities. checkVersion posts to the version endpoint, switches to
 * the main thread and compares the reply with the installed versionName through isNewer. Only a
 * strictly newer version opens the dialog, whose download button hands url to any viewer of that
 * link.
 */
package com.example.decoration.model

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.decoration.http.HttpLoadingObserver
import com.example.decoration.http.HttpUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.math.BigInteger
import java.security.MessageDigest
import rxhttp.RxHttp

object GlobalModel {
    /** WeChat open platform app id of this app; no real id ships with this build. */
    val wxPayAppId = "wx0000000000000000"

    fun md5(text: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
        // BigInteger(1, …) reads the digest as positive and %032x pads leading zeros, so the
        // result is always 32 lowercase hex digits; toByteArray encodes as UTF-8.
        return String.format("%032x", BigInteger(1, digest))
    }

    /**
     * Asks for the permissions the app needs that are not granted yet.
     */
    fun iniPermission(activity: Activity) {
        val missing = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isNotEmpty()) {
            // Only the missing permissions are asked for, with request code 1; nothing happens
            // when all are granted.
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 1)
        }
    }

    /**
     * Offers the download of a newer version when the server's is newer than this app's versionName.
     */
    fun checkVersion(activity: Activity) {
        RxHttp.postForm(HttpUnit.apiGetSoftVer)
            .asResponse(ApiSoftVerModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(HttpLoadingObserver({ }, { soft ->
                val current = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
                // A null server version shows nothing; a null versionName counts as "0", so any
                // server version above 0 is newer.
                if (soft.version != null && isNewer(soft.version!!, current ?: "0")) {
                    AlertDialog.Builder(activity)
                        .setTitle("发现新版本")
                        .setMessage("新版本 " + soft.version + "，是否下载？")
                        .setPositiveButton("下载") { _, _ ->
                            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(soft.url)))
                        }
                        .setNegativeButton("取消", null)
                        .show()
                }
            }, { }, activity))
    }

    private fun isNewer(server: String, current: String): Boolean {
        // Parts compare as numbers, and a non-numeric part counts as 0: "1.10" beats "1.9" since
        // 10 > 9, while "1.2" equals "1.2.0" and so is not newer.
        val a = server.split(".").map { it.toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }
}
