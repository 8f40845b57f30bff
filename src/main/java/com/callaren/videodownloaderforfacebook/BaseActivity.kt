/*
 * Gives subclass activities a shortcut to the MyApp instance.
 */
package com.callaren.videodownloaderforfacebook

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    val myApp: MyApp
        get() = MyApp.getInstance()
}
