/*
 * Builds one Retrofit instance with Gson conversion the first time client is read, pointed at
 * config_base_url, and hands that same instance back on every later read.
 */
package com.callaren.videodownloaderforfacebook.AdsApiClass

import com.callaren.videodownloaderforfacebook.MyApp
import com.callaren.videodownloaderforfacebook.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiAdClient {
    private var retrofit: Retrofit? = null

    // The server's address is the config_base_url setting.
    val client: Retrofit?
        get() {
            // Needs MyApp.onCreate to have run first, since the base URL is read through its
            // instance.
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(MyApp.getInstance().getString(R.string.config_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit
        }
}
