/*
 * Exercises the repost feature against a local InstagramServer that serves posts written into a
 * temporary folder. Before each test, fresh img1 (image) and vid1 (image plus video) posts are
 * written and the server's address is published through the instagram.url system property.
 * Downloads go through RepActivity, which shows a progress dialog while the fetch runs, so the
 * download helper idles the main looper until that dialog closes. Other tests cover the clipboard
 * monitor service and its notification, its start on boot, the buttons on each downloaded row, and
 * InstagramHelper's profile opening and toasting.
 */
package repost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavio.autolikersocial.Await;
import com.talvavio.autolikersocial.R;

import ipaclient.ClickCounter;
import ipaclient.model.InstagramUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import server.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class RepostTest {

    /**
     * Gives each test an empty folder that is deleted afterwards, so posts from one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InstagramServer instagram;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Writes one post as a directory named by its shortcode. It holds image.jpg copied from the
     * sample stub, caption.txt in UTF-8 and, for a video, an eight-byte video.mp4 whose length the
     * row-button test checks.
     */
    private void post(String code, String caption, boolean video) throws Exception {
        Path post = Files.createDirectories(folder.getRoot().toPath().resolve(code));
        Files.copy(Paths.get("stubs/instagram/posts/sample1/image.jpg"), post.resolve("image.jpg"));
        Files.write(post.resolve("caption.txt"), caption.getBytes("UTF-8"));
        if (video) {
            Files.write(post.resolve("video.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
    }

    @Before
    public void startInstagram() throws Exception {
        post("img1", "An image #one", false);
        post("vid1", "A video #two", true);
        // Built only after both posts exist, with port 0 and the temporary folder as the root it
        // serves posts from.
        instagram = new InstagramServer(0, folder.getRoot().toPath());
        // The server's address is handed on only through this system property, which is set before
        // any activity is built.
        System.setProperty("instagram.url", instagram.url());
    }

    @After
    public void stopInstagram() {
        // Stops the server after each test so the next @Before can start a new one.
        instagram.stop();
    }

    /**
     * Builds RepActivity with the link as its link extra and checks that the progress dialog came
     * up. Then it idles the main looper in one-second steps until the dialog is hidden, which
     * marks the end of the download whether it worked or failed.
     */
    private static RepActivity download(String link) {
        RepActivity activity = Robolectric.buildActivity(RepActivity.class,
                new Intent().putExtra("link", link)).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Await.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return !ShadowDialog.getLatestDialog().isShowing();
        });
        return activity;
    }

    /**
     * Layout is needed before getChildAt returns rows; child 0 is the top row.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void clipWithPostLinkNotifiesAndOpensRepActivity() {
        // The service must run in the foreground with a notification whose channel has been
        // created.
        ClipboardMonitorService service = Robolectric.setupService(ClipboardMonitorService.class);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

        // Three clips in turn: plain text gives no notification 59340; a bare post link gives none
        // while notifications are disabled; a link inside other text, with notifications back on,
        // gives one.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "just some text"));
        assertNull(shadowOf(notifications).getNotification(59340));
        shadowOf(notifications).setNotificationsEnabled(false);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://www.instagram.com/p/img1/"));
        assertNull(shadowOf(notifications).getNotification(59340));

        shadowOf(notifications).setNotificationsEnabled(true);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Look: https://www.instagram.com/p/img1/"));
        Notification notification = shadowOf(notifications).getNotification(59340);
        assertEquals("1 new SHARE URL", shadowOf(notification).getContentText().toString());
        assertNotNull(notifications.getNotificationChannel(notification.getChannelId()));
        // The notification's pending intent opens RepActivity with the whole clip text as its link
        // extra, not just the URL inside it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RepActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Look: https://www.instagram.com/p/img1/", open.getStringExtra("link"));
    }

    @Test
    public void bootStartsClipboardMonitor() {
        // The boot broadcast is delivered on the main looper, so the looper is idled before the
        // service start is looked for.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ClipboardMonitorService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void downloadsShowNewestFirstAndFailureAddsNothing() {
        // The two links differ in form, one with a query string and one without www and after
        // other text, yet both must reach their posts.
        download("https://www.instagram.com/p/img1/?igshid=x");
        RepActivity activity = download("see https://instagram.com/p/vid1/");
        ListView list = list(activity);
        // vid1 was downloaded second and sits at row 0, so the newest post comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("A video #two", ((TextView) list.getChildAt(0).findViewById(R.id.comment)).getText().toString());
        assertEquals("An image #one", ((TextView) list.getChildAt(1).findViewById(R.id.comment)).getText().toString());
        RepostAdapter adapter = (RepostAdapter) list.getAdapter();
        assertTrue(adapter.items.get(0).isVideo());
        assertFalse(adapter.items.get(1).isVideo());
        assertTrue(new File(adapter.items.get(1).path).length() > 0);

        // The server has no folder for this shortcode, so the download fails and nothing is added.
        download("https://www.instagram.com/p/missing/");
        // A new RepActivity with no link extra lists the two stored reposts and shows their count
        // in its title.
        RepActivity reopened = Robolectric.buildActivity(RepActivity.class).setup().get();
        assertEquals(2, list(reopened).getAdapter().getCount());
        assertEquals("Unfollowers - Repost (2)", reopened.getTitle().toString());
    }

    @Test
    public void rowButtonsOpenRepostAndShareEveryThirdTapSetsAutoCopy() throws Exception {
        download("https://www.instagram.com/p/img1/");
        RepActivity activity = download("https://www.instagram.com/p/vid1/");
        ListView list = list(activity);
        // Preset so that auto_copy is still false after the open and repost taps and turns true on
        // the share tap, as the checks below require.
        ClickCounter.count = 1;

        // Row 1 is the older image post: open views it as image/jpeg, and repost sends it to the
        // Instagram package as an EXTRA_STREAM Uri and copies its caption.
        list.getChildAt(1).findViewById(R.id.open).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("image/jpeg", open.getType());
        list.getChildAt(1).findViewById(R.id.repost).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.instagram.android", repost.getPackage());
        assertTrue(repost.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("An image #one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("auto_copy", false));
        // Share opens a chooser, and this tap is the one that stores auto_copy as true.
        list.getChildAt(1).findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("auto_copy", false));

        // Opening the video does not start an activity at once, so the looper is idled until one
        // appears; peekNextStartedActivity leaves it queued for the getNextStartedActivity below.
        list.getChildAt(0).findViewById(R.id.open).performClick();
        Await.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        // The file handed over holds the eight bytes that post() wrote for vid1.
        assertEquals(8, new File(video.getData().getPath()).length());
    }

    @Test
    public void openInstagramProfileStartsInstagramOrToasts() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, and openInstagramProfile must answer with the please_install
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InstagramHelper.openInstagramProfile(activity, new InstagramUser("someone"));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.please_install), ShadowToast.getTextOfLatestToast());

        // Once an Instagram activity resolves the instagram.com/_u/ profile URI, exactly that
        // intent is started.
        Intent profile = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/someone"))
                .setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "com.instagram.android.Profile";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(profile, info);
        InstagramHelper.openInstagramProfile(activity, new InstagramUser("someone"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(profile.getData(), started.getData());
        assertEquals("com.instagram.android", started.getPackage());

        // toastOnUiThread is called off the main thread, so its toast shows only after the main
        // looper is idled.
        Thread worker = new Thread(() -> InstagramHelper.toastOnUiThread(activity, "from a worker"));
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals("from a worker", ShadowToast.getTextOfLatestToast());
    }
}
