// Stand-in for what Google Mobile Ads' full-screen ads share (an ad service, not served here): the
// InterstitialAd and the AppOpenAd. A load answers later on the main thread with a blank ad (or, after
// AdRequest.setNoFill(true), "no fill"); setFullScreenContentCallback(callback) sets the callback; a
// shown ad reports onAdShowedFullScreenContent() and then onAdDismissedFullScreenContent(), each later
// on the main thread, so a callback set right after the show call still gets both. An ad shows once; a
// second show reports that it could not be shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public abstract class FullScreenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String name;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected FullScreenAd(String name) {
        this.name = name;
    }

    protected static void answerLoad(final String name, final AdRequest adRequest, final Runnable loaded,
                                     final Consumer<LoadAdError> failed) {
        MAIN.post(() -> {
            boolean fills = adRequest.fills();
            Log.d("Ads", name + ": " + (fills ? "loaded" : "no fill"));
            if (fills) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    protected void show() {
        final boolean shownBefore = shown;
        shown = true;
        MAIN.post(() -> {
            if (shownBefore) {
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            Log.d("Ads", name + ": shown");
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
            MAIN.post(() -> {
                Log.d("Ads", name + ": dismissed");
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            });
        });
    }
}
