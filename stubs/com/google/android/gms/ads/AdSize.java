// Stand-in for Google Mobile Ads' AdSize (an ad service, not served here): a banner's size in dp.
// getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width) is the anchored adaptive banner
// size for the current orientation.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Lacks the SDK's getWidth(), getHeight() and constants such as BANNER.
 */
public final class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The full width given; the height keeps the standard banner's 320x50 proportion, at most 15%
     * of the screen height and 90 dp, and never less than 50 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int screenHeightDp = context.getResources().getConfiguration().screenHeightDp;
        int height = Math.min(Math.round(width * 50f / 320f), Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, Math.max(50, height));
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
