/*
 * Clicks each of the home menu's three buttons in turn on one activity and checks that the next
 * started intent names the matching screen.
 */
package com.callaren.videodownloaderforfacebook

import com.callaren.videodownloaderforfacebook.activitys.MyDownload
import com.callaren.videodownloaderforfacebook.activitys.SecondActivity
import com.callaren.videodownloaderforfacebook.activitys.VideoDownloader
import com.callaren.videodownloaderforfacebook.activitys.WebViewForLiteFb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {
    @Test
    fun eachButtonOpensItsScreen() {
        val menu = Robolectric.buildActivity(SecondActivity::class.java).setup().get()
        for ((button, screen) in listOf(R.id.downloadVideo to VideoDownloader::class.java,
                R.id.myDownload to MyDownload::class.java, R.id.facebook to WebViewForLiteFb::class.java)) {
            menu.findViewById<android.view.View>(button).performClick()
            // nextStartedActivity takes the intent off Robolectric's queue, so each loop pass sees
            // only the start caused by its own button.
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity.component!!.className)
        }
    }
}
