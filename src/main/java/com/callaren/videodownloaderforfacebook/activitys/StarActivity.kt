/*
 * Start screen with a "no internet" dialog, a horizontal list of promoted apps and a native ad
 * slot. onCreate builds the dialog first, because reading internetConn shows or dismisses it. It
 * then fills the list from the app-wide ad details and sizes the ad frame to half the screen
 * height. The start button and the back key both go through an interstitial ad, and they navigate
 * only inside its dismiss callback.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.MyApp
import com.callaren.videodownloaderforfacebook.R
import com.callaren.videodownloaderforfacebook.model.AdsDetail

class StarActivity : AppCompatActivity() {

    var rvAdListView: RecyclerView? = null
    var mAdapter: MoviesAdapter? = null
    var adArrayList = ArrayList<AdsDetail>()
    /**
     * Assigned in onCreate; the internetConn getter dereferences it with !!, so reading that
     * property before onCreate throws.
     */
    var customDialog: CustomDialog3?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_star)

        // Must run before internetConn is read below, since the getter calls show() or dismiss()
        // on this instance.
        customDialog = CustomDialog3(this@StarActivity)
        // Centre the dialog, drop the dim flag and stretch it to full width
        val dialogWindow = customDialog!!.window
        val attributes = dialogWindow?.attributes
        attributes?.gravity = Gravity.CENTER
        if (attributes != null) {
            // The AND with the inverted mask clears only that one bit and keeps every other window
            // flag as it was.
            attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        }
        dialogWindow?.attributes = attributes
        dialogWindow?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Taps outside are ignored, so the Continue handler or the internetConn getter closes it.
        customDialog?.setCanceledOnTouchOutside(false)

        findViewById<Button>(R.id.start).setOnClickListener {
            // Navigation to SecondActivity happens only in onAdDismiss, so nothing opens until the
            // ad layer reports a dismissal.
            AdManagerGoogle.getInstance()
                .displayInterstitialAd(this@StarActivity, object : AdManagerGoogle.AdCallBack {
                    override fun onAdDismiss(message: String?) {
                        Log.e("#DEBUG", "   onAdDismissAdd:  " + message)
                        startActivity(Intent(applicationContext, SecondActivity::class.java))
                    }
                })
        }

        // The getter does the work: offline it shows the dialog and a toast, online it dismisses
        // the dialog.
        if (internetConn) {
            customDialog?.dismiss()
        }

        rvAdListView = findViewById(R.id.rvAdListView)

        // When the app holds no details, the list stays as the empty one created with the field.
        if(MyApp.getInstance().adsDetails != null)
            adArrayList = MyApp.getInstance().adsDetails

        // An empty list hides the RecyclerView instead of showing an empty strip.
        if (adArrayList.size != 0) {
            rvAdListView?.visibility = View.VISIBLE
            mAdapter = MoviesAdapter(adArrayList)
            rvAdListView?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
            rvAdListView?.setItemAnimator(DefaultItemAnimator())
            rvAdListView?.setAdapter(mAdapter)
        } else {
            rvAdListView?.visibility = View.GONE
        }

        val display = this.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // The frame is full width and half height: a 1080x2280 display gives a 1080x1140 frame.
        val height = size.y/2

        val mFlAd = findViewById<FrameLayout>(R.id.admobNativeLarge)

        mFlAd.layoutParams = LinearLayout.LayoutParams(width, height)

        // The frame is sized before loading, so the native ad fills the half-screen area.
        AdManagerGoogle.getInstance().loadAdMobNativeWithLoader(this, mFlAd)
    }

    override fun onBackPressed() {

        AdManagerGoogle.getInstance().displayInterstitialAd(
            this@StarActivity,
            object : AdManagerGoogle.AdCallBack {
                override fun onAdDismiss(message: String?) {
                    Log.e("#DEBUG", "   onAdDismissAdd:  " + message)
                    startActivity(Intent(this@StarActivity, ExitActivity::class.java))
                    // The default back handling runs only after ExitActivity is started inside the
                    // callback, so a back press does nothing until the ad is dismissed.
                    super@StarActivity.onBackPressed()
                }
            })
    }

    /**
     * Binds each AdsDetail to one row, showing its icon and name. Being inner, it uses the
     * activity to load images and start intents.
     */
    inner class MoviesAdapter(private val moviesList: List<AdsDetail>) :
        RecyclerView.Adapter<MoviesAdapter.MyViewHolder>() {
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var ivAppLogo: ImageView
            var tvAppName: TextView

            init {
                ivAppLogo = view.findViewById(R.id.ivAppLogo)
                tvAppName = view.findViewById(R.id.tvAppName)
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): MyViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.app_list_row, parent, false)
            return MyViewHolder(itemView)
        }

        override fun onBindViewHolder(
            holder: MyViewHolder,
            position: Int
        ) {
            val movie = moviesList[position]
            // Glide is tied to the activity, so the image loads follow the activity's lifecycle.
            Glide.with(this@StarActivity).load(movie.app_icon).into(holder.ivAppLogo)
            holder.tvAppName.text = movie.app_name

            // Tapping the icon, not the row, opens app_url with an ACTION_VIEW intent.
            holder.ivAppLogo.setOnClickListener(View.OnClickListener {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(movie.app_url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(movie.app_url)
                        )
                    )
                }
            })
        }

        override fun getItemCount(): Int {
            return moviesList.size
        }

    }

    /**
     * The layout is set in onCreate, which Dialog runs on the first show(), so txtContinue is null
     * until then.
     */
    inner class CustomDialog3(var activity: Activity) :
        Dialog(activity) {

        init {
            setupLayout()
        }

        private fun setupLayout() {
        }

        var txtContinue: TextView? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            this.requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.layout_for_dialog_for_internet)

            txtContinue = findViewById(R.id.txtContinue)

            // Connectivity is checked again on each tap. With no active network it shows a toast
            // and the dialog stays open.
            txtContinue?.setOnClickListener {
                val connectivityManager =
                    this@StarActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo = connectivityManager.activeNetworkInfo
                if (activeNetworkInfo == null) {
                    Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_SHORT).show()
                } else {
                    dismiss()
                }
            }
        }
    }

    /**
     * Each read queries ConnectivityManager. A null activeNetworkInfo shows the dialog and a toast
     * and returns false. Otherwise it dismisses the dialog and returns true.
     */
    val internetConn: Boolean
        get() {
            val connectivityManager =
                getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null) {
                customDialog!!.show()
                Toast.makeText(this, "Please turn on internet", Toast.LENGTH_SHORT).show()
                return false
            } else {
                customDialog!!.dismiss()
            }
            return true
        }

}
