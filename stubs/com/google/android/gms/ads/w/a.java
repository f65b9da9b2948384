// Stand-in for Google Mobile Ads' AppOpenAd and its AppOpenAdLoadCallback `a_2` (an ad service, not
// served here), under the names its callers use: static a(...) loads, b(callback) sets the
// FullScreenContentCallback, c(activity) shows; how it answers is FullScreenAd's.
package com.google.android.gms.ads.w;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class a extends FullScreenAd {

    private a(String name) {
        super(name);
    }

    /** orientation is the screen orientation the ad is made for (1 = portrait). */
    public static void a(Context context, String adUnitId, AdRequest adRequest, int orientation,
                         final a_2 loadCallback) {
        final String name = "App open ad " + adUnitId + " (orientation " + orientation + ")";
        answerLoad(name, adRequest, () -> loadCallback.b(new a(name)), loadCallback::a);
    }

    public void c(Activity activity) {
        show();
    }

    /** The load callback: b(ad) an app open ad was loaded, a(error) none was served. */
    public abstract static class a_2 {
        public void b(a ad) {
        }

        public void a(LoadAdError loadAdError) {
        }
    }
}
