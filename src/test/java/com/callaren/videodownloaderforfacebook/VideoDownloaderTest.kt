/*
 * Drives VideoDownloader against a MockWebServer acting as Facebook over HTTPS. The screen fetches
 * the entered page, takes the og:video:url meta content with &amp; decoded, fetches the video over
 * https and saves it as a dated mp4 in the download folder, then opens PlayActivity and finishes.
 * The other tests cover the failure toasts, the link checks, pasting from the clipboard and the
 * Open Facebook button when the app is missing.
 */
package com.callaren.videodownloaderforfacebook

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.callaren.videodownloaderforfacebook.activitys.PlayActivity
import com.callaren.videodownloaderforfacebook.activitys.VideoDownloader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class VideoDownloaderTest {
    /**
     * Built as a field, so every test gets a fresh screen.
     */
    private val screen = Robolectric.buildActivity(VideoDownloader::class.java).setup().get()

    private fun download(link: String) {
        screen.findViewById<EditText>(R.id.link).setText(link)
        screen.findViewById<View>(R.id.down).performClick()
    }

    /** Facebook over HTTPS: the code turns a page's http video link into https. */
    private fun facebookOverHttps(): MockWebServer {
        // One certificate for localhost serves both sides: the server presents it, and the default
        // HTTPS socket factory trusts it for new HttpsURLConnection instances.
        val certificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()
        HttpsURLConnection.setDefaultSSLSocketFactory(
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory())
        return MockWebServer().apply {
            // false: the server speaks TLS directly instead of acting as a tunnelling proxy.
            useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false)
        }
    }

    @Test
    fun downloadsThePagesVideoAndPlaysIt() {
        facebookOverHttps().use { facebook ->
            val video = "http://localhost:${facebook.port}/video.mp4?id=7&amp;oh=x"
            facebook.enqueue(MockResponse().setBody("<html>\n<meta property=\"og:video:url\" content=\"$video\" />\n</html>"))
            repeat(2) { facebook.enqueue(MockResponse().setBody("mp4 bytes")) }

            // Leading spaces and a trailing newline check that the link is trimmed before use.
            download("  ${facebook.url("/facebook/videos/7")}\n")

            val play = nextStarted(screen)!!
            assertEquals("/facebook/videos/7", facebook.takeRequest().path)
            assertEquals("/video.mp4?id=7&oh=x", facebook.takeRequest().path)
            val file = File(play.getStringExtra("filePath")!!)
            assertEquals(PlayActivity::class.java.name, play.component!!.className)
            assertEquals(File(Environment.getExternalStorageDirectory(), "Facebook Video Downloader"), file.parentFile)
            // The name must be today's yyyy-MM-dd date, then three dash-led two-digit groups, then
            // FacebookVideo.mp4.
            assertTrue(file.name, file.name.matches(Regex(SimpleDateFormat("yyyy-MM-dd").format(Date()) + "-\\d\\d-\\d\\d-\\d\\dFacebookVideo\\.mp4")))
            assertEquals("mp4 bytes", file.readText())
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun failedDownloadsSayWhyAndLeaveTheNextOneWorking() {
        facebookOverHttps().use { facebook ->
            val page = { video: String -> MockResponse().setBody("<meta property=\"og:video:url\" content=\"$video\" />") }
            // MockWebServer hands out these answers in the order they are queued, to whichever
            // request comes next.
            facebook.enqueue(MockResponse().setBody("<meta property='og:video:url' content='${facebook.url("/v.mp4")}' />"))
            facebook.enqueue(MockResponse().setBody("<html></html>"))
            facebook.enqueue(page(facebook.url("/gone.mp4").toString()))
            repeat(2) { facebook.enqueue(MockResponse().setResponseCode(404)) }
            facebook.enqueue(page(facebook.url("/v.mp4").toString()))
            repeat(2) { facebook.enqueue(MockResponse().setBody("mp4 bytes")) }

            // A link without a scheme, a marker in single quotes, a page without the marker, a
            // video that is gone, then a good download, which still runs after all of them.
            download("www.facebook.com/x/videos/1")
            // All four downloads start back to back, so the earlier failures must not stop the
            // later good one.
            repeat(4) { download(facebook.url("/facebook/videos/$it").toString()) }

            assertEquals(PlayActivity::class.java.name, nextStarted(screen)!!.component!!.className)
            // Both failure toasts must have shown at some point, not only as the latest toast.
            assertTrue(ShadowToast.showedToast("Wrong Video URL or Check Internet Connection"))
            assertTrue(ShadowToast.showedToast("Video Can't be downloaded! Try Again"))
        }
    }

    @Test
    fun pasteFillsTheLinkFromTheClipboard() {
        // Puts a link on the system clipboard for the paste button to read.
        screen.getSystemService(ClipboardManager::class.java)
            .setPrimaryClip(ClipData.newPlainText("link", "https://www.facebook.com/x/videos/1"))
        screen.findViewById<View>(R.id.pastlink).performClick()
        assertEquals("https://www.facebook.com/x/videos/1", screen.findViewById<EditText>(R.id.link).text.toString())
    }

    @Test
    fun linkChecks() {
        // Each bad link is judged by the latest toast: text that is not a link, a host other than
        // Facebook, then a Facebook page that is not a video.
        download(" abc ")
        assertEquals("Enter Url...", ShadowToast.getTextOfLatestToast())
        download("https://example.com/videos/1")
        assertEquals("Enter valid URL !!!", ShadowToast.getTextOfLatestToast())
        download("https://www.facebook.com/somebody")
        assertEquals("This is not a video Url!!!", ShadowToast.getTextOfLatestToast())
        val hint = screen.findViewById<TextView>(R.id.videotxt)
        assertEquals(View.VISIBLE, hint.visibility)
        assertEquals("* Copy Url from the video category.", hint.text.toString())
        // None of the bad links may start another screen.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun openFacebookWithoutTheAppSaysSo() {
        // Robolectric has no Facebook app installed, so the button must fall back to this toast.
        screen.findViewById<View>(R.id.openfb).performClick()
        assertEquals("Application not installed !", ShadowToast.getTextOfLatestToast())
    }
}
