/*
 * Lists the .mp4 files in a fixed folder on external storage, newest first, and offers play, share
 * and delete actions on each row. getFromSdcard fills the shared photos list and attaches a new
 * VideoAdapter that reads that list by position on every bind and click. deleteFile removes the
 * file from disk, then removeAt drops the same index from photos and notifies the adapter, so the
 * rows stay in step with the list. A listener on the app bar shows the toolbar title only while
 * the bar is fully collapsed, and a banner ad is loaded into its own layout.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.R
import com.google.android.material.appbar.AppBarLayout

import java.io.File
import java.util.Arrays
import java.util.Comparator

class MyDownload : AppCompatActivity() {
    /**
     * Paths backing the adapter; row positions index straight into this list, and getFromSdcard
     * clears and refills it on each call.
     */
    var photos = ArrayList<String>()

    /**
     * Staging list for the filtered .mp4 paths, which are then copied into photos.
     */
    private val photosTemp = ArrayList<String>()
    lateinit var tvError: TextView
    private var title: TextView? = null

    private lateinit var rvVideo: RecyclerView
    private lateinit var videoAdapter: VideoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_downloads)
        tvError = findViewById(R.id.tvError)
        rvVideo = findViewById(R.id.rvVideo)
        val bannerLayout = findViewById<LinearLayout>(R.id.admobBanner)
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this, bannerLayout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val mAppBarLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // scrollRange is read once on the first callback, with -1 meaning not read yet; isShow
            // records whether the title is currently set, so it is cleared only once per expand.
            var scrollRange = -1
            var isShow = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange()
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed; with a range of 300, an offset of -300 sums to 0 and sets the title,
                // while -120 sums to 180 and clears the title if it was shown.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true
                    findViewById<Toolbar>(R.id.toolbar).setTitle("My Download")
                } else if (isShow) {
                    isShow = false
                    findViewById<Toolbar>(R.id.toolbar).setTitle("")
                }
            }
        })
        // Runs after tvError and rvVideo are looked up, because getFromSdcard uses both.
        getFromSdcard()
        findViewById<View>(R.id.back)
                .setOnClickListener { finish() }
    }

    fun getFromSdcard() {
        photos.clear()
        val file = File(Environment.getExternalStorageDirectory().toString() + File.separator + "Facebook Video Downloader")
        // If the folder is missing, photos stays empty, but the adapter is still attached below,
        // so the list just shows no rows.
        if (file.isDirectory && file.exists()) {
            val listFile = file.listFiles()
            // Newest files first
            Arrays.sort(listFile, object : Comparator<File?> {
                override fun compare(f1: File?, f2: File?): Int {
                    // Orders by descending lastModified: comparing times 200 and 100 returns -1,
                    // so the file at 200 comes first.
                    return if (f1!!.lastModified() > f2!!.lastModified()) {
                        -1
                    } else if (f1.lastModified() < f2.lastModified()) {
                        1
                    } else {
                        0
                    }
                }
            })

            photosTemp.clear()
            for (k in listFile.indices) {
                // The suffix match is case-sensitive, so a name ending in ".MP4" is left out.
                if (listFile[k].name.endsWith(".mp4")) {
                    photosTemp.add(listFile[k].absolutePath)
                }
            }
            photos.clear()
            val size = photosTemp.size
            for (i in 0 until size) {
                photos.add(photosTemp.get(i))
            }
        } else {
            tvError.visibility = View.VISIBLE
        }
        // A fresh adapter is built on each call; it holds no copy and reads photos directly.
        videoAdapter = VideoAdapter()
        rvVideo.layoutManager = LinearLayoutManager(this@MyDownload)
        rvVideo.adapter = videoAdapter
        videoAdapter.notifyDataSetChanged()
        // This check covers both a missing folder and a folder with no .mp4 files.
        if (photos.size == 0) {
            tvError.visibility = View.VISIBLE
        } else {
            tvError.visibility = View.GONE
        }
    }

    inner class VideoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return VideoHolder(
                LayoutInflater.from(this@MyDownload).inflate(R.layout.adapter_video_history, parent, false)
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val videoHolder = holder as VideoHolder
            // getFromSdcard only adds .mp4 paths, so the hidden branch is reached only if photos
            // is filled some other way.
            if (photos[position].endsWith(".mp4")) {
                videoHolder.ivVideo.visibility = View.VISIBLE
            } else {
                videoHolder.ivVideo.visibility = View.GONE
            }
            try {
                // Glide loads a frame of the video file as the row thumbnail; an exception thrown
                // here shows a toast instead.
                Glide.with(this@MyDownload).load(File(photos[position])).into(videoHolder.ivStatusImage)
            } catch (e: Exception) {
                Toast.makeText(this@MyDownload, "video thumnail load error", Toast.LENGTH_SHORT).show()
            }

            // The click handlers capture position at bind time; removeAt asks for later rows to be
            // rebound, so their captured positions shift with the list.
            videoHolder.ivDelete.setOnClickListener {
                val newDialog = Dialog(this@MyDownload)
                newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The dialog cannot be cancelled from outside, so only the two buttons close it.
                newDialog.setCancelable(false)
                newDialog.setContentView(R.layout.newcustom_layout)
                // A transparent window, so only the custom layout's own background is drawn.
                newDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val btnCancel = newDialog.findViewById<Button>(R.id.btn_cancel)
                btnCancel.setOnClickListener { newDialog.dismiss() }
                val btnOkay = newDialog.findViewById<Button>(R.id.btn_okay)
                btnOkay.setOnClickListener {
                    newDialog.cancel()
                    try {
                        // An out-of-range position ends quietly, with no toast and no change to
                        // the list.
                        deleteFile(photos[position], position)
                    } catch (e: ArrayIndexOutOfBoundsException) {
                    }
                }
                newDialog.show()
            }
            videoHolder.ivStatusImage.setOnClickListener {
                val intent_ = Intent(this@MyDownload, PlayActivity::class.java)
                // PlayActivity receives the absolute path in the "filePath" extra.
                intent_.putExtra("filePath", photos[position])
                startActivity(intent_)
            }
            videoHolder.ivShare.setOnClickListener {
                // Chooses by suffix; a path ending in anything other than .jpg or .mp4 does
                // nothing.
                if (photos[position].endsWith(".jpg")) {
                    shareVia("image/jpg", photos[position])
                } else if (photos[position].endsWith(".mp4")) {
                    shareVia("/mp4", photos[position])
                }
            }
        }

        override fun getItemCount(): Int {
            return photos.size
        }

        // The type argument is not used; the intent always carries "video/*".
        fun shareVia(type: String, path: String) {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            val f = File(path)
            // Turns the file into a content URI under the authority made of the package name plus
            // ".provider", so the receiving app can read it.
            val muri = FileProvider.getUriForFile(this@MyDownload, packageName + ".provider", f)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, muri)
            sharingIntent.type = "video/*"
            startActivity(sharingIntent)
        }

        fun deleteFile(string: String, pos: Int) {
            val file = File(string)
            // A file that no longer exists returns with no toast, and its row stays in the list.
            if (!file.exists()) {
                return
            }
            // The list entry is removed only after the file is actually deleted.
            if (file.delete()) {
                removeAt(pos)
                Toast.makeText(this@MyDownload, "Delete Success", Toast.LENGTH_SHORT).show()
                println("file Deleted :$string")
            } else {
                Toast.makeText(this@MyDownload, "Delete Failed", Toast.LENGTH_SHORT).show()
                println("file not Deleted :$string")
            }
        }

        fun removeAt(position: Int) {
            // Deleting index 2 of 5 leaves 4 paths; rows from index 2 onward are then marked
            // changed, and notifyDataSetChanged finally rebinds every row.
            photos.removeAt(position)
            notifyItemRemoved(position)
            notifyItemRangeChanged(position, photos.size)
            notifyDataSetChanged()
        }

        /**
         * Holds the row's four image views, looked up once when the holder is created.
         */
        inner class VideoHolder(v: View) : RecyclerView.ViewHolder(v) {
            var ivStatusImage: ImageView = v.findViewById(R.id.ivStatusImage)
            var ivVideo: ImageView = v.findViewById(R.id.ivVideo)
            var ivDelete: ImageView = v.findViewById(R.id.ivDelete)
            var ivShare: ImageView = v.findViewById(R.id.ivShare)

        }

    }
}
