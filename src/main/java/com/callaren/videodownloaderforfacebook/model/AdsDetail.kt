/*
 * Holds one app entry from the config server, with name, icon and link each nullable.
 */
package com.callaren.videodownloaderforfacebook.model

class AdsDetail(val app_name: String?, val app_icon: String?, val app_url: String?)
