/*
 * Holds the preference keys under which the ad ids are saved, and answers whether a network is
 * connected for the context it was given.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check, the device model and the preference names of the ad ids that SplashScreen
 * stores.
 */
public class AppUtils {

    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_BANNER_ID = "banner_id";
    public static final String KEY_THIRD_ID = "third_id";
    public static final String KEY_FOURTH_ID = "fourth_id";
    public static final String KEY_FIFTH_ID = "fifth_id";

    public static String deviceModel;

    private Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network counts as unavailable, and so does a network that exists but is not
        // yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
