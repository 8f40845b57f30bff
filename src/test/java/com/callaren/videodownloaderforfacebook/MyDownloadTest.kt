/*
 * Drives MyDownload against a real folder on Robolectric's external storage: open writes two mp4
 * files with different modification times and a text file, starts the screen and drains the main
 * looper so the list is bound. The tests cover order and filtering, tap to play, delete through
 * the confirmation dialog, sharing through the FileProvider, the toolbar title as the app bar
 * collapses, and the error text when the folder is absent.
 */
package com.callaren.videodownloaderforfacebook

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.callaren.videodownloaderforfacebook.activitys.MyDownload
import com.callaren.videodownloaderforfacebook.activitys.PlayActivity
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MyDownloadTest {
    /**
     * Must match the folder the app reads and the path assertSharedThroughProvider expects in the
     * content URI.
     */
    private val folder = File(Environment.getExternalStorageDirectory(), "Facebook Video Downloader")
    private val older = File(folder, "old.mp4")
    private val newer = File(folder, "new.mp4")

    private fun open(): MyDownload {
        folder.mkdirs()
        older.writeText("old")
        newer.writeText("new")
        File(folder, "notes.txt").writeText("not a video")
        // Times in milliseconds; newer gets the later one, so it must come first, and notes.txt
        // must not appear at all.
        older.setLastModified(1_000_000)
        newer.setLastModified(2_000_000)
        return Robolectric.buildActivity(MyDownload::class.java).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun row(screen: MyDownload, position: Int) =
        screen.findViewById<RecyclerView>(R.id.rvVideo).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsVideosNewestFirstAndTapPlays() {
        val screen = open()
        // photos is read straight off the activity, so this checks both the newest-first order and
        // that only the two mp4 paths are kept.
        assertEquals(listOf(newer.absolutePath, older.absolutePath), screen.photos)
        assertEquals(View.GONE, screen.tvError.visibility)

        // Position 1 holds older once sorted, so the started PlayActivity must carry older's path
        // as filePath.
        row(screen, 1).findViewById<View>(R.id.ivStatusImage).performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, play.component!!.className)
        assertEquals(older.absolutePath, play.getStringExtra("filePath"))
    }

    @Test
    fun deleteAsksThenRemovesFileAndRow() {
        val screen = open()
        row(screen, 0).findViewById<View>(R.id.ivDelete).performClick()
        // Deletion waits for the dialog's okay button; idling the looper afterwards lets the list
        // and adapter catch up.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_okay).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(newer.exists())
        assertEquals(listOf(older.absolutePath), screen.photos)
        assertEquals(1, screen.findViewById<RecyclerView>(R.id.rvVideo).adapter!!.itemCount)
    }

    @Test
    fun shareSendsTheProviderUri() {
        // Cleared before the activity starts so the provider resolves its root against this test's
        // storage folder.
        forgetFileProviderRoots()
        val screen = open()
        row(screen, 0).findViewById<View>(R.id.ivShare).performClick()
        assertSharedThroughProvider(screen, "new.mp4")
    }

    @Test
    fun titleShowsWhenTheBarIsCollapsedAndBackCloses() {
        val screen = open()
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        val bar = screen.findViewById<AppBarLayout>(R.id.app_bar_layout)
        // One layout pass each: while collapsed, every pass sets the title again and asks for another.
        val page = bar.parent as View
        // Measures with EXACTLY specs at the page's current size, so each call is one pass at
        // unchanged dimensions.
        fun layOut() {
            page.measure(View.MeasureSpec.makeMeasureSpec(page.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(page.height, View.MeasureSpec.EXACTLY))
            page.layout(page.left, page.top, page.right, page.bottom)
        }
        bar.setExpanded(false, false)
        layOut()
        assertEquals("My Download", toolbar.title)
        bar.setExpanded(true, false)
        layOut()
        assertEquals("", toolbar.title)

        screen.findViewById<View>(R.id.back).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun missingFolderShowsTheError() {
        // Built without open, so the folder is never made and the error text must be visible.
        val screen = Robolectric.buildActivity(MyDownload::class.java).setup().get()
        assertEquals(View.VISIBLE, screen.tvError.visibility)
    }
}
