/*
 * Checks ExitActivity's ways out under Robolectric: the yes button finishes without starting
 * anything, while the no button and the back key both finish and open StarActivity. Each case
 * builds a fresh activity through setup, which runs create, start and resume.
 */
package com.callaren.videodownloaderforfacebook

import android.view.View
import com.callaren.videodownloaderforfacebook.activitys.ExitActivity
import com.callaren.videodownloaderforfacebook.activitys.StarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExitActivityTest {
    private fun exit() = Robolectric.buildActivity(ExitActivity::class.java).setup().get()

    @Test
    fun yesCloses() {
        val exit = exit()
        exit.findViewById<View>(R.id.yes).performClick()
        assertTrue(exit.isFinishing)
        assertEquals(null, shadowOf(exit).nextStartedActivity)
    }

    @Test
    fun noAndBackGoBackToStart() {
        // Both exits go through the same checks, each on its own new activity, so one exit's
        // finish cannot affect the other's check.
        for (leave in listOf<(ExitActivity) -> Unit>({ it.findViewById<View>(R.id.no).performClick() }, { it.onBackPressed() })) {
            val exit = exit()
            leave(exit)
            assertEquals(StarActivity::class.java.name, shadowOf(exit).nextStartedActivity.component!!.className)
            assertTrue(exit.isFinishing)
        }
    }
}
