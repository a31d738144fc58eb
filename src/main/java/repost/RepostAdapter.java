/*
 * Builds list rows for saved media, each with a comment, a thumbnail and three buttons: repost to
 * the Instagram app, open in a viewer, and share through a chooser. Listeners are attached once,
 * when a row is inflated, and find their item through the position held in the button's tag, which
 * getView rewrites on every bind. Videos use a companion file named media.path plus ".mp4". When
 * that file is missing, a MediaDownloadWorker thread fetches it and calls back while RepActivity
 * shows its spinner. Each click also advances the shared ClickCounter.
 */
package repost;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvavio.autolikersocial.R;
import com.squareup.picasso.Picasso;

import ipaclient.ClickCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import utils.SettingsUtils;

/**
 * ArrayAdapter supplies the row layout and context. Rows come from the items field instead of its
 * own list, so getCount is overridden.
 */
final class RepostAdapter extends ArrayAdapter<String> {
    /**
     * The field is package-visible so RepActivity can replace it. getCount counts null as empty.
     */
    List<MediaItem> items = new ArrayList<>();

    /**
     * The field is typed as RepActivity rather than Context because the video branches call its
     * showProgress.
     */
    RepActivity activity;

    public RepostAdapter(RepActivity activity) {
        super(activity, R.layout.repost_row);

        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.repost_row, parent, false);
            holder = new ViewHolder();

            holder.commentView = convertView.findViewById(R.id.comment);
            holder.thumbView = convertView.findViewById(R.id.image);
            holder.shareButton = convertView.findViewById(R.id.share);

            holder.repostButton = convertView.findViewById(R.id.repost);
            holder.repostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter is shared by all buttons and rows. When count equals limit, this
                    // click resets count to 1 and sets auto-copy. Otherwise count goes up by one,
                    // for example from 3 to 4 with a limit of 5.
                    if (ClickCounter.limit == ClickCounter.count) {
                        ClickCounter.count = 1;
                        SettingsUtils.setAutoCopy(activity, true);
                    } else {
                        ClickCounter.count++;
                    }

                    // The position comes from the tag set by the latest getView, not from the bind
                    // that created this listener, because the view may since have been recycled
                    // for another row.
                    int position = (Integer) v.getTag();

                    final MediaItem media = items.get(position);
                    // items.get throws on a bad index rather than returning null, so this check
                    // only catches null entries in the list.
                    if (media == null) {
                        return;
                    }

                    if (media.isVideo()) {
                        DownloadCallback callback = new DownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // The caption is copied before the app opens so it can be pasted
                                // there. It serves as both the clip label and the clip text.
                                ClipData clip = ClipData.newPlainText(media.comment, media.comment);
                                clipboard.setPrimaryClip(clip);

                                Toast toast = Toast.makeText(activity, "Text has been copied to clipboard", Toast.LENGTH_LONG);
                                toast.show();

                                Intent instagramIntent = null;

                                try {
                                    instagramIntent = new Intent();
                                    instagramIntent.setAction(Intent.ACTION_SEND);
                                    instagramIntent.setPackage("com.instagram.android");
                                    // The stream is the downloaded ".mp4" companion file passed as
                                    // a file URI, not media.path itself.
                                    instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                                    instagramIntent.setType("video/mp4");
                                    activity.startActivity(instagramIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        // An existing companion file is used at once on the UI thread. Otherwise
                        // the worker thread gets the file path, the media and the callback.
                        File shareFile = getShareFile(media);
                        if (shareFile.exists()) {
                            callback.onDownloaded(shareFile);
                        } else {
                            activity.showProgress();
                            Thread t = new Thread(new MediaDownloadWorker(RepostAdapter.this, shareFile, media, callback));
                            t.start();
                        }

                        // Returning here keeps videos out of the image path below.
                        return;
                    }

                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(media.comment, media.comment);
                    clipboard.setPrimaryClip(clip);

                    Toast toast = Toast.makeText(activity, "Text has been copied to clipboard", Toast.LENGTH_LONG);
                    toast.show();

                    Intent instagramIntent = null;

                    try {
                        instagramIntent = new Intent();
                        instagramIntent.setAction(Intent.ACTION_SEND);
                        instagramIntent.setPackage("com.instagram.android");
                        // Images are sent straight from media.path as JPEG, with no download step.
                        instagramIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(media.path)));

                        instagramIntent.setType("image/jpeg");
                        activity.startActivity(instagramIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            holder.openButton = convertView.findViewById(R.id.open);
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickCounter.limit == ClickCounter.count) {
                        ClickCounter.count = 1;
                        SettingsUtils.setAutoCopy(activity, true);
                    } else {
                        ClickCounter.count++;
                    }

                    int position = (Integer) v.getTag();

                    final MediaItem media = items.get(position);
                    if (media == null) {
                        return;
                    }

                    if (media.isVideo()) {
                        DownloadCallback callback = new DownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                try {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // The viewer gets a file URI built from the absolute path
                                    // together with the video MIME type, so the system chooses
                                    // among apps that play video.
                                    intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()), "video/mp4");
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        File shareFile = getShareFile(media);
                        if (shareFile.exists()) {
                            callback.onDownloaded(shareFile);
                        } else {
                            activity.showProgress();
                            Thread t = new Thread(new MediaDownloadWorker(RepostAdapter.this, shareFile, media, callback));
                            t.start();
                        }

                        return;
                    }

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Images open the stored file at media.path directly, typed as JPEG.
                        intent.setDataAndType(Uri.parse("file://" + new File(media.path).getAbsolutePath()), "image/jpeg");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (ClickCounter.limit == ClickCounter.count) {
                        ClickCounter.count = 1;
                        SettingsUtils.setAutoCopy(activity, true);
                    } else {
                        ClickCounter.count++;
                    }

                    int position = (Integer) v.getTag();
                    final MediaItem media = items.get(position);

                    if (media == null) {
                        return;
                    }

                    if (media.isVideo()) {
                        DownloadCallback callback = new DownloadCallback() {
                            @Override
                            public void onDownloaded(File file) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("video/mp4");
                                // The stream path is rebuilt with getShareFile rather than taken
                                // from the argument. Both are media.path plus ".mp4".
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(getShareFile(media)));

                                try {
                                    // The chooser lists every app that accepts this stream type,
                                    // and exceptions from the launch are only logged.
                                    activity.startActivity(Intent.createChooser(intent, "Share Image"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };

                        File shareFile = getShareFile(media);
                        if (shareFile.exists()) {
                            callback.onDownloaded(shareFile);
                        } else {
                            activity.showProgress();
                            Thread t = new Thread(new MediaDownloadWorker(RepostAdapter.this, shareFile, media, callback));
                            t.start();
                        }

                        return;
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(media.path)));

                    try {
                        activity.startActivity(Intent.createChooser(intent, "Share Image"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The holder is stored only on a fresh view. A recycled view already carries it, along
            // with its listeners.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getMediaAt returns null for a bad index instead of throwing. The row then keeps the
        // comment and thumbnail it showed before.
        MediaItem media = getMediaAt(position);

        if (media != null) {
            holder.commentView.setText(media.comment);

            // Picasso loads the file URI, scales it to fill the view with a center crop, and skips
            // the fade-in so a recycled row shows its new image without animation.
            Picasso.with(activity).load(Uri.fromFile(new File(media.path)).toString()).
                    fit().
                    centerCrop().
                    noFade().
                    into(holder.thumbView);
        }

        // The tags are set on every bind, fresh or recycled, so each click listener reads the
        // row's current position.
        holder.openButton.setTag(position);
        holder.repostButton.setTag(position);
        holder.shareButton.setTag(position);

        return convertView;
    }

    /**
     * prepareDirectory runs on every call, then the companion path is built without any check. For
     * example, a media.path of "/x/abc" gives "/x/abc.mp4".
     */
    private static File getShareFile(MediaItem media) {
        MediaDownloader.prepareDirectory();

        String path = media.path + ".mp4";
        return new File(path);
    }

    private MediaItem getMediaAt(int position) {
        try {
            return items.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * It receives the local video file once the file exists. It is called directly when the file
     * is cached, or handed to MediaDownloadWorker when it is not.
     */
    interface DownloadCallback {
        void onDownloaded(File file);
    }

    /**
     * The holder keeps a row's views so they are looked up only once, when the row is inflated.
     */
    static final class ViewHolder {
        TextView commentView;
        ImageView thumbView;

        Button openButton;

        Button repostButton;

        Button shareButton;
    }
}
