package com.gardatix.rosephotoframes;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    // Private ad references.
    private final Global application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    // Boolean keep track of state of ad being shown.
    private static boolean isShowingAd = false;

    // Keep track of time since ad(s) were loaded to avoid showing outdated ads.
    private long loadTime = 0;

    public AppOpenManager(Global myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // Registers for process-wide foreground events; onStart below fires when the whole app
        // comes to the foreground, not per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */

    public boolean skipOnStart = false;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if(!skipOnStart)
        showAdIfAvailable();
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Needs currentActivity to be set, since the ad unit id is read through it; calling this
     * before any activity has started or resumed throws a NullPointerException.
     */
    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }


        // Only a successful load stores the ad and stamps loadTime. A failed load leaves the old
        // state alone, so the next foreground event tries again.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        AdRequest request = createAdRequest();
        // The ad unit id comes from a string resource. The 1 is passed through to the loader
        // unchanged.
        AppOpenAd.load(this.application, currentActivity.getString(R.string.app_open_ad_id), request,
                1, loadCallback);


    }

    /**
     * For example, with numHours 4 the limit is 14,400,000 ms, so an ad exactly 4 hours old counts
     * as expired.
     */
    private boolean wasLoadedWithin(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
        // An ad older than 4 hours is treated as absent, and loadAd will then replace it.
        return appOpenAd != null && wasLoadedWithin(4);
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            // Order matters: the callback must be attached before the ad is shown, or the dismiss
            // and show events are missed.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AppOpenManager.this.appOpenAd = null;
                            isShowingAd = false;

                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // currentActivity may be null after onActivityDestroyed, and that null is passed
            // through as it stands.
            appOpenAd.show(this.currentActivity);

        } else {
            // When nothing is available, or an ad is already up, this starts a load so that a
            // later foreground event has something to show.
            loadAd();
        }
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Cleared only when the current activity itself is destroyed, so a screen that finishes
        // after another one resumed leaves the visible one in place.
        if (this.currentActivity == activity)
            this.currentActivity = null;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        this.currentActivity = activity;

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }
}
