// Stand-in for Google Mobile Ads' LoadAdError (an ad service, not served here): the error a load
// reports when no ad is served (code 3, "No fill.").
package com.google.android.gms.ads;

/**
 * Lacks the SDK's getResponseInfo().
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
