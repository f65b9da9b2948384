package com.gardatix.rosephotoframes.frames.landscape;

import com.google.android.gms.ads.b0.a;
import com.google.android.gms.ads.b0.b;
import com.google.android.gms.ads.LoadAdError;

/**
 * Shows the rewarded-unlock interstitial once loaded. On load failure the frame is offered for
 * download anyway.
 */
class InterstitialLoadListener extends b {
    final LandScapeEdit landScapeEdit;
    final int position;

    InterstitialLoadListener(LandScapeEdit landScapeEdit, int position) {
        this.landScapeEdit = landScapeEdit;
        this.position = position;
    }

    @Override
    public void b(a interstitialAd) {
        landScapeEdit.interstitialAd = interstitialAd;
        if (landScapeEdit.interstitialAd != null) {
            landScapeEdit.interstitialAd.d(landScapeEdit);
        }
        // This runs even when the ad is null, which would throw.
        landScapeEdit.interstitialAd.b(new InterstitialContentListener(this));
    }

    @Override
    public void a(LoadAdError loadAdError) {
        landScapeEdit.interstitialAd = null;
        landScapeEdit.showDownloadDialog(position);
    }
}
