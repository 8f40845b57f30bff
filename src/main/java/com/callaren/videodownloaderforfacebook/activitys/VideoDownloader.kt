/*
 * Screen that takes a video page link, pasted from the clipboard or typed, fetches that page over
 * HTTP, pulls the video address out of its og:video:url meta tag and saves the video under
 * external storage while a horizontal progress dialog follows the bytes. The download button hands
 * the link to FbVideoDownloader, whose DownloadVideo starts the Data AsyncTask. That task reads
 * the page and the file on a worker thread, reports percentages through publishProgress, and on
 * success opens PlayActivity with the saved path and closes this screen. The pDialog is shared by
 * every step, so onCreate must build it before any download starts. The clickfacebook flag and the
 * AppOpenManager calls govern ads around leaving for the external app and coming back.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.Interfaces.VideoDownloaderi
import com.callaren.videodownloaderforfacebook.R
import com.callaren.videodownloaderforfacebook.utils.AppOpenManager

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("UNREACHABLE_CODE", "DEPRECATION")
class VideoDownloader : AppCompatActivity() {
    /**
     * Set when the external app is launched, so that the next onResume leaves the AppOpenManager
     * suppression on for that one resume.
     */
    var clickfacebook = false
    lateinit var clipboard: ClipboardManager
    /**
     * One progress dialog reused by every download; FbVideoDownloader and its task reach it
     * through the outer activity instance.
     */
    lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_downloader)
        val admobbanner = findViewById<LinearLayout>(R.id.admobBanner)
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this@VideoDownloader, admobbanner)



        // A determinate bar from 0 to 100 that the user cannot dismiss, so it stays up until the
        // task dismisses it on success or failure.
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Video Downloading ...")
        pDialog.isIndeterminate = false
        pDialog.max = 100
        pDialog.progress = 0
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        pDialog.setCancelable(false)
        pDialog.setCanceledOnTouchOutside(false)

        clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        findViewById<View>(R.id.openfb).setOnClickListener {
            // getLaunchIntentForPackage returns null when no app with this package id is
            // installed, which leads to the toast branch.
            val launchIntent = packageManager.getLaunchIntentForPackage("com.facebook.katana")
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
                // Marks no ad as showing and turns on the AppOpenManager suppression before
                // leaving; clickfacebook then tells onResume to keep that suppression when the
                // user comes back.
                AppOpenManager.setShowingAd(false)
                clickfacebook = true
                AppOpenManager.setAdnotdis(true)
            } else {
                Toast.makeText(this,"Application not installed !" ,Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<View>(R.id.pastlink).setOnClickListener {
            // With no primary clip there is nothing to paste, so the tap does nothing.
            if (!clipboard.hasPrimaryClip()) {
                return@setOnClickListener
            }
            if (clipboard != null) {
                val videotxt = findViewById<TextView>(R.id.videotxt)
                videotxt.visibility = View.GONE
                val clipData = clipboard.primaryClip
                if (clipData == null) {
                    Toast.makeText(this@VideoDownloader, "Please Check Video URL !", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // Only the first clip item is used; its text replaces the link field, and the
                // keyboard is then closed.
                val item = clipData.getItemAt(0)
                val video_url = item.text.toString()
                val linkEdit = findViewById<EditText>(R.id.link)
                linkEdit.setText(video_url)
                hideKeyboard(findViewById<ImageView>(R.id.pastlink).rootView)
            }
        }
        findViewById<View>(R.id.down).setOnClickListener {
            val videotxt = findViewById<TextView>(R.id.videotxt)
            videotxt.visibility = View.GONE
            val linkEdit = findViewById<EditText>(R.id.link)
            // strip leading and trailing whitespace and control characters
            val url = linkEdit.text.toString().trim { it <= ' ' }
            // Links of three characters or fewer count as empty. Longer ones are routed by
            // substring: containing both "facebook" and "videos" starts a download, "videos" alone
            // is rejected with a toast, and anything without "videos" shows the hint under the
            // field.
            if (url.length > 3) {
                if (url.contains("facebook") && url.contains("videos")) {
                    pDialog.progress = 0
                    // Each tap creates a new downloader, and the progress is reset first so the
                    // bar does not start at the previous run's value.
                    val downloader = FbVideoDownloader(this, url)
                    downloader.DownloadVideo()
                } else if (url.contains("videos")) {
                    Toast.makeText(this@VideoDownloader, "Enter valid URL !!!", Toast.LENGTH_SHORT).show()
                } else {
                    videotxt.visibility = View.VISIBLE
                    videotxt.text = "* Copy Url from the video category."
                    Toast.makeText(this@VideoDownloader, "This is not a video Url!!!", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(this@VideoDownloader, "Enter Url...", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Closes the soft keyboard through the window token of the given view; any exception is
     * printed and ignored.
     */
    fun hideKeyboard(view: View) {
        try {
            val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (t: Exception) {
            t.printStackTrace()
        }
    }

    /**
     * On the first resume after the external app was launched, only the flag is cleared and the
     * AppOpenManager suppression stays on; on any other resume the suppression is turned off.
     */
    override fun onResume() {
        if (clickfacebook == true) {
            clickfacebook = false
        } else {
            AppOpenManager.setAdnotdis(false)
        }
        super.onResume()
        Log.e("TAG", "onResume: " )
    }

    /**
     * Called after onResume on every resume, so it turns the suppression off in both of onResume's
     * cases.
     */
    override fun onPostResume() {
        super.onPostResume()
        AppOpenManager.setAdnotdis(false)
        Log.e("TAG", "onPostResume: " )
    }

    override fun onRestart() {
        super.onRestart()
        Log.e("TAG", "onRestart: " )
    }

    /**
     * An inner class, so it and its task can use the activity's pDialog, runOnUiThread,
     * findViewById and finish.
     */
    inner class FbVideoDownloader(private val context: Context, private val VideoURL: String) :
        VideoDownloaderi {
        private var DownLoadID: Long = 0
        private var VideoTitle: String? = null
        /**
         * Returns the path of the download folder at the root of external storage, creating it and
         * any missing parent folders when it is absent.
         */
        override fun createDirectory(): String {
            val path = File(Environment.getExternalStorageDirectory().toString() + File.separator + "Facebook Video Downloader")
            if (!path.exists()) {
                path.mkdirs()
            } else {
                val FileVideo = File(path.path + File.separator + "Facebook Videos")
                FileVideo.exists()
            }
            return path.path
        }

        /**
         * Starts one Data task with the result of getVideoId, which returns the link unchanged, so
         * the page fetched is exactly the URL typed.
         */
        override fun DownloadVideo() {
            Data().execute(getVideoId(VideoURL))
        }

        override fun getVideoId(link: String): String {
            return link
        }

        // index of the (n + 1)-th occurrence of substr in str, or -1
        private fun ordinalIndexOf(str: String, substr: String, n: Int): Int {
            // Worked example: with n = 1 the first pass finds the first match, the condition
            // lowers x to 0 and loops once more to reach the second match, then stops. A miss on
            // any pass ends the loop with -1.
            var pos =  -1
            var x = n
            do {
                pos = str.indexOf(substr, pos + 1)
            } while (x-- > 0 && pos != -1)
            return pos
        }

        /**
         * onPreExecute, onProgressUpdate and onPostExecute run on the UI thread, and
         * doInBackground runs on a worker thread; the result passed along is the saved file path,
         * or null.
         */
        private inner class Data : AsyncTask<String, String?, String?>() {
            override fun onPreExecute() {
                super.onPreExecute()
                pDialog.progress = 0
                pDialog.show()
            }

            /**
             * Takes the percentage strings sent by publishProgress and applies them to the bar.
             */
            override fun onProgressUpdate(vararg values: String?) {
                super.onProgressUpdate(*values)
                val value = values[0]
                if (value != null) {
                    pDialog.progress = Integer.parseInt(value)
                }
            }

            /**
             * Reads the page line by line and stops at the first line holding og:video:url. If no
             * line holds it, videoLink keeps its "No URL" marker and the method ends with an error
             * toast and null.
             */
            override fun doInBackground(vararg params: String): String? {
                var connection: HttpURLConnection? = null
                try {
                    val url = URL(params[0])
                    connection = url.openConnection() as HttpURLConnection
                    connection.connect()
                    val br = BufferedReader(InputStreamReader(connection.inputStream))
                    var line: String? = ""
                    Log.e("TAG", "doInBackground: $br")
                    var videoLink: String? = "No URL"

                    while (br.readLine().also { line = it } != null) {

                        if (line!!.contains("og:video:url")) {
                            videoLink = line

                            videoLink = videoLink!!.substring(line!!.indexOf("og:video:url"))
                            videoLink = videoLink!!.substring(
                                ordinalIndexOf(videoLink!!, "\"", 1) + 1,
                                ordinalIndexOf(videoLink!!, "\"", 2)
                            )
                            // Page HTML escapes & as &amp;, so dropping "amp;" restores the query
                            // separators.
                            if (videoLink!!.contains("amp;")) {
                                videoLink = videoLink!!.replace("amp;", "")
                            }

                            if (!videoLink!!.contains("https"))
                                videoLink = videoLink!!.replace("http", "https")
                            break
                        }
                    }
                    if (!videoLink!!.contains("No URL")) {
                        val folderPath = createDirectory()
                        // The file name is the current time to the second followed by
                        // FacebookVideo.mp4, in the folder returned by createDirectory.
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                        VideoTitle = if (VideoTitle != null && VideoTitle != "") {
                            simpleDateFormat.format(Date()) + "FacebookVideo" + ".mp4"
                        } else {
                            simpleDateFormat.format(Date()) + "FacebookVideo" + ".mp4"
                        }
                        val file = File(folderPath, VideoTitle)
                        try {
                            Log.e("TAG", "doInBackground: $videoLink")
                            val url = URL(videoLink)
                            // This connection is used only to read the content length; the bytes
                            // come from a second stream that openStream opens.
                            val connection = url.openConnection()
                            connection.connect()
                            val lengthOfFile = connection.contentLength
                            val input = BufferedInputStream(url.openStream(), 8192)
                            val output: OutputStream = FileOutputStream(file)
                            val data = ByteArray(1024)
                            var total: Long = 0
                            var count: Int
                            while (input.read(data).also { count = it } != -1) {
                                total += count.toLong()
                                // Percent done from the bytes read so far, e.g. 512 of 2048 bytes
                                // gives 25.
                                publishProgress("" + (total * 100 / lengthOfFile).toInt())
                                output.write(data, 0, count)
                            }
                            output.flush()
                            output.close()
                            input.close()
                            // Returning the path hands it to onPostExecute, which opens the
                            // player.
                            return file.toString()
                        } catch (e: Exception) {
                            pDialog.dismiss()
                            e.printStackTrace()
                            Log.e("rrrrrr", "" + e.toString())
                            // The toast is shown on the main thread, so this worker returns and the
                            // next task can run.
                            runOnUiThread { Toast.makeText(context, "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show() }
                        }
                        // After a failed file download the result is null, so onPostExecute only
                        // dismisses the dialog.
                        return null
                    }
                    // Reached when no line of the page held the tag.
                    pDialog.dismiss()
                    runOnUiThread { Toast.makeText(context, "Wrong Video URL or Check Internet Connection", Toast.LENGTH_SHORT).show() }
                } catch (e: Exception) {
                    // Any failure while reading the page, including a malformed URL, closes the
                    // connection and shows the same message as a missing tag.
                    connection?.disconnect()
                    pDialog.dismiss()
                    runOnUiThread { Toast.makeText(context, "Wrong Video URL or Check Internet Connection", Toast.LENGTH_SHORT).show() }
                }
                return null
            }

            /**
             * Runs on the UI thread with the result of doInBackground. Only a path longer than two
             * characters opens PlayActivity with filePath and flagfromdeeplink set to false,
             * clears the link field and closes this screen.
             */
            override fun onPostExecute(url: String?) {
                pDialog.progress = 0
                pDialog.dismiss()
                if (url!= null && url.length>2)  {
                        Toast.makeText(this@VideoDownloader, "Download Success.", Toast.LENGTH_SHORT).show()
                        val intent = Intent(this@VideoDownloader, PlayActivity::class.java)
                        intent.putExtra("filePath", url)
                        intent.putExtra("flagfromdeeplink", false)
                        startActivity(intent)
                    findViewById<EditText>(R.id.link).setText("")
                    finish()
                }
            }

            /**
             * Called instead of onPostExecute when the task has been cancelled.
             */
            override fun onCancelled() {
                pDialog.dismiss()
                super.onCancelled()
                Looper.prepare()
                Toast.makeText(context, "Video Can't be downloaded! Try Again", Toast.LENGTH_SHORT).show()
                Looper.loop()
            }
        }


    }
}
