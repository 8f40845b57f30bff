package com.callaren.videodownloaderforfacebook.Interfaces

interface VideoDownloaderi {
    // Makes the download folder if needed and returns its path.
    fun createDirectory(): String

    fun DownloadVideo()

    // The address to fetch the video's page from.
    fun getVideoId(link: String): String
}
