/*
 * Gson stores and restores these fields by name; isVideo depends only on videoUrl being set.
 */
package repost;

/**
 * A downloaded post: its caption, the saved image and, for a video, the video's URL.
 */
public class MediaItem {
    public String comment;
    public String path;
    public String videoUrl;

    public boolean isVideo() {
        return videoUrl != null;
    }
}
