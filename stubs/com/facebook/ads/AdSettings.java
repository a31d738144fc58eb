// Stand-in for the Facebook Audience Network SDK, which is not served here: it serves no ads, so
// test devices need no registering.
package com.facebook.ads;

/**
 * addTestDevice keeps nothing here, while the SDK's AdSettings records the hash so that the device
 * is sent test ads.
 */
public class AdSettings {

    /** Adds a test device hash. */
    public static void addTestDevice(String deviceHash) {
        // Nothing to register with: no ad server is reached.
    }
}
