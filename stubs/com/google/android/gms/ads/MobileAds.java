// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** Initializes the SDK with the app's ad id. */
    public static void initialize(Context context, String appId) {
        // Nothing to initialize: no ad server is reached.
    }
}
