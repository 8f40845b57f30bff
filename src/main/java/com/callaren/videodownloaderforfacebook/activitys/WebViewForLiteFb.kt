/*
 * Activity that shows a banner ad and a ViewPager holding a single HomeFragment page, and both the
 * back icon and the back key close it. setupViewPager builds an adapter, registers one fragment
 * and installs the adapter, replacing the one that onCreate assigned just before.
 */
package com.callaren.videodownloaderforfacebook.activitys

import android.os.Bundle
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.callaren.videodownloaderforfacebook.AdsApiClass.AdManagerGoogle
import com.callaren.videodownloaderforfacebook.R
import com.callaren.videodownloaderforfacebook.frag.HomeFragment

class WebViewForLiteFb : AppCompatActivity() {
    lateinit var viewPager: ViewPager
    lateinit var settings: WebSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_for_lite_fb)
        val admobbanner = findViewById<LinearLayout>(R.id.admobBanner)
        AdManagerGoogle.getInstance().loadAdMobBannerWithLoader(this@WebViewForLiteFb, admobbanner)

        viewPager = findViewById(R.id.viewpager)
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager)
        setupViewPager(viewPager)
        findViewById<ImageView>(R.id.back).setOnClickListener(){
            finish()
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(HomeFragment(), "")
        viewPager.adapter = adapter
    }

    /**
     * The back key finishes the activity directly instead of going through the default back
     * handling.
     */
    override fun onBackPressed() {
        finish()
    }
    /**
     * Keeps fragments and their titles in two parallel lists, so addFragment must add to both for
     * getPageTitle to index them.
     */
    class ViewPagerAdapter(fm: FragmentManager?) :
            FragmentPagerAdapter(fm!!) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        /**
         * Position 0 is always built fresh with HomeFragment.newInstance(0), so the fragment
         * stored at index 0 only adds to getCount; later positions come from the list.
         */
        override fun getItem(position: Int): Fragment {
            return if (position == 0){
                HomeFragment.newInstance(position)
            }else{
                mFragmentList[position]

            }
        }

        override fun getCount(): Int {
            return mFragmentList.size
        }

        fun addFragment(
                fragment: Fragment,
                title: String
        ) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }




}
