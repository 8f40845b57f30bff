/*
 * Asks the user whether to leave, showing a banner and a large native ad from AdManagerGoogle. The
 * "no" button and the back key both show an interstitial, and when its callback reports dismissal
 * they open StarActivity and close this screen. The "yes" button closes the screen directly.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.R
import android.content.Intent

class ExitActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exit)

        val bannerAdView = findViewById<LinearLayout>(R.id.admobBanner)
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this, bannerAdView)

        ///////////// Native Large ///////////////
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // Integer division halves the screen height, so the native frame fills the width and half
        // the height; a 1080x2340 display gives 1080 by 1170.
        val height = size.y / 2
        val nativeLarge = findViewById<FrameLayout>(R.id.admobNativeLarge)
        nativeLarge.setLayoutParams(LinearLayout.LayoutParams(width, height))
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(this, nativeLarge)

        findViewById<View>(R.id.no).setOnClickListener {
            AdManagerGoogle.getInstance()
                .displayInterstitialAd(this@ExitActivity, object : AdManagerGoogle.AdCallBack {
                    override fun onAdDismiss(isAddStatus: String) {
                        Log.e("#DEBUG", "   onAdDismissAdd:  $isAddStatus")
                        startActivity(Intent(this@ExitActivity, StarActivity::class.java))
                        finish()
                    }
                })
        }
        // Closes only this activity, with no interstitial and without starting StarActivity.
        findViewById<View>(R.id.yes).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        AdManagerGoogle.getInstance()
            .displayInterstitialAd(this@ExitActivity, object : AdManagerGoogle.AdCallBack {
                override fun onAdDismiss(isAddStatus: String) {
                    Log.e("#DEBUG", "   onAdDismissAdd:  $isAddStatus")
                    startActivity(Intent(this@ExitActivity, StarActivity::class.java))
                    // The qualified super is needed because a plain super inside the anonymous
                    // callback would refer to that object's own supertype, not the activity. The
                    // default back handling finishes this activity after StarActivity has been
                    // started.
                    super@ExitActivity.onBackPressed()
                }
            })
    }
}
