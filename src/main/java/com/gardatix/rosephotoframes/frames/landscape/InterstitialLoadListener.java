/*
 * Receives the result of loading an interstitial ad for one frame position. A loaded ad is stored
 * on the activity, shown, and given an InterstitialContentListener built from this listener. A
 * failed load skips the ad and opens the frame's download dialog directly.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadListener extends InterstitialAdLoadCallback {
    final LandScapeEdit landScapeEdit;
    /**
     * Index into landScapeEdit.frames; it is passed on to showDownloadDialog.
     */
    final int position;

    InterstitialLoadListener(LandScapeEdit landScapeEdit, int position) {
        this.landScapeEdit = landScapeEdit;
        this.position = position;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        landScapeEdit.interstitialAd = interstitialAd;
        if (landScapeEdit.interstitialAd != null) {
            landScapeEdit.interstitialAd.show(landScapeEdit);
        }
        landScapeEdit.interstitialAd.setFullScreenContentCallback(new InterstitialContentListener(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        landScapeEdit.interstitialAd = null;
        landScapeEdit.showDownloadDialog(position);
    }
}
