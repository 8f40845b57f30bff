/*
 * Runs a startup screen that checks connectivity, fetches app and ad settings from a remote
 * service and then hands off to ad loading. When the network is reachable it requests the settings
 * and calls openMainActivity whatever the reply or failure. When it is not, a launch before any
 * successful fetch shows a blocking dialog, while later launches continue with stored state. The
 * "isFirstTime" preference links the two paths, since it is cleared only after a successful
 * response.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.AdsApiClass.ApiAdClient
import com.callaren.videodownloaderforfacebook.AdsApiClass.ApiAdInterface
import com.callaren.videodownloaderforfacebook.BaseActivity
import com.callaren.videodownloaderforfacebook.MyApp
import com.callaren.videodownloaderforfacebook.R
import com.callaren.videodownloaderforfacebook.model.AppResponse
import com.google.gson.Gson

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_splash)
        lay_splash = findViewById(R.id.lay_splash)
        // isOnline blocks the main thread until ping returns, up to about two seconds.
        if (isOnline()) {
            getAdAppList()
        } else {
            // The flag defaults to true, so until one fetch succeeds an offline launch can only
            // end in the dialog.
            if (MyApp.getInstance().preferences.getBoolean("isFirstTime", true)){
                InternetDialog()
            }else{
                openMainActivity()
            }

        }

    }

    companion object {
        /**
         * Kept in the companion so code outside this instance can reach the splash layout.
         */
        var lay_splash: LinearLayout? = null
    }

    // Checks connectivity by pinging a public host once, giving up after two seconds
    fun isOnline(): Boolean {
        val runtime = Runtime.getRuntime()
        try {
            val ipProcess = runtime.exec("ping -c 1 -w 2 www.google.com")
            val exitValue = ipProcess.waitFor()
            // ping exits with 0 only when a reply arrived; a non-zero code or any exception, such
            // as a missing ping binary, counts as offline.
            return exitValue == 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun getAdAppList() {
        // Throws if ApiAdClient has no client yet.
        val apiServices = ApiAdClient.client!!.create(ApiAdInterface::class.java)
        val call = apiServices.getAll(packageName)

        call.enqueue(object : Callback<AppResponse?> {
            override fun onResponse(call: Call<AppResponse?>, response: Response<AppResponse?>) {

                // A non-2xx reply skips storing settings and leaves the first-run flag set.
                if (response.isSuccessful) {
                    Log.d("#DEBUG", "    getAdAppList: " + Gson().toJson(response.body()))

                    // A body without appdetail or adsdetail leaves that value null, as an offline
                    // launch has it. The first-run flag is cleared after both are stored.
                    myApp.appDetail = response.body()?.appdetail
                    myApp.adsDetails = response.body()?.adsdetail
                    myApp.preferences.edit().putBoolean("isFirstTime",false).apply()
                    openMainActivity()
                } else {
                    openMainActivity()
                }
            }

            override fun onFailure(call: Call<AppResponse?>, t: Throwable) {
                Log.e(
                    "#DEBUG",
                    "    getAdAppList: onFailure: " + t.message
                )
                openMainActivity()
            }


        })
    }

    private fun openMainActivity() {


        // Every exit from the splash flow ends here, so ad loading runs after the settings call,
        // on success or failure.
        AdManagerGoogle.getInstance().loadInterstitialAds(this)

    }


    fun InternetDialog() {
        val dialog = Dialog(this)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.app_dialog)
        // The dialog cannot be dismissed by back or an outside tap, so the button is its only way
        // out.
        dialog.setCancelable(false)
        val yes = dialog.findViewById<RelativeLayout>(R.id.yes)
        val txt = dialog.findViewById<TextView>(R.id.txt)
        txt.text = "Internet is not working.Start your Internet and restart app."
        yes.setOnClickListener { finish()
            // finishAffinity also finishes the activities below this one in the task, closing the
            // app.
            finishAffinity()
            dialog.dismiss() }
        dialog.show()
    }


}
