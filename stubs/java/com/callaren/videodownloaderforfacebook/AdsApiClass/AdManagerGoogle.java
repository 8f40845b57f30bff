/*
 * Stand-in for the app's AdMob ad manager (an ad service, not rebuilt here): it serves no ads.
 * Banner and native boxes stay as laid out, an interstitial is never loaded, so its callback runs
 * at once, and the splash's interstitial load moves on to StarActivity as the real one does.
 */
package com.callaren.videodownloaderforfacebook.AdsApiClass;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.callaren.videodownloaderforfacebook.activitys.StarActivity;

public class AdManagerGoogle {
    private static AdManagerGoogle instance;

    public interface AdCallBack {
        void onAdDismiss(String message);
    }

    public static AdManagerGoogle getInstance() {
        if (instance == null) {
            instance = new AdManagerGoogle();
        }
        return instance;
    }

    public void loadAdMobBannerWithLoader(Activity activity, LinearLayout banner) {
    }

    public void loadAdMobNativeWithLoader(Activity activity, FrameLayout nativeAd) {
    }

    public void displayInterstitialAd(Activity activity, AdCallBack callBack) {
        callBack.onAdDismiss("no ad");
    }

    public void loadInterstitialAds(Activity activity) {
        activity.startActivity(new Intent(activity, StarActivity.class));
        activity.finish();
    }
}
