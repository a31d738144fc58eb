/*
 * Lists the stored posts for one ID in random order and opens ActivityItem for the tapped one.
 * onCreate reads the "ID" and "TITLE" extras, loads the posts from TagStore by opening, querying
 * and closing it, shuffles them and hands that same list to a TagAdapter. The click handler
 * indexes the same shuffled field, so a list position and the adapter's row at that position refer
 * to the same post.
 */
package db;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.ads.AdSettings;
import com.talvavio.autolikersocial.R;

import java.util.Collections;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import utils.AdUtils;
import utils.SettingsUtils;

public class ListActivity extends AppCompatActivity {

    private ListView listView;
    private TagAdapter adapter;
    private List<MediaPost> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(getSupportActionBar() != null){
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        View rootView = getWindow().getDecorView().getRootView();
        SettingsUtils.applyTheme(getApplicationContext(), rootView);
        AdUtils.loadBanner(getApplicationContext(), rootView);

        Intent intent = getIntent();
        final String id = intent.getStringExtra("ID");
        String title = intent.getStringExtra("TITLE");

        getSupportActionBar().setTitle(Html.fromHtml("<font color='#000000'>" + title + " </font>"));
        getSupportActionBar().setElevation(0.0F);

        listView = findViewById(R.id.listView);

        TagStore ts = TagStore.getInstance(this);
        ts.open();
        // The list is kept in a field because the click listener below looks posts up by position.
        items = ts.getPosts(id);
        ts.close();

        // The list is shuffled in place before the adapter is built, so the rows shown and the
        // posts opened follow one order.
        Collections.shuffle(items);
        adapter = new TagAdapter(getApplicationContext(), items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                // An interstitial is requested on every tap, before the detail screen starts.
                AdUtils.showInterstitial(getApplicationContext());
                // The numeric post id becomes a string because ActivityItem reads ID with
                // getStringExtra. The title goes along for its action bar.
                String mediaId = String.valueOf(items.get(position).id);
                String mediaTitle = items.get(position).title;

                Intent intent=new Intent(ListActivity.this, ActivityItem.class);
                intent.putExtra("ID",mediaId);
                intent.putExtra("TITLE",mediaTitle);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
