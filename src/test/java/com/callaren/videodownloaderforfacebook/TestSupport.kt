package com.callaren.videodownloaderforfacebook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress

/** A MockWebServer in the place of the config server, at the app's config_base_url. */
fun configServer(): MockWebServer {
    val url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_base_url))
    return MockWebServer().apply { start(InetAddress.getByName(url.host), url.port) }
}

/** Runs the main looper until the activity has started another one (work may go on in other threads). */
fun nextStarted(activity: Activity, seconds: Int = 10): Intent? {
    repeat(seconds * 20) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(activity).nextStartedActivity?.let { return it }
        Thread.sleep(50)
    }
    return null
}

/** The activity has shared the download folder's file through the app's FileProvider. */
fun assertSharedThroughProvider(activity: Activity, name: String) {
    val share = shadowOf(activity).nextStartedActivity
    assertEquals(Intent.ACTION_SEND, share.action)
    assertEquals("content://com.callaren.videodownloaderforfacebook.provider/external/Facebook%20Video%20Downloader/$name",
        share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
}

/** FileProvider keeps its roots in a static map, while Robolectric gives each test a new external storage folder. */
fun forgetFileProviderRoots() =
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
