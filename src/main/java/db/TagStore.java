/*
 * A single SQLiteOpenHelper per process, built on the application context, whose database is
 * created by running the asset script one statement at a time. Callers must call open() before any
 * query, because queries use the db field it sets, and close() afterwards. getCategories reads the
 * categories table in insertion order. getPosts and getPost map posts rows to MediaPost and load
 * each thumbnail from the asset path stored in the row. Any version change drops both tables and
 * runs the script again.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The hashtag categories and their posts, in SQLite. The database is made from the script
 * assets/tags.sql; thumbnails are PNG files in the assets.
 */
public class TagStore extends SQLiteOpenHelper {

    private static TagStore instance;

    private final Context context;
    private SQLiteDatabase db;

    private TagStore(Context context) {
        super(context, "tags.db", null, 1);
        this.context = context;
    }

    public static synchronized TagStore getInstance(Context context) {
        if (instance == null) {
            // The application context outlives the activity that asks, so the shared instance
            // never keeps an activity alive.
            instance = new TagStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements are split at a semicolon followed by optional whitespace and a newline, so
        // each statement must end its line with ';'. A semicolon inside a line stays part of the
        // statement, and text after the last delimiter still runs as a final statement.
        try (Scanner script = new Scanner(context.getAssets().open("tags.sql"), "UTF-8").useDelimiter(";\\s*\n")) {
            while (script.hasNext()) {
                db.execSQL(script.next());
            }
        } catch (IOException e) {
            // A missing script makes database creation fail with an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS posts");
        db.execSQL("DROP TABLE IF EXISTS categories");
        onCreate(db);
    }

    public void open() {
        // Every call replaces db; queries made before the first open() have no database to use.
        db = getReadableDatabase();
    }

    /** Category key to title, in the order the script gives. */
    public Map<String, String> getCategories() {
        Map<String, String> categories = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT key, title FROM categories ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                categories.put(c.getString(0), c.getString(1));
            }
        }
        return categories;
    }

    public List<MediaPost> getPosts(String categoryKey) {
        return query("SELECT id, title, tags, thumbnail FROM posts WHERE category = ?", categoryKey);
    }

    public MediaPost getPost(String id) {
        // An id with no matching row makes get(0) throw IndexOutOfBoundsException.
        return query("SELECT id, title, tags, thumbnail FROM posts WHERE id = ?", id).get(0);
    }

    private List<MediaPost> query(String sql, String arg) {
        List<MediaPost> posts = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, new String[]{arg})) {
            while (c.moveToNext()) {
                MediaPost post = new MediaPost();
                post.id = c.getLong(0);
                post.title = c.getString(1);
                post.tags = c.getString(2);
                // A NULL thumbnail column leaves thumbnail null; an asset that cannot be opened is
                // logged and also leaves it null, and the post is still added.
                if (!c.isNull(3)) {
                    try (InputStream in = context.getAssets().open(c.getString(3))) {
                        post.thumbnail = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                posts.add(post);
            }
        }
        return posts;
    }
}
