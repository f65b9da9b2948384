// Stand-in for Google Mobile Ads' InterstitialAd (an ad service, not served here), under the names
// its callers use: static a(...) loads, b(callback) sets the FullScreenContentCallback, d(activity)
// shows. A load answers later on the main thread with a blank ad (or, after
// AdRequest.setNoFill(true), "no fill"); a shown ad reports e() shown and then b() dismissed, each
// later on the main thread, so a callback set right after d(...) still gets both.
package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class a {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void a(Context context, final String adUnitId, final AdRequest adRequest, final b loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fills = adRequest.fills();
                Log.d("Ads", "Interstitial " + adUnitId + ": " + (fills ? "loaded" : "no fill"));
                if (fills) {
                    loadCallback.b(new a(adUnitId));
                } else {
                    loadCallback.a(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            }
        });
    }

    public void b(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    /** An interstitial shows once; a second show reports that it could not be shown. */
    public void d(Activity activity) {
        final boolean shownBefore = shown;
        shown = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (shownBefore) {
                    if (fullScreenContentCallback != null) {
                        fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                                new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                    }
                    return;
                }
                Log.d("Ads", "Interstitial " + adUnitId + ": shown");
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.e();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Ads", "Interstitial " + adUnitId + ": dismissed");
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.b();
                        }
                    }
                });
            }
        });
    }
}
