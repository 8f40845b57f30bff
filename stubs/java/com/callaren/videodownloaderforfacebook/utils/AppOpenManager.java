/*
 * Stand-in for the app's AdMob app-open ad manager (an ad service, not rebuilt here): it shows no
 * ads and only keeps the flags the screens set.
 */
package com.callaren.videodownloaderforfacebook.utils;

public class AppOpenManager {
    private static boolean isShowingAd = false;
    private static boolean adnotdis = false;

    public static void setShowingAd(boolean showingAd) {
        isShowingAd = showingAd;
    }

    public static void setAdnotdis(boolean notdis) {
        adnotdis = notdis;
    }
}
