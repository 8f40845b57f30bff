/*
 * Declares one GET call to the config server's getAll path, with the app's package name sent as
 * the package query parameter.
 */
package com.callaren.videodownloaderforfacebook.AdsApiClass

import com.callaren.videodownloaderforfacebook.model.AppResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ApiAdInterface {
    @GET("getAll")
    fun getAll(@Query("package") packageName: String): Call<AppResponse?>
}
