// Stand-in for Google Mobile Ads' AdRequest and its Builder (an ad service, not served here): the
// request a load is made with. Every load fills with a blank ad unless a test has called
// setNoFill(true); then every load answers "no fill", so the callers' failure branches run.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private static volatile boolean noFill;

    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /** For tests: true makes every later load answer "no fill"; false (the default) serves an ad. */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Whether a load made now with this request is served an ad. */
    public boolean fills() {
        return !noFill;
    }

    @Override
    public String toString() {
        return "AdRequest{networkExtras=" + networkExtras + "}";
    }

    /**
     * Only addNetworkExtrasBundle here; the SDK's Builder also takes keywords, a content URL and
     * more.
     */
    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(networkExtras));
        }
    }
}
