// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served here): static load(...)
// loads, setFullScreenContentCallback(callback) sets the callback, show(activity) shows; how it
// answers is FullScreenAd's.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String name) {
        super(name);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        final String name = "Interstitial " + adUnitId;
        answerLoad(name, adRequest, () -> loadCallback.onAdLoaded(new InterstitialAd(name)),
                loadCallback::onAdFailedToLoad);
    }

    /**
     * Ignores the activity; the SDK shows the ad over it.
     */
    public void show(Activity activity) {
        show();
    }
}
