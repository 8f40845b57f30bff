/*
 * Checks StarActivity under Robolectric. The row of other apps comes from MyApp.adsDetails,
 * tapping an app's logo opens its url with ACTION_VIEW, and an empty list hides the row. The start
 * button opens the home menu, while back opens ExitActivity and finishes. Without a network, a
 * dialog stays up until Continue finds one. start drains the main looper after setup so the list
 * binds its rows.
 */
package com.callaren.videodownloaderforfacebook

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callaren.videodownloaderforfacebook.activitys.ExitActivity
import com.callaren.videodownloaderforfacebook.activitys.SecondActivity
import com.callaren.videodownloaderforfacebook.activitys.StarActivity
import com.callaren.videodownloaderforfacebook.model.AdsDetail
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StarActivityTest {
    private fun start() = Robolectric.buildActivity(StarActivity::class.java).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun showsOtherAppsAndTapOpensTheirUrl() {
        // Set before start so the activity reads both entries when it builds the list; icons are
        // null in both.
        MyApp.getInstance().adsDetails = arrayListOf(
            AdsDetail("Photo Notes", null, "market://details?id=com.example.photonotes"),
            AdsDetail("Quick Calc", null, "market://details?id=com.example.quickcalc"))
        val star = start()

        val row = star.findViewById<RecyclerView>(R.id.rvAdListView)
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals(2, row.adapter!!.itemCount)
        // Position 1 is the second entry, so its name and url must be Quick Calc's.
        val second = row.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Quick Calc", second.findViewById<TextView>(R.id.tvAppName).text.toString())
        second.findViewById<View>(R.id.ivAppLogo).performClick()
        val view = shadowOf(star).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("market://details?id=com.example.quickcalc"), view.data)
    }

    @Test
    fun noAppsHidesTheRow() {
        MyApp.getInstance().adsDetails = arrayListOf()
        assertEquals(View.GONE, start().findViewById<View>(R.id.rvAdListView).visibility)
    }

    @Test
    fun startOpensHomeMenuAndBackOpensExit() {
        val star = start()
        star.findViewById<View>(R.id.start).performClick()
        assertEquals(SecondActivity::class.java.name, shadowOf(star).nextStartedActivity.component!!.className)

        // Back must both start ExitActivity and finish this screen.
        star.onBackPressed()
        assertEquals(ExitActivity::class.java.name, shadowOf(star).nextStartedActivity.component!!.className)
        assertTrue(star.isFinishing)
    }

    @Test
    fun noNetworkShowsDialogUntilContinueFindsOne() {
        val connectivity = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        // Keeps the current network info so it can be put back later and let Continue succeed the
        // second time.
        val network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // Null active network info makes the app see no connection while it starts.
        connectivity.setActiveNetworkInfo(null)
        start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        dialog.findViewById<View>(R.id.txtContinue).performClick()
        // With still no network, Continue must leave the dialog up.
        assertTrue(dialog.isShowing)
        connectivity.setActiveNetworkInfo(network)
        dialog.findViewById<View>(R.id.txtContinue).performClick()
        assertFalse(dialog.isShowing)
    }
}
