// Stand-in for Google Mobile Ads' AdView (an ad service, not served here): a banner, created in
// code or inflated from layouts. loadAd answers later on the main thread: a blank ad of the set
// AdSize and the listener's onAdLoaded(), or, when AdRequest.setNoFill(true) was called,
// onAdFailedToLoad. A click on a loaded banner reports onAdClicked() and then onAdClosed(); destroy()
// drops what is still pending.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
        setClickable(true);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /**
     * Can be set again here; the SDK's AdView throws IllegalStateException when the size is set
     * twice.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads with no size or ad unit ID set; the SDK's AdView throws IllegalStateException then.
     */
    public void loadAd(final AdRequest adRequest) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = adRequest.fills();
                Log.d("Ads", "Banner " + adUnitId + " " + adSize + ": " + (loaded ? "loaded" : "no fill"));
                requestLayout();
                if (adListener == null) {
                    return;
                }
                if (loaded) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            }
        });
    }

    /** Drops what a load or click still has pending and the listener; the banner shows no ad after. */
    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        adListener = null;
        loaded = false;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdClicked();
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                        }
                    });
                }
            });
            return true;
        }
        return handled;
    }

    /** A loaded ad takes the size set by setAdSize; before that the banner is an empty frame. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!loaded || adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
