// Stand-in for Google Mobile Ads' AdMobAdapter (an ad service, not served here): the key under which
// a request carries AdMob's network extras (AdRequest.Builder.addNetworkExtrasBundle).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
