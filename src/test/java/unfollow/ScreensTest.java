/*
 * Smoke tests for the other screens. The two liker screens must load their sites into their
 * WebViews, and the unfollowers MainActivity must apply and store the theme from its intent, start
 * the clipboard monitor and open RepActivity. ListActivity must add an ad banner only after a
 * banner id has been stored.
 */
package unfollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.talvavio.autolikersocial.FacebookLikerActivity;
import com.talvavio.autolikersocial.InstaLikerActivity;
import com.talvavio.autolikersocial.R;

import db.ListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import repost.ClipboardMonitorService;
import repost.RepActivity;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void likerScreensLoadTheirSites() {
        // Only the last URL handed to each WebView is checked; Robolectric's WebView fetches no
        // page.
        WebView facebook = Robolectric.setupActivity(FacebookLikerActivity.class).findViewById(R.id.webView);
        assertEquals("https://m.facebook.com/", shadowOf(facebook).getLastLoadedUrl());
        WebView instagram = Robolectric.setupActivity(InstaLikerActivity.class).findViewById(R.id.webView);
        assertEquals("https://www.instagram.com/", shadowOf(instagram).getLastLoadedUrl());
    }

    @Test
    public void unfollowersScreenShowsItsThemeStartsMonitorAndOpensRepost() {
        // Theme n maps to colors[n - 1], so theme 2 expects theme2_background as the window
        // background.
        int[] colors = {R.color.theme1_background, R.color.theme2_background};
        for (int theme = 1; theme <= 2; theme++) {
            MainActivity screen = Robolectric.buildActivity(MainActivity.class,
                    new Intent().putExtra("theme", theme)).setup().get();
            // The theme from the intent must also be saved in default preferences under theme.
            assertEquals(theme, PreferenceManager.getDefaultSharedPreferences(screen).getInt("theme", 0));
            ColorDrawable background = (ColorDrawable) screen.getWindow().getDecorView().getBackground();
            assertEquals(screen.getResources().getColor(colors[theme - 1]), background.getColor());
            // Idles the main looper before checking, so that a service start posted there is seen
            // too.
            ShadowLooper.idleMainLooper();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(ClipboardMonitorService.class.getName(), service.getComponent().getClassName());
            screen.findViewById(R.id.btnRepost).performClick();
            assertEquals(RepActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void bannerOnlyWithStoredId() {
        Intent intent = new Intent().putExtra("ID", "food").putExtra("TITLE", "Food");
        FrameLayout noBanner = Robolectric.buildActivity(ListActivity.class, intent).setup().get().findViewById(R.id.adViewf);
        // With no KEY_BANNER_ID in preferences, the adViewf frame stays empty.
        assertEquals(0, noBanner.getChildCount());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppUtils.KEY_BANNER_ID, "banner").apply();
        FrameLayout banner = Robolectric.buildActivity(ListActivity.class, intent).setup().get().findViewById(R.id.adViewf);
        // Only the AdView's presence is checked, because the stub AdView never loads an ad.
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }
}
