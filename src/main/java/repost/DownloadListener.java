/*
 * Exactly one method is called per download: onError with the failure, or onComplete once the item
 * is stored.
 */
package repost;

/**
 * Told by MediaDownloader, on its worker thread, how a download ended.
 */
public interface DownloadListener {
    void onComplete();

    void onError(Exception e);
}
