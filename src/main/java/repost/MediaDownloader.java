/*
 * download runs fetch and then add on a new thread and reports to the listener from that thread.
 * fetch takes the post code from the link, reads the post's JSON from under the base address, and
 * saves display_url as <code>.jpg in the Repost folder. It then fills a MediaItem with the caption
 * and, for videos, video_url. add puts the item at the front of a JSON array stored under "items"
 * in the "repost" SharedPreferences, so getItems returns it first.
 */
package repost;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads an Instagram post named by a link: its image into the repost folder, and its caption
 * and video URL into the list of downloaded items. Instagram's address is the system property
 * "instagram.url", Instagram itself otherwise.
 */
public class MediaDownloader {

    /**
     * Finds the code after instagram.com/p/ anywhere in the text; for example, /p/AbC_1-x/
     * followed by query text gives AbC_1-x, since any character other than a letter, digit, _ or -
     * ends the code.
     */
    private static final Pattern POST_LINK = Pattern.compile("instagram\\.com/p/([A-Za-z0-9_-]+)");
    private static final String KEY_ITEMS = "items";

    private final SharedPreferences preferences;

    public MediaDownloader(Context context) {
        preferences = context.getSharedPreferences("repost", Context.MODE_PRIVATE);
    }

    public static File prepareDirectory() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Repost");
        // The result of mkdirs is ignored, so an existing folder is returned just the same.
        dir.mkdirs();
        return dir;
    }

    /** All downloaded items, newest first. */
    public List<MediaItem> getItems() {
        // Without stored items the default "[]" gives an empty list; the list is parsed again on
        // every call, so each caller gets its own list.
        return new Gson().fromJson(preferences.getString(KEY_ITEMS, "[]"),
                new TypeToken<List<MediaItem>>() { }.getType());
    }

    public void download(final String link, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    add(fetch(link));
                } catch (Exception e) {
                    // A failure anywhere in fetch or add is reported through onError, and
                    // onComplete is skipped; the JPEG may already be saved when a later JSON step
                    // throws.
                    listener.onError(e);
                    return;
                }
                listener.onComplete();
            }
        }).start();
    }

    private MediaItem fetch(String link) throws IOException {
        Matcher m = POST_LINK.matcher(link);
        if (!m.find()) {
            // A link without a post code fails before any network access.
            throw new FileNotFoundException("No Instagram post in " + link);
        }
        String code = m.group(1);
        String base = System.getProperty("instagram.url", "https://www.instagram.com/");
        JsonObject post;
        // The answer is parsed and walked down through graphql to shortcode_media; if either level
        // is missing, a later call throws a NullPointerException, which download reports through
        // onError.
        try (InputStream in = new URL(base + "p/" + code + "/?__a=1").openStream()) {
            post = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("graphql").getAsJsonObject("shortcode_media");
        }
        MediaItem item = new MediaItem();
        // The file is named after the post code, so fetching the same post again overwrites its
        // image but adds a second item.
        item.path = new File(prepareDirectory(), code + ".jpg").getAbsolutePath();
        save(post.get("display_url").getAsString(), new File(item.path));
        if (post.get("is_video").getAsBoolean()) {
            item.videoUrl = post.get("video_url").getAsString();
        }
        JsonArray captions = post.getAsJsonObject("edge_media_to_caption").getAsJsonArray("edges");
        // A post without caption edges gets an empty comment instead of null.
        item.comment = captions.size() == 0 ? ""
                : captions.get(0).getAsJsonObject().getAsJsonObject("node").get("text").getAsString();
        return item;
    }

    private void add(MediaItem item) {
        // Locking on the shared preferences object makes read, prepend and write one step among
        // downloads in this process, so two downloads that finish at once both keep their item.
        synchronized (preferences) {
            List<MediaItem> items = getItems();
            items.add(0, item);
            preferences.edit().putString(KEY_ITEMS, new Gson().toJson(items)).apply();
        }
    }

    /**
     * Overwrites the target file; package-private access lets MediaDownloadWorker use it for
     * videos.
     */
    static void save(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
