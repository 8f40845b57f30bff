package com.callaren.videodownloaderforfacebook;

import android.app.Application;
import android.content.SharedPreferences;

import com.callaren.videodownloaderforfacebook.model.AdsDetail;

import java.util.ArrayList;

/**
 * The application: keeps the preferences and the app and ad config fetched by SplashActivity.
 */
public class MyApp extends Application {
    private static MyApp instance;

    public SharedPreferences preferences;
    // Each stays null until the config server has answered with it.
    public AdsDetail appDetail;
    public ArrayList<AdsDetail> adsDetails;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
    }
}
