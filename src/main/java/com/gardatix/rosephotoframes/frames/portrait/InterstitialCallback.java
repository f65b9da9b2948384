/*
 * Receives the result of loading an interstitial for the frame at position. A loaded ad is stored
 * on the screen, shown at once and given an AdDismissCallback holding this object. A failed load
 * skips the ad and opens the download dialog for that frame directly.
 */
package com.gardatix.rosephotoframes.frames.portrait;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialCallback extends InterstitialAdLoadCallback {
    final PortraitEdit activity;
    final int position;

    InterstitialCallback(PortraitEdit activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        activity.showDownloadDialog(position);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        if (activity.interstitialAd != null) {
            activity.interstitialAd.show(activity);
        }
        activity.interstitialAd.setFullScreenContentCallback(new AdDismissCallback(this));
    }
}
