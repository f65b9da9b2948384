// Stand-in for Google Mobile Ads' AppOpenAd and its AppOpenAdLoadCallback `a_2` (an ad service, not
// served here), under the names its callers use: static a(...) loads, b(callback) sets the
// FullScreenContentCallback, c(activity) shows. A load answers later on the main thread with a
// blank ad (or, after AdRequest.setNoFill(true), "no fill"); a shown ad reports e() shown and then
// b() dismissed, each later on the main thread.
package com.google.android.gms.ads.w;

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

    /** orientation is the screen orientation the ad is made for (1 = portrait). */
    public static void a(Context context, final String adUnitId, final AdRequest adRequest, final int orientation,
                         final a_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean fills = adRequest.fills();
                Log.d("Ads", "App open ad " + adUnitId + " (orientation " + orientation + "): "
                        + (fills ? "loaded" : "no fill"));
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

    /** An app open ad shows once; a second show reports that it could not be shown. */
    public void c(Activity activity) {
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
                Log.d("Ads", "App open ad " + adUnitId + ": shown");
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.e();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Ads", "App open ad " + adUnitId + ": dismissed");
                        if (fullScreenContentCallback != null) {
                            fullScreenContentCallback.b();
                        }
                    }
                });
            }
        });
    }

    /** The load callback: b(ad) an app open ad was loaded, a(error) none was served. */
    public abstract static class a_2 {
        public void b(a ad) {
        }

        public void a(LoadAdError loadAdError) {
        }
    }
}
