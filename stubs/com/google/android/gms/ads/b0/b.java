// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (an ad service, not served here),
// under the names its callers use: b(ad) an interstitial was loaded, a(error) none was served.
package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.LoadAdError;

public abstract class b {
    /** An interstitial was loaded. */
    public void b(a interstitialAd) {
    }

    /** No interstitial was served. */
    public void a(LoadAdError loadAdError) {
    }
}
