package com.gardatix.rosephotoframes.frames.portrait;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Interstitial load result for the frame unlock; a load failure still opens the download dialog,
 * so the frame is reached anyway.
 */
class InterstitialCallback extends InterstitialAdLoadCallback {
    final PortraitEdit activity;
    final int position;

    InterstitialCallback(PortraitEdit activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.dh = null;
        activity.setDownloadDialog(position);
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.dh = ad;
        if (activity.dh != null) {
            activity.dh.show(activity);
        }
        // Runs outside the null check; this relies on the loaded ad passed in being non-null.
        activity.dh.setFullScreenContentCallback(new AdDismissCallback(this));
    }
}
