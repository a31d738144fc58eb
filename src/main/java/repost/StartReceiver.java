/*
 * Starts ClipboardMonitorService on any broadcast it receives, through startForegroundService so
 * that Android 8 and later allow it.
 */
package repost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

public class StartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, new Intent(context, ClipboardMonitorService.class));
    }
}
