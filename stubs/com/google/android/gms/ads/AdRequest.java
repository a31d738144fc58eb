// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** Adds a test device id; without an ad server there is nothing to tell it. */
        public Builder addTestDevice(String deviceId) {
            // The device id is dropped here, while the SDK's Builder records it so that the
            // request asks for test ads.
            return this;
        }

        public AdRequest build() {
            // Builds a request that carries nothing.
            return new AdRequest();
        }
    }
}
