/*
 * Wires the three buttons of activity_second to VideoDownloader, MyDownload and WebViewForLiteFb;
 * this screen never finishes itself, so it stays beneath whichever one it opens.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.callaren.videodownloaderforfacebook.R

/**
 * Home menu: the way into the downloader, the downloads list and the in-app Facebook.
 */
class SecondActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second)

        // Each listener starts its screen with an explicit intent and no extras, so every target
        // starts fresh.
        findViewById<View>(R.id.downloadVideo).setOnClickListener {
            startActivity(Intent(this@SecondActivity, VideoDownloader::class.java))
        }
        findViewById<View>(R.id.myDownload).setOnClickListener {
            startActivity(Intent(this@SecondActivity, MyDownload::class.java))
        }
        findViewById<View>(R.id.facebook).setOnClickListener {
            startActivity(Intent(this@SecondActivity, WebViewForLiteFb::class.java))
        }
    }
}
