/*
 * Drives the hashtag screens end to end under Robolectric: a category tap on HashTagActivity gives
 * an intent that builds ListActivity, and a post tap there gives an intent that builds
 * ActivityItem. Each step's intent extras are checked before the next screen is started from them.
 * The data comes from TagStore, whose sample content must hold a travel category with three posts,
 * post 1 with a thumbnail and post 2 without. Taps go through a laid-out ListView, and started
 * activities are read back from the shadow and never actually launched.
 */
package db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavio.autolikersocial.HashTagActivity;
import com.talvavio.autolikersocial.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class HashTagTest {

    /**
     * Taps the given row of the activity's listView and returns the intent that tap started, or
     * null if none; getNextStartedActivity also takes it off the shadow's queue.
     */
    private static Intent tap(android.app.Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        // Without measure and layout the ListView has no child rows, so getChildAt would return
        // null and the click would have no view.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(position), position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void categoriesToPostsToTagsToCopy() {
        HashTagActivity tags = Robolectric.buildActivity(HashTagActivity.class).setup().get();
        // Position 0 must be the travel category, and its ID and TITLE extras are checked before
        // they are used to build ListActivity.
        Intent toList = tap(tags, 0);
        assertEquals("travel", toList.getStringExtra("ID"));
        assertEquals("Travel", toList.getStringExtra("TITLE"));

        ListActivity list = Robolectric.buildActivity(ListActivity.class, toList).setup().get();
        // The action bar title is expected to end with a space after the category title.
        assertEquals("Travel ", list.getSupportActionBar().getTitle().toString());
        ListView posts = list.findViewById(R.id.listView);
        assertEquals(3, posts.getAdapter().getCount());
        int thumbed = -1, bare = -1;
        // Records the index of the last post with a thumbnail and of the last one without; the
        // checks below need at least one of each among the three posts.
        for (int i = 0; i < 3; i++) {
            if (((MediaPost) posts.getAdapter().getItem(i)).thumbnail != null) thumbed = i; else bare = i;
        }
        // Inflates a row for the thumbnailed post, then passes that same view back as convertView
        // for the bare post, so the recycled row must lose the earlier post's image and imageView2
        // ends up with no drawable.
        View row = posts.getAdapter().getView(thumbed, null, posts);
        posts.getAdapter().getView(bare, row, posts);
        assertNull(((ImageView) row.findViewById(R.id.imageView2)).getDrawable());
        // Taps row 0 and compares the result with adapter item 0; the numeric id travels as a
        // string extra, so an id of 1 arrives as "1".
        Intent toItem = tap(list, 0);
        MediaPost shown = (MediaPost) posts.getAdapter().getItem(0);
        assertEquals(String.valueOf(shown.id), toItem.getStringExtra("ID"));

        ActivityItem item = Robolectric.buildActivity(ActivityItem.class, toItem).setup().get();
        TextView tagsView = item.findViewById(R.id.tvTags);
        assertEquals(shown.tags, tagsView.getText().toString());
        // The copy button must put exactly the displayed tags on the clipboard.
        item.findViewById(R.id.cbtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown.tags, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The home/up item must finish the activity rather than start another.
        item.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(item.isFinishing());
    }

    /**
     * Builds ActivityItem straight from a post id and skips the list; TITLE is fixed because no
     * test reads it.
     */
    private static ActivityItem openPost(String id) {
        Intent intent = new Intent().putExtra("ID", id).putExtra("TITLE", "Post");
        return Robolectric.buildActivity(ActivityItem.class, intent).setup().get();
    }

    @Test
    public void instagramButtonCopiesAndLaunchesInstagramOnlyWhenInstalled() throws Exception {
        // Post 1 has a thumbnail, post 2 none: each branch wires the buttons on its own.
        TagStore store = TagStore.getInstance(RuntimeEnvironment.getApplication());
        // The store is opened before getPost and closed after it, and these checks pin down the
        // sample data that the two loops below depend on.
        store.open();
        assertNotNull(store.getPost("1").thumbnail);
        assertNull(store.getPost("2").thumbnail);
        store.close();
        // With no Instagram package known to the package manager, the button starts nothing for
        // either post.
        for (String id : new String[]{"1", "2"}) {
            ActivityItem item = openPost(id);
            item.findViewById(R.id.instaBtn).performClick();
            assertNull(shadowOf(item).getNextStartedActivity());
        }
        // Registers an Instagram activity with a MAIN/LAUNCHER filter, so a launcher query for
        // that package now finds it.
        ComponentName instagram = new ComponentName("com.instagram.android", "com.instagram.android.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(instagram);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(instagram, launcher);
        for (String id : new String[]{"1", "2"}) {
            ActivityItem item = openPost(id);
            TextView tagsView = item.findViewById(R.id.tvTags);
            // Now the tap copies the shown tags and starts an activity in the Instagram package,
            // for the thumbnailed post and the bare one alike.
            item.findViewById(R.id.instaBtn).performClick();
            ClipboardManager clipboard = (ClipboardManager) item.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(tagsView.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("com.instagram.android", shadowOf(item).getNextStartedActivity().getComponent().getPackageName());
        }
    }
}
