// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served here), under the names
// its callers use: static a(...) loads, b(callback) sets the FullScreenContentCallback, d(activity)
// shows; how it answers is FullScreenAd's.
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class a extends FullScreenAd {

    private a(String name) {
        super(name);
    }

    public static void a(Context context, String adUnitId, AdRequest adRequest, final b loadCallback) {
        final String name = "Interstitial " + adUnitId;
        answerLoad(name, adRequest, () -> loadCallback.b(new a(name)), loadCallback::a);
    }

    public void d(Activity activity) {
        show();
    }
}
