/*
 * Reads the category map from TagStore once at creation, opening the database only for that read,
 * and shows the titles in a ListView. keys and titles are copied from the same LinkedHashMap, so
 * index i in both lists belongs to one category. A tap passes both values at that index to
 * ListActivity as the ID and TITLE extras. The action bar's up arrow finishes the activity.
 */
package com.talvavio.autolikersocial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import db.ListActivity;
import db.TagStore;

/**
 * Lists the hashtag categories of the TagStore; a tap opens ListActivity with that category.
 */
public class HashTagActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TagStore ts = TagStore.getInstance(this);
        ts.open();
        Map<String, String> categories = ts.getCategories();
        // The returned map is already filled, so the database can be closed before the list is
        // built.
        ts.close();
        final List<String> keys = new ArrayList<>(categories.keySet());
        final List<String> titles = new ArrayList<>(categories.values());

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HashTagActivity.this, ListActivity.class);
                intent.putExtra("ID", keys.get(position));
                intent.putExtra("TITLE", titles.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; other items fall through to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
