// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads, so no
// listener is ever called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded is declared here; the SDK's AdListener also has failure, open and close
 * callbacks.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
