/*
 * Handles the full-screen events of the interstitial shown for a locked frame, reaching the screen
 * and frame position through the InterstitialCallback that created it. On dismissal it stores "1"
 * under "s_lock_" plus the frame id, refreshes the strip and opens the download dialog; a failed
 * show opens that dialog without unlocking.
 */
package com.gardatix.rosephotoframes.frames.portrait;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdDismissCallback extends FullScreenContentCallback {
    final InterstitialCallback callback;

    AdDismissCallback(InterstitialCallback callback) {
        this.callback = callback;

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        callback.activity.preferenceStore.putString("s_lock_" + callback.activity.portraitFrames.get(callback.position).id, "1");
        callback.activity.interstitialAd = null;
        callback.activity.portraitFrameAdapter.notifyDataSetChanged();

        callback.activity.showDownloadDialog(callback.position);

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        callback.activity.interstitialAd = null;
        callback.activity.showDownloadDialog(callback.position);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        callback.activity.interstitialAd = null;
    }
}
