/*
 * Checks PlayActivity under Robolectric with a small file written to the download folder and its
 * path passed as the filePath extra; both file and screen are built as fields, so each test gets
 * its own. The tests check that the VideoView gets that path and starts, that taps pause and
 * resume it while the play icon stays hidden, that home finishes, that share goes through the
 * FileProvider and that ivVideoOpen hides and shows the ad box.
 */
package com.callaren.videodownloaderforfacebook

import android.content.Intent
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.VideoView
import com.callaren.videodownloaderforfacebook.activitys.PlayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {
    private val video = File(Environment.getExternalStorageDirectory(), "Facebook Video Downloader/a.mp4")
        .apply { parentFile!!.mkdirs(); writeText("video") }
    private val screen = Robolectric.buildActivity(PlayActivity::class.java,
        Intent().putExtra("filePath", video.path)).setup().get()

    @Test
    fun playsTheFileTapPausesAndResumesHomeCloses() {
        val player = shadowOf(screen.findViewById<VideoView>(R.id.ivVideoView))
        assertEquals(video.path, player.videoPath)
        assertEquals(ShadowVideoView.START, player.currentVideoState)

        // One ACTION_DOWN event is sent twice; each down alone must flip the player, first to
        // pause and then back to start.
        val tap = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        screen.findViewById<View>(R.id.ivVideoView).dispatchTouchEvent(tap)
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
        screen.findViewById<View>(R.id.ivVideoView).dispatchTouchEvent(tap)
        assertEquals(ShadowVideoView.START, player.currentVideoState)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ivPlayPause).visibility)

        screen.findViewById<View>(R.id.ivhome).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun shareSendsTheProviderUri() {
        // The provider's cached roots are cleared before sharing, since each test gets a new
        // storage folder.
        forgetFileProviderRoots()
        screen.findViewById<View>(R.id.ivshare).performClick()
        assertSharedThroughProvider(screen, "a.mp4")
    }

    @Test
    fun adBoxToggle() {
        // Two clicks on ivVideoOpen must go from hidden back to visible.
        val box = screen.findViewById<View>(R.id.admobNativeLarge)
        screen.findViewById<View>(R.id.ivVideoOpen).performClick()
        assertEquals(View.GONE, box.visibility)
        screen.findViewById<View>(R.id.ivVideoOpen).performClick()
        assertEquals(View.VISIBLE, box.visibility)
    }
}
