/*
 * Checks SplashActivity's startup paths against a MockWebServer at config_base_url. A good answer
 * is stored in MyApp and clears isFirstTime, while an error status or an empty answer still moves
 * on to StarActivity. With no server up, a first run shows a blocking dialog and a later run moves
 * on. nextStarted polls the main looper because the config call finishes on another thread.
 */
package com.callaren.videodownloaderforfacebook

import android.widget.TextView
import com.callaren.videodownloaderforfacebook.activitys.SplashActivity
import com.callaren.videodownloaderforfacebook.activitys.StarActivity
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// stubs/bin/ping is first on the tests' PATH: online means the config server's port answers.
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * Read through MyApp on each use, since Robolectric creates a new application for each test.
     */
    private val prefs get() = MyApp.getInstance().preferences

    @Test
    fun onlineFetchesConfigKeepsItAndMovesOn() {
        configServer().use { server ->
            server.enqueue(MockResponse().setBody("""{"appdetail":{"app_name":"Video Downloader"},
                "adsdetail":[{"app_name":"Photo Notes","app_icon":"http://127.0.0.1/p.png","app_url":"market://details?id=p"}]}"""))
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

            // Waits for StarActivity before the other checks, so by then the config answer has
            // been stored.
            assertEquals(StarActivity::class.java.name, nextStarted(splash)!!.component!!.className)
            // The recorded path shows the package name sent as the package query parameter.
            assertEquals("/getAll?package=com.callaren.videodownloaderforfacebook", server.takeRequest().path)
            assertEquals("Photo Notes", MyApp.getInstance().adsDetails.single().app_name)
            assertEquals("Video Downloader", MyApp.getInstance().appDetail.app_name)
            assertEquals(false, prefs.getBoolean("isFirstTime", true))
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun errorStatusMovesOnAndKeepsFirstRun() {
        configServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(404))
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

            assertEquals(StarActivity::class.java.name, nextStarted(splash)!!.component!!.className)
            // A 404 leaves adsDetails at its initial null and isFirstTime unwritten, which the
            // true default then reports.
            assertEquals(null, MyApp.getInstance().adsDetails)
            assertEquals(true, prefs.getBoolean("isFirstTime", true))
        }
    }

    @Test
    fun answerWithoutDetailsMovesOn() {
        configServer().use { server ->
            server.enqueue(MockResponse().setBody("{}"))
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

            assertEquals(StarActivity::class.java.name, nextStarted(splash)!!.component!!.className)
        }
    }

    @Test
    fun offlineFirstRunShowsDialogWhoseButtonClosesTheApp() {
        // No configServer here, so the port is closed and the app counts as offline.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Internet is not working.Start your Internet and restart app.",
            dialog.findViewById<TextView>(R.id.txt).text.toString())
        // Only one second of polling: on a first run offline, no screen may start at all.
        assertEquals(null, nextStarted(splash, 1))
        dialog.findViewById<android.view.View>(R.id.yes).performClick()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun offlineLaterMovesOn() {
        // Marks an earlier run as done, so the offline path moves on instead of showing the
        // dialog.
        prefs.edit().putBoolean("isFirstTime", false).apply()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        assertEquals(StarActivity::class.java.name, nextStarted(splash, 1)!!.component!!.className)
    }
}
