/*
 * Keeps one application-wide object for the screens to share. onCreate applies the stored language
 * to the app resources and puts a new app-open ad manager in a static field. The getters and
 * setters pass the current photo, saved image Uri, text colour and selected index from one screen
 * to the next. showInterstitialThenStart sends every outcome of an interstitial load or show to
 * the same start helper, so navigation follows whatever the ad does. loadNativeAd replaces
 * whatever a frame holds with a fresh banner.
 */
package com.gardatix.rosephotoframes;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The application: holds the photo, saved image, text colour and font shared by the screens, the
 * app-open ad manager, and the interstitial and dialog ads.
 */
public class Global extends Application {

    /**
     * Static, and read by other classes as Global.appOpenManager. It stays null until onCreate
     * runs, and each onCreate call replaces it with a new manager.
     */
    public static AppOpenManager appOpenManager;

    private Bitmap bitmap;
    private Uri imageUri;
    /**
     * The text colour is black until a screen sets another.
     */
    private int selectedColor = Color.BLACK;
    private int selectedIndex;

    @Override
    public void onCreate() {
        super.onCreate();
        // The language is applied before the ad manager is built, so later resource reads use it.
        // Calling onCreate again after the stored code changes applies it again, as AppStartTest
        // checks with "de".
        setDefaultConfig(new LocalizedResources(this));
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * Applies the language stored in "LangPrefs" (read by LocalizedResources) to the app's
     * resources.
     */
    public void setDefaultConfig(LocalizedResources localizedResources) {
        Resources resources = getResources();
        // Copies the whole configuration of the localized resources, locale included, onto the
        // app's own resources and keeps the current display metrics.
        resources.updateConfiguration(localizedResources.resources.getConfiguration(), resources.getDisplayMetrics());
    }

    /**
     * Shows an interstitial when showAd is set and then starts the intent; the intent also starts
     * when no ad loads or the ad fails to show. finish closes the calling activity afterwards.
     */
    public void showInterstitialThenStart(final Activity activity, final Intent intent, boolean showAd, final boolean finish) {
        // With no ad, the intent starts at once, inside this call.
        if (!showAd) {
            start(activity, intent, finish);
            return;
        }
        // Loading is asynchronous, so this method returns before any callback runs and before the
        // new activity has started.
        InterstitialAd.load(activity, activity.getString(R.string.inter_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The callback is set before show, so a dismissal or a failure to show
                        // still reaches start.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                start(activity, intent, finish);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                start(activity, intent, finish);
                            }
                        });
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load, for example with no fill, still navigates, only without
                        // an ad.
                        start(activity, intent, finish);
                    }
                });
    }

    /**
     * All four paths share this helper. finish runs after startActivity, so the next screen has
     * already been requested when the caller closes.
     */
    private static void start(Activity activity, Intent intent, boolean finish) {
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    /**
     * Fills a dialog's ad frame with a banner ad.
     */
    public void loadNativeAd(Activity activity, FrameLayout frameLayout) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.adaptive_banner_ad_unit_id));
        // The width of 300 is in dp, and the adaptive size picks a banner height for that width in
        // the current orientation.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, 300));
        // Clearing first keeps a reused frame from holding a second banner.
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Stores the reference, not a copy, so later changes to this bitmap object are seen by every
     * screen that reads it.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    /**
     * FullScreenActivity takes the image it shows and shares from here, not from its intent, as
     * FilesTest sets it before opening that screen.
     */
    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
