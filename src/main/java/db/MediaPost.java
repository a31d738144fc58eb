/*
 * Plain holder that TagStore.query fills, one per posts row, with the thumbnail already decoded.
 */
package db;

import android.graphics.Bitmap;

/**
 * One stored post: its title, its hashtags and its thumbnail, null when it has none.
 */
public class MediaPost {
    public long id;
    public String title;
    public String tags;
    public Bitmap thumbnail;
}
