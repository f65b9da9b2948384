// Stand-in for Google Mobile Ads' AppOpenAd and its AppOpenAdLoadCallback (an ad service, not served
// here): static load(...) loads, setFullScreenContentCallback(callback) sets the callback,
// show(activity) shows; how it answers is FullScreenAd's.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd extends FullScreenAd {

    private AppOpenAd(String name) {
        super(name);
    }

    /** orientation is the screen orientation the ad is made for (1 = portrait). */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        final String name = "App open ad " + adUnitId + " (orientation " + orientation + ")";
        answerLoad(name, adRequest, () -> loadCallback.onAdLoaded(new AppOpenAd(name)),
                loadCallback::onAdFailedToLoad);
    }

    /**
     * Ignores the activity; the SDK shows the ad over it.
     */
    public void show(Activity activity) {
        show();
    }

    /** The load callback: onAdLoaded(ad) an app open ad was loaded, onAdFailedToLoad(error) none was served. */
    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}
