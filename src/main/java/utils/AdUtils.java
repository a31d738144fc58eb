/*
 * Each call reads its unit id from the default SharedPreferences and returns early when none is
 * stored. showInterstitial creates a new InterstitialAd on every call and shows it from its
 * onAdLoaded callback, so the ad appears once loading ends rather than at the call. loadBanner
 * adds a new smart banner to the adViewf frame and loads it.
 */
package utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talvavio.autolikersocial.R;

/**
 * Banner and interstitial ads with the unit ids that SplashScreen stores; nothing without an id.
 */
public class AdUtils {

    /**
     * Always shows the interstitial, using the third id.
     */
    public static void showAd(Context context) {
        showInterstitial(context);
    }

    public static void showInterstitial(Context context) {
        String unitId = PreferenceManager.getDefaultSharedPreferences(context).getString(AppUtils.KEY_THIRD_ID, "");
        if (unitId.isEmpty()) {
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Puts a banner into the screen's adViewf.
     */
    public static void loadBanner(Context context, View rootView) {
        String unitId = PreferenceManager.getDefaultSharedPreferences(context).getString(AppUtils.KEY_BANNER_ID, "");
        if (unitId.isEmpty()) {
            return;
        }
        // The frame must exist in rootView's layout, and each call adds one more AdView to it.
        FrameLayout frameLayout = rootView.findViewById(R.id.adViewf);
        AdView adView = new AdView(context);
        adView.setAdUnitId(unitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        frameLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
