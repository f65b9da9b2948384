package com.gardatix.rosephotoframes.frames.portrait;

import com.google.android.gms.ads.b0.a;
import com.google.android.gms.ads.b0.b;
import com.google.android.gms.ads.LoadAdError;

/**
 * Interstitial load result for the frame unlock; a load failure still opens the download dialog,
 * so the frame is reached anyway.
 */
class InterstitialCallback extends b {
    final PortraitEdit activity;
    final int position;

    InterstitialCallback(PortraitEdit activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void a(LoadAdError loadAdError) {
        activity.dh = null;
        activity.setDownloadDialog(position);
    }

    @Override
    public void b(a ad) {
        activity.dh = ad;
        if (activity.dh != null) {
            activity.dh.d(activity);
        }
        // Runs outside the null check; this relies on the loaded ad passed in being non-null.
        activity.dh.b(new AdDismissCallback(this));
    }
}
