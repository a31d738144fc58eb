/*
 * Listens for clipboard changes as a sticky service. When the copied text contains an Instagram
 * post link, it posts a notification whose tap opens RepActivity with that link. On Android 8 and
 * later it first creates its notification channel and enters the foreground, because StartReceiver
 * starts it through startForegroundService. The listener is registered in onCreate and removed in
 * onDestroy, and binding is not supported.
 */
package repost;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.talvavio.autolikersocial.R;

public class ClipboardMonitorService extends Service {

    /**
     * Both the foreground notification and the link notifications use this channel, so on Android
     * 8 and later it must exist before either is posted.
     */
    private static final String CHANNEL_ID = "repost";

    @Override
    public void onCreate() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Since Android 8 a notification needs a channel; without one it is dropped, and
            // startForeground rejects it.
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Repost", NotificationManager.IMPORTANCE_HIGH));
            // On Android 8 and later, a service started through startForegroundService has to call
            // startForeground soon afterwards. On older versions ContextCompat starts it as a
            // plain service.
            startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID).build());
        }

        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The listener is held in a field so that onDestroy can remove this same instance.
        cm.addPrimaryClipChangedListener(clipListener);
    }

    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipboardManager clipManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            try {
                if(clipManager.hasPrimaryClip()){
                    ClipData data = clipManager.getPrimaryClip();
                    if(data.getItemCount() > 0){
                        // Only the first clip item is read. coerceToText turns URI or intent clips
                        // into text, so links copied in those forms are checked too.
                        CharSequence text = data.getItemAt(0).coerceToText(ClipboardMonitorService.this);
                        if(text != null){
                            String clip = text.toString();
                            boolean isInstagram = clip != null && clip.trim().toLowerCase().contains("instagram.com/p");
                            if(isInstagram){
                                Context context = getApplicationContext();
                                Intent myIntent = new Intent(context,RepActivity.class);
                                Bundle b=new Bundle();
                                b.putString("link", clip);
                                myIntent.putExtras(b);
                                // NEW_TASK is set because the activity is launched from outside
                                // any activity.
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // When the user has turned off notifications for the app, nothing
                                // is shown and the link is dropped.
                                if (NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled()) {
                                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ClipboardMonitorService.this, CHANNEL_ID)
                                            .setSmallIcon(R.mipmap.ic_launcher)
                                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                                            .setContentTitle("Unfollowers - Repost, save")
                                            .setContentText("1 new SHARE URL")
                                            .setDefaults(Notification.DEFAULT_SOUND)
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText("1 new SHARE URL"))
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setAutoCancel(true);
                                    myIntent.putExtra("link", clip);
                                    // With request code 0 and FLAG_UPDATE_CURRENT, every link
                                    // reuses one pending intent, and its extras are replaced by
                                    // those of the newest link.
                                    mBuilder.setContentIntent(PendingIntent.getActivity(ClipboardMonitorService.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                                    NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    // Because the id is fixed, a newer link replaces the earlier
                                    // notification instead of stacking beside it.
                                    mNotifyMgr.notify(59340 , mBuilder.build());
                                }
                            }
                        }
                    }
                }
            }catch (Exception e){
                // Failures while reading the clip or notifying are only logged, so the listener
                // stays registered for later clips.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it has been killed. Nothing
        // in the start intent is read.
        return START_STICKY;
    }
}
