/*
 * Lists media saved through MediaDownloader. When started with a "link" extra, it downloads that
 * post while a spinner blocks the screen, then refreshes the list. The adapter's items are
 * replaced from downloader.getItems() on create, on every resume and after a finished download.
 * showProgress and hideProgress share the progressDialog field, so hideProgress only dismisses the
 * dialog made by the latest show.
 */
package repost;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.talvavio.autolikersocial.R;

public class RepActivity extends Activity {
    private RepostAdapter adapter;
    private MediaDownloader downloader;
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        downloader = new MediaDownloader(this);
        setContentView(R.layout.repost_activity);
        adapter = new RepostAdapter(this);

        ListView listView = findViewById(R.id.list);
        listView.setAdapter(adapter);

        refreshAdapter();

        // The count is read once, after the first refresh, so later downloads do not change the
        // title.
        setTitle("Unfollowers - Repost (" + adapter.getCount() + ")");

        final Intent intent=getIntent();
        String intentlink=intent.getStringExtra("link");

        if(intentlink != null) {
            showProgress();

            // A second MediaDownloader, built on the application context, does the download, while
            // refreshAdapter keeps reading from the field instance.
            final MediaDownloader downloader = new MediaDownloader(getApplicationContext());
            downloader.download(intentlink, new DownloadListener() {
                @Override
                public void onComplete() {
                    // The adapter is refreshed inside runOnUiThread, since views may only be
                    // touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                            hideProgress();
                        }
                    });
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    // hideProgress posts its own work to the UI thread, so it can be called
                    // directly from the listener's thread.
                    hideProgress();
                }
            });
        }
    }



    @Override
    protected void onResume() {
        super.onResume();

        // The list is re-read every time the activity comes back to the front, so media saved
        // while it was away shows up.
        if(adapter != null){
            refreshAdapter();
        }
    }

    public void showProgress() {
        try {
            progressDialog = new ProgressDialog(RepActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("Downloading");
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(true);
            // Neither the back key nor a touch outside the dialog closes it, so only hideProgress
            // does.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(progressDialog != null) {
                    try {
                        if(progressDialog.isShowing()) {
                            Handler handler = new Handler();
                            // Dismissal waits 500 ms. The Handler is created inside runOnUiThread,
                            // so it binds to the UI thread's looper.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception ex) {
                                    }
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void refreshAdapter() {
        // The list is swapped for a fresh one before notifying. RepostAdapter.getCount counts a
        // null list as empty.
        adapter.items = downloader.getItems();
        adapter.notifyDataSetChanged();
    }
}
