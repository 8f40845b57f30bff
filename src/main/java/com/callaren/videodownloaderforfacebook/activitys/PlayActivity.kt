/*
 * Plays a downloaded video file whose path arrives in the launching intent, with controls to share
 * it, go back and show or hide a native ad container. onCreate wires every view and listener and
 * starts playback at once; the `stopped` flag is shared by the touch toggle and must track whether
 * the video is paused. The lifecycle overrides and the home and share buttons all pause the video
 * before the screen leaves or another app opens.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.R

import java.io.File

class PlayActivity : AppCompatActivity() {
    lateinit var ivVideoView: VideoView
    lateinit var ivVideoOpen: ImageView
    lateinit var ivhome: ImageView
    lateinit var ivshare: ImageView
    lateinit var ivPlayPause: ImageView
    lateinit var filePath: String
    lateinit var mVideoLayout: View
    lateinit var mBottomLayout: View
    /**
     * True while a tap has paused playback; the next tap resumes and clears it.
     */
    var stopped = false
    var flagfromdeeplink = false
    /**
     * Holds the native ad; the ad loader fills it and the ivVideoOpen button shows or hides it.
     */
    lateinit var admobNativeLarge:FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        admobNativeLarge=findViewById(R.id.admobNativeLarge)

        // The ad load is started before the video views are bound, so it runs alongside video
        // setup.
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(
                this, admobNativeLarge)
        ivPlayPause = findViewById<ImageView>(R.id.ivPlayPause)
        ivhome = findViewById<ImageView>(R.id.ivhome)
        ivshare = findViewById<ImageView>(R.id.ivshare)
        ivVideoOpen = findViewById<ImageView>(R.id.ivVideoOpen)
        // The intent must carry a "filePath" extra, or `!!` throws and the activity crashes on
        // launch.
        filePath = intent.getStringExtra("filePath")!!

        ivVideoView = findViewById<VideoView>(R.id.ivVideoView)

        ivVideoView.setVideoPath(filePath)
        ivVideoView.setOnPreparedListener(object :MediaPlayer.OnPreparedListener{
            override fun onPrepared(mediaPlayer: MediaPlayer) {
            }
        })
        // Returning false leaves the error to VideoView's default handling.
        ivVideoView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                return false
            }
        })
        val mediaController = MediaController(this)
        // The controller bar is anchored to the video view so it is drawn over it.
        mediaController.setAnchorView(ivVideoView)
        ivVideoView.setMediaController(mediaController)
        ivVideoView.start()

        // Tapping the video toggles between paused and playing
        ivVideoView.setOnTouchListener(object : View.OnTouchListener {
            // Returning false does not consume the event, so the VideoView still gets its own
            // touch handling.
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                if (!stopped) {

                    ivVideoView.pause()
                    stopped = true
                } else if (stopped) {
                    // Resuming also hides the play/pause icon.
                    ivPlayPause.visibility = View.GONE
                    ivVideoView.start()
                    stopped = false
                }
                Log.e("TAP", "from video ")

                return false
            }
        })

        ivshare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val videoFile = File(filePath)
                // The authority packageName + ".provider" must match a FileProvider declared for
                // this app, and the file must lie under its configured paths, or getUriForFile
                // throws.
                val uriForFile = FileProvider.getUriForFile(
                        this@PlayActivity,
                        this@PlayActivity.packageName + ".provider",
                        videoFile
                )
                val shareIntent = Intent("android.intent.action.SEND")
                shareIntent.putExtra("android.intent.extra.STREAM", uriForFile)
                shareIntent.type = "video/*"
                // Playback is paused so it does not keep running behind the chooser or target app.
                ivVideoView.pause()
                startActivity(shareIntent)
            }
        })

        ivVideoOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Only VISIBLE and GONE are swapped; an INVISIBLE container stays as it is.
                if (admobNativeLarge.getVisibility() == View.VISIBLE) {
                    admobNativeLarge.setVisibility(View.GONE)
                } else if (admobNativeLarge.getVisibility() == View.GONE) {
                    admobNativeLarge.setVisibility(View.VISIBLE)
                }
            }
        })

        ivhome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ivVideoView.pause()
                finish()
            }
        })
    }

    /**
     * Pausing here, in onStop and on back press keeps audio from playing once the screen is no
     * longer in front.
     */
    override fun onPause() {
        ivVideoView.pause()
        super.onPause()
    }

    override fun onStop() {
        ivVideoView.pause()
        super.onStop()
    }

    override fun onBackPressed() {
        ivVideoView.pause()
        super.onBackPressed()
    }
}
