// Stand-in for Google Mobile Ads' AdListener (an ad service, not served here): onAdLoaded() the
// banner loaded, onAdFailedToLoad(error) no ad was served, onAdClicked() the banner was clicked,
// onAdClosed() the page the click opened was closed.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdOpened() and onAdImpression().
 */
public abstract class AdListener {
    /** The banner loaded an ad. */
    public void onAdLoaded() {
    }

    /** No ad was served for the banner. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The loaded banner was clicked. */
    public void onAdClicked() {
    }

    /** The ad page opened by a click was closed and the user is back in the app. */
    public void onAdClosed() {
    }
}
