// Stand-in for the Google Mobile Ads SDK, which is not served here: it loads no ads.
package com.google.android.gms.ads;

/**
 * Carries no dimensions, unlike the SDK's AdSize, whose getWidth and getHeight report them.
 */
public final class AdSize {

    /** The smart banner: full width, its height chosen by the SDK. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
