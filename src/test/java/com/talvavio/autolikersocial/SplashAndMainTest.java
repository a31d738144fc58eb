/*
 * Robolectric tests for the splash and main screens, run against a BackendServer that serves a
 * per-test copy of the stub JSON from a temporary folder, so serve() can change the answer in the
 * middle of a test. Each test sets backend.url before building activities. Network state is
 * changed through the shadow ConnectivityManager, and time moves only through the paused main
 * looper. tap clicks a cell and returns the intent that click started, or null.
 */
package com.talvavio.autolikersocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashAndMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Path data;
    private BackendServer backend;
    private SharedPreferences prefs;

    @Before
    public void startBackend() throws Exception {
        // TemporaryFolder deletes this copy after each test, so rewrites never reach the shared
        // sample file.
        data = folder.getRoot().toPath().resolve("backend.json");
        Files.copy(Paths.get("stubs/backend/backend.json"), data);
        backend = new BackendServer(0, data);
        System.setProperty("backend.url", backend.url());
        // These are the preferences the app writes; Robolectric starts each test with them empty,
        // so contains checks see only this test's writes.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    private void serve(String json) throws Exception {
        Files.write(data, json.getBytes("UTF-8"));
    }

    /** Takes the network away and returns it. */
    private static NetworkInfo noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With a null active network, AppUtils.isNetworkAvailable answers false.
        shadowOf(cm).setActiveNetworkInfo(null);
        return network;
    }

    private static String dialogText(int id) {
        // Reads a TextView by id from the last dialog shown; if there is no dialog or no such
        // view, the test fails with an exception.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static RecyclerView grid(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.orderlistRecycle);
        // Measuring and laying out at a phone-sized 1080 by 1920 makes the RecyclerView create its
        // cells; this runs on every call, so cells bound since the last call show up.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    private static MainActivity loadedMain(int items) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for exactly items cells; any other count times out after ten seconds.
        Await.until(() -> grid(main).getChildCount() == items);
        return main;
    }

    @Test
    public void splashStoresConfigAndOpensMainWithGridAndBanner() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The config arrives from a network thread, so the test waits until the privacy key, one
        // of the splash's writes, exists.
        Await.until(() -> prefs.contains("privacy"));
        assertEquals("ca-app-pub-0000000000000000/0000000001", prefs.getString(AppUtils.KEY_BANNER_ID, null));
        assertEquals("ca-app-pub-0000000000000000/0000000004", prefs.getString(AppUtils.KEY_FIFTH_ID, null));
        assertEquals("https://example.com/privacy", prefs.getString("privacy", null));
        // Nothing starts until the looper's clock moves; after two idle seconds the splash has
        // started MainActivity and is finishing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The sample list has nine items, with Hashtags first and Exit last; the AdView in adViewf
        // shows that the stored banner id reached loadBanner.
        MainActivity main = loadedMain(9);
        assertEquals("Hashtags", ((TextView) grid(main).getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("Exit", ((TextView) grid(main).getChildAt(8).findViewById(R.id.itemTitle)).getText().toString());
        FrameLayout banner = main.findViewById(R.id.adViewf);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void splashWaitsForALateConfigAnswer() throws Exception {
        // A bare ServerSocket accepts the request but answers only when the test writes, so the
        // splash's delay can run out while the call is still open.
        try (ServerSocket late = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://localhost:" + late.getLocalPort() + "/");
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            try (Socket request = late.accept()) {
                // Running out the two-second delay before answering checks that, while the answer
                // is pending, the splash shows no error dialog.
                Thread.sleep(500);
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                assertNull(ShadowDialog.getLatestDialog());
                // A minimal answer with an empty ALLID and privacy p; Content-Length tells the
                // client exactly how much body to read.
                byte[] body = "{\"ALLID\": {}, \"privcypolcy\": \"p\"}".getBytes("UTF-8");
                request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("UTF-8"));
                request.getOutputStream().write(body);
                Await.until(() -> prefs.contains("privacy"));
            }
            // Only now that the answer has been stored does the delay lead to MainActivity.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void splashShowsErrorDialogOnErrorAnswerOrNoServer() throws Exception {
        // An answer of {} has neither key; it must give the same error dialog as a dead server,
        // and nothing may be stored.
        serve("{}");
        Robolectric.buildActivity(SplashScreen.class).setup();
        // The real sleep lets the background call finish before the looper runs its callback and
        // the delay.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(dialogText(android.R.id.message).startsWith("Something went wrong!"));
        assertFalse(prefs.contains("privacy"));

        // Stopping the server turns the second attempt into a connection failure; reset clears the
        // first dialog, so getLatestDialog can only see the new one.
        backend.stop();
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashScreen.class).setup();
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(dialogText(android.R.id.message).startsWith("Something went wrong!"));
    }

    @Test
    public void splashWithoutNetworkShowsDialogWhoseOkFinishes() {
        noNetwork();
        // The dialog is read straight after setup, without idling the looper or waiting on the
        // network.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The cast to the support AlertDialog gives access to getButton for the OK button.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(android.R.id.message).startsWith("Network Not Available!"));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the work queued by the click run, after which the splash is
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void emptyListShowsNotFound() throws Exception {
        // A list key holding an empty lists array must show the not-found layout instead of grid
        // cells.
        serve("{\"list\": {\"lists\": []}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notFound = main.findViewById(R.id.lyt_not_found);
        Await.until(() -> notFound.getVisibility() == View.VISIBLE);
    }

    @Test
    public void failureDialogsTryAgainReloads() throws Exception {
        // The sample is read before serve("{}") overwrites the file, so it can be served again for
        // the retry.
        String sample = new String(Files.readAllBytes(data), "UTF-8");
        serve("{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Try again", dialogText(R.id.txtAgain));
        serve(sample);
        // Try again requests the list anew and now gets the nine sample items.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtAgain).performClick();
        Await.until(() -> grid(main).getChildCount() == 9);

        // A stopped server must lead to the same Try again dialog as a bad answer does.
        backend.stop();
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        Await.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Try again", dialogText(R.id.txtAgain));
    }

    @Test
    public void noNetworkDialogRetryReloads() {
        NetworkInfo network = noNetwork();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The no-network dialog already exists when setup returns, before any request is made.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is restored before the retry tap, so the reload goes ahead; the dialog
        // closes and the grid fills.
        shadowOf(cm).setActiveNetworkInfo(network);
        dialog.findViewById(R.id.txtDialogRetryOk).performClick();
        assertFalse(dialog.isShowing());
        Await.until(() -> grid(main).getChildCount() == 9);
    }

    private static Intent tap(MainActivity main, int position) {
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started, and null when it started nothing.
        grid(main).getChildAt(position).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachItemTypeStartsItsScreen() {
        // The privacy URL is stored first because the privacy item at position 7 opens the stored
        // URL; the exit item at 8 starts nothing and finishes MainActivity.
        prefs.edit().putString("privacy", "https://example.com/privacy").apply();
        MainActivity main = loadedMain(9);
        assertEquals(HashTagActivity.class.getName(), tap(main, 0).getComponent().getClassName());
        assertEquals(InstaLikerActivity.class.getName(), tap(main, 1).getComponent().getClassName());
        assertEquals(FacebookLikerActivity.class.getName(), tap(main, 2).getComponent().getClassName());
        // By this point one of the earlier taps has set the enabled flag in the default
        // preferences.
        assertTrue(prefs.getBoolean("enabled", false));
        Intent unfollow = tap(main, 3);
        // unfollow.MainActivity is written out in full because MainActivity here means this
        // package's main screen; both unfollow items open it, with theme 1 and theme 2.
        assertEquals(unfollow.MainActivity.class.getName(), unfollow.getComponent().getClassName());
        assertEquals(1, unfollow.getIntExtra("theme", 0));
        assertEquals(2, tap(main, 4).getIntExtra("theme", 0));
        Intent share = tap(main, 5);
        // Share wraps the send intent in a chooser, and the sent text must begin with the
        // app_share_message string.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.app_share_message)));
        assertEquals(Uri.parse("market://details?id=com.talvavio.autolikersocial"), tap(main, 6).getData());
        assertEquals(Uri.parse("https://example.com/privacy"), tap(main, 7).getData());
        assertNull(tap(main, 8));
        assertTrue(main.isFinishing());
    }

    @Test
    public void nexusGetsStorePageAndPrivacyWithoutUrlOpensNothing() {
        // With this model set through ShadowBuild, the items at positions 1 to 4 open the store
        // page instead of their screens, and with no privacy URL stored the privacy item starts
        // nothing.
        ShadowBuild.setModel("Nexus 5");
        MainActivity main = loadedMain(9);
        for (int position = 1; position <= 4; position++) {
            assertEquals(Uri.parse("market://details?id=com.talvavio.autolikersocial"), tap(main, position).getData());
        }
        assertNull(tap(main, 7));
    }

    @Test
    public void optionsMenuSharesRatesAndOpensPrivacy() {
        prefs.edit().putString("privacy", "https://example.com/privacy").apply();
        MainActivity main = loadedMain(9);
        // Each menu click is checked through the next started intent: share gives a chooser, rate
        // a market-scheme URI and privacy the stored URL.
        shadowOf(main).clickMenuItem(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        shadowOf(main).clickMenuItem(R.id.action_privacy);
        assertEquals(Uri.parse("https://example.com/privacy"), shadowOf(main).getNextStartedActivity().getData());

        // Without a store app the rate item opens the store's web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.talvavio.autolikersocial"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }
}
