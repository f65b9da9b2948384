// Stand-in for Google Mobile Ads' FullScreenContentCallback (an ad service, not served here):
// onAdShowedFullScreenContent() the ad was shown, onAdDismissedFullScreenContent() it was dismissed,
// onAdFailedToShowFullScreenContent(error) it could not be shown.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdImpression() and onAdClicked().
 */
public abstract class FullScreenContentCallback {
    /** The full-screen ad was dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** The full-screen ad could not be shown. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /** The full-screen ad was shown. */
    public void onAdShowedFullScreenContent() {
    }
}
