/*
 * Opens WebViewForLiteFb and drains the main looper so the ViewPager attaches its first page. It
 * then checks that this page is a WebView loaded with Facebook's mobile site and JavaScript on,
 * and that back finishes the screen.
 */
package com.callaren.videodownloaderforfacebook

import android.os.Looper
import android.webkit.WebView
import androidx.viewpager.widget.ViewPager
import com.callaren.videodownloaderforfacebook.activitys.WebViewForLiteFb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewForLiteFbTest {
    @Test
    fun pageShowsFacebookMobileSiteAndBackCloses() {
        val screen = Robolectric.buildActivity(WebViewForLiteFb::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The cast fails unless the pager's first child is the WebView itself, with no wrapping
        // layout.
        val page = screen.findViewById<ViewPager>(R.id.viewpager).getChildAt(0) as WebView
        assertEquals("https://m.facebook.com/", shadowOf(page).lastLoadedUrl)
        assertTrue(page.settings.javaScriptEnabled)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }
}
