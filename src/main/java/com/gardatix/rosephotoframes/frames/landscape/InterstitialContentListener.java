/*
 * Reacts to the full-screen events of the interstitial ad shown for one frame. A dismissal unlocks
 * that frame and opens its download dialog. A failure to show opens the dialog without unlocking.
 * Every event clears the activity's ad reference.
 */
package com.gardatix.rosephotoframes.frames.landscape;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentListener extends FullScreenContentCallback {
    final InterstitialLoadListener loadListener;

    InterstitialContentListener(InterstitialLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Writing "1" under "l_lock_<id>" is what makes FrameAdapter hide this frame's lock icon
        // when the list is refreshed on the next line.
        loadListener.landScapeEdit.prefs.putString("l_lock_" + loadListener.landScapeEdit.frames.get(loadListener.position).id, "1");
        loadListener.landScapeEdit.interstitialAd = null;
        loadListener.landScapeEdit.frameAdapter.notifyDataSetChanged();
        loadListener.landScapeEdit.showDownloadDialog(loadListener.position);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadListener.landScapeEdit.interstitialAd = null;
        loadListener.landScapeEdit.showDownloadDialog(loadListener.position);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        loadListener.landScapeEdit.interstitialAd = null;
    }
}
