/*
 * Shows one stored tag set. It reads the "ID" and "TITLE" extras, loads the matching MediaPost
 * from TagStore, puts its tags in a text view and wires two buttons that copy those tags to the
 * clipboard; one of them also opens the Instagram app when it is installed. TagStore is opened,
 * queried once and closed inside onCreate, so no store handle outlives that method. Whether the
 * post has a thumbnail decides which button shows the interstitial and which sets the auto-copy
 * setting. The up arrow finishes the activity, and the base context is wrapped for Calligraphy
 * fonts.
 */
package db;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.talvavio.autolikersocial.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import utils.AdUtils;
import utils.SettingsUtils;

public class ActivityItem extends AppCompatActivity {

    private TextView tagsView;
    private Button copyButton;
    private ImageButton instaButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The black back arrow replaces the default up indicator. Its taps reach
        // onOptionsItemSelected as android.R.id.home.
        if(getSupportActionBar() != null){
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_activity);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // Theme and banner helpers both get the window's root view, and they run after
        // setContentView so the inflated views already exist.
        View rootView = getWindow().getDecorView().getRootView();
        SettingsUtils.applyTheme(getApplicationContext(), rootView);
        AdUtils.loadBanner(getApplicationContext(), rootView);

        copyButton = findViewById(R.id.cbtn);
        instaButton = findViewById(R.id.instaBtn);
        tagsView = findViewById(R.id.tvTags);

        Intent intent = getIntent();
        // ID picks the post in TagStore and TITLE is only shown in the bar. ListActivity sets both
        // extras as strings when a row is tapped.
        final String id = intent.getStringExtra("ID");
        String title = intent.getStringExtra("TITLE");

        // The title is wrapped in a font tag so that Html.fromHtml renders it black. Through
        // string concatenation, a missing TITLE shows as the text "null".
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + title + " </font>"));
        getSupportActionBar().setElevation(0.0F);

        // The store is opened just for this lookup and closed right after, so the loaded MediaPost
        // is all the activity keeps.
        TagStore ts = TagStore.getInstance(this);
        ts.open();
        MediaPost mp = ts.getPost(id);
        ts.close();

        // Both branches show and copy the same tags. With a thumbnail, Copy shows the interstitial
        // and the Instagram button sets auto-copy. Without one, the two roles swap.
        if(mp.thumbnail != null){
            // The final local lets the anonymous click listeners capture the tag string.
            final String tags = mp.tags;

            tagsView.setText(tags);

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.showInterstitial(getApplicationContext());
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The stored tag string is copied as it is, with no trimming or limit on the
                    // tag count. The toast only mentions the 30-tag limit.
                    ClipData clip = ClipData.newPlainText("tags",tags);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getBaseContext(), "Tags Copied, *NOTE: IG allows max 30 tags per pic. ", Toast.LENGTH_SHORT).show();
                }
            });

            instaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsUtils.setAutoCopy(getApplicationContext(), true);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("tags",tags);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getBaseContext(), "Tags Copied, *NOTE: IG allows max 30 tags per pic.", Toast.LENGTH_SHORT).show();

                    PackageManager pm = getPackageManager();
                    // getLaunchIntentForPackage returns null when the Instagram app is not
                    // installed, and then only the copy and the toast take place.
                    Intent LaunchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
                    if (LaunchIntent != null){
                        try {
                            startActivity(LaunchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }}
                }
            });

        }else{
            final String tags = mp.tags;
            tagsView.setText(tags);

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingsUtils.setAutoCopy(getApplicationContext(), true);
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("tags",tags);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getBaseContext(), "Tags Copied, *NOTE: IG allows max 30 tags per pic. ", Toast.LENGTH_SHORT).show();
                }
            });

            instaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdUtils.showInterstitial(getApplicationContext());
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("tags",tags);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(getBaseContext(), "Tags Copied, *NOTE: IG allows max 30 tags per pic.", Toast.LENGTH_SHORT).show();

                    PackageManager pm = getPackageManager();
                    Intent LaunchIntent = pm.getLaunchIntentForPackage("com.instagram.android");
                    if (LaunchIntent != null){
                        try {
                            startActivity(LaunchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }}
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Only the up arrow is acted on, yet every item returns true, so no selection is passed on
        // to the superclass.
        if (itemId == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
