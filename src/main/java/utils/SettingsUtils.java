/*
 * Each setter writes one key to the default SharedPreferences with apply(), which updates memory
 * at once and writes to disk in the background, so a read right afterwards sees the new value.
 * applyTheme reads the theme back, and only the number 2 picks the second background; any other
 * stored number, such as 3, gives the first.
 */
package utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

import com.talvavio.autolikersocial.R;

/**
 * Flags and the theme number kept in the default SharedPreferences.
 */
public class SettingsUtils {

    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_AUTO_COPY = "auto_copy";
    private static final String KEY_THEME = "theme";

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public static void setAutoCopy(Context context, boolean autoCopy) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_AUTO_COPY, autoCopy).apply();
    }

    public static void setTheme(Context context, int theme) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_THEME, theme).apply();
    }

    /**
     * Paints the root view in the stored theme, theme 1 when none is stored.
     */
    public static void applyTheme(Context context, View rootView) {
        int theme = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_THEME, 1);
        rootView.setBackgroundColor(context.getResources().getColor(
                theme == 2 ? R.color.theme2_background : R.color.theme1_background));
    }
}
