/*
 * Static helpers for activities: one shows a long toast from any thread, and one opens a user's
 * profile in the Instagram app, with a toast when that app cannot take the link.
 */
package repost;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.talvavio.autolikersocial.R;

import ipaclient.model.InstagramUser;

public final class InstagramHelper {

    public static void toastOnUiThread(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void openInstagramProfile(Activity activity, InstagramUser u) {
        // The "_u" path together with setPackage points the link at the Instagram app. If that app
        // is missing, startActivity throws and the catch shows the install message.
        Intent IGIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + u.getUsername()));
        IGIntent.setPackage("com.instagram.android");
        try {
            activity.startActivity(IGIntent);
        } catch (Exception e) {
            InstagramHelper.toastOnUiThread(activity, activity.getString(R.string.please_install));
        }
    }
}
