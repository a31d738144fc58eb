/*
 * Runnable for a background thread that copies media.videoUrl into file through
 * MediaDownloader.save. On success it posts to the UI thread, which hides the progress and passes
 * the file to callback.onDownloaded. On failure it deletes the partial file, hides the progress
 * and never calls the callback.
 */
package repost;

import java.io.File;

/**
 * Downloads a video item into the given file, then hides the progress and hands the file to the
 * callback on the UI thread.
 */
final class MediaDownloadWorker implements Runnable {

    private final RepostAdapter adapter;
    private final File file;
    private final MediaItem media;
    private final RepostAdapter.DownloadCallback callback;

    MediaDownloadWorker(RepostAdapter adapter, File file, MediaItem media, RepostAdapter.DownloadCallback callback) {
        this.adapter = adapter;
        this.file = file;
        this.media = media;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            MediaDownloader.save(media.videoUrl, file);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            adapter.activity.hideProgress();
            return;
        }
        adapter.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.activity.hideProgress();
                callback.onDownloaded(file);
            }
        });
    }
}
