/*
 * Stores the theme number from the intent before inflating the layout, then paints the root in
 * that theme through SettingsUtils, so a missing extra stores and shows theme 1. Every creation
 * sends a broadcast to StartReceiver, and the repost button opens RepActivity.
 */
package unfollow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talvavio.autolikersocial.R;

import repost.RepActivity;
import repost.StartReceiver;
import utils.SettingsUtils;

/**
 * The Unfollowers screen, in theme 1 or 2 from the "theme" extra. It starts the clipboard monitor
 * and opens the repost list.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsUtils.setTheme(this, getIntent().getIntExtra("theme", 1));
        setContentView(R.layout.unfollow_main);
        // applyTheme reads the value that setTheme has just written; apply() updates the in-memory
        // preferences at once, so this order works without waiting for the disk.
        SettingsUtils.applyTheme(this, getWindow().getDecorView().getRootView());

        sendBroadcast(new Intent(this, StartReceiver.class));

        findViewById(R.id.btnRepost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RepActivity.class));
            }
        });
    }
}
