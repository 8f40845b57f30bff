/*
 * Builds a WebView in code instead of inflating a layout, turns JavaScript on and loads Facebook's
 * mobile site; newInstance puts the given position into the arguments Bundle under the key
 * position.
 */
package com.callaren.videodownloaderforfacebook.frag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Facebook's mobile site in a WebView; links open inside it.
 */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing the
        // URL to an outside browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl("https://m.facebook.com/")
        return webView
    }

    companion object {
        fun newInstance(position: Int): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle().apply { putInt("position", position) }
            return fragment
        }
    }
}
