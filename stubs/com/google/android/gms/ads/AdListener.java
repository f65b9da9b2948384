// Stand-in for Google Mobile Ads' AdListener (an ad service, not served here), under the method
// names its callers use: l() the banner loaded, onAdFailedToLoad(error) no ad was served,
// Z() the banner was clicked, f() the page the click opened was closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** The banner loaded an ad. */
    public void l() {
    }

    /** No ad was served for the banner. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /** The loaded banner was clicked. */
    public void Z() {
    }

    /** The ad page opened by a click was closed and the user is back in the app. */
    public void f() {
    }
}
