package com.callaren.videodownloaderforfacebook.model

/**
 * The config server's answer: this app's own entry and the other apps to show.
 */
class AppResponse(val appdetail: AdsDetail?, val adsdetail: ArrayList<AdsDetail>?)
