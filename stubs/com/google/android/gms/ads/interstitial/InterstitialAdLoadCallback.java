// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (an ad service, not served here):
// onAdLoaded(ad) an interstitial was loaded, onAdFailedToLoad(error) none was served.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Unlike the SDK's, extends no AdLoadCallback.
 */
public abstract class InterstitialAdLoadCallback {
    /** An interstitial was loaded. */
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    /** No interstitial was served. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
