package com.talvavio.autolikersocial;

import adapter.OrderListAdapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import model.OrderListModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import utils.AdUtils;
import utils.ApiClient;
import utils.ApiService;
import utils.AppUtils;
import utils.ItemTypes;
import utils.SettingsUtils;
import utils.TopicPartFour;
import utils.TopicPartOne;
import utils.TopicPartThree;
import utils.TopicPartTwo;

public class MainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private LinearLayout notFoundLayout;

    private WrapContentGridLayoutManager layoutManager;
    AppUtils networkChecker;
    private OrderListAdapter adapter;

    private int pageIndex = 0;

    private ArrayList<OrderListModel.ListItem> orders = new ArrayList<OrderListModel.ListItem>();
    private SharedPreferences preferences;

    private Call<OrderListModel> orderCall;

    private int retryCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        networkChecker = new AppUtils(this);

        recyclerView = findViewById(R.id.orderlistRecycle);
        progressBar = findViewById(R.id.pbdload);
        notFoundLayout = findViewById(R.id.lyt_not_found);

        layoutManager = new WrapContentGridLayoutManager(MainActivity.this, 2);

        toolbar = findViewById(R.id.mainToolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("    Machine Social Liker & Follower");

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new OrderListAdapter(MainActivity.this, orders);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();


        AppUtils.deviceModel = Build.MODEL;

        AdSettings.addTestDevice("49d4d22f-58c7-4f89-9c6b-0fb6c2ed19a2");

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        String appId = preferences.getString(AppUtils.KEY_APP_ID, "");
        if (!appId.isEmpty()) {
            MobileAds.initialize(getApplicationContext(), appId);
        }

        String googleBanner = preferences.getString(AppUtils.KEY_BANNER_ID, "");

        if (networkChecker.isNetworkAvailable()) {
            try {
                FirebaseInstanceId.getInstance().getToken();
                FirebaseMessaging.getInstance().subscribeToTopic(TopicPartOne.PART + TopicPartTwo.PART + TopicPartThree.PART + TopicPartFour.PART);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!googleBanner.isEmpty()) {
            FrameLayout frameLayout = findViewById(R.id.adViewf);
            AdView mAdView = new AdView(this);
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

            mAdView.setAdUnitId(googleBanner);
            mAdView.setAdSize(AdSize.SMART_BANNER);

            adRequest.addTestDevice("BFA87BB8F68AF544B92D72685E2145F8");

            frameLayout.addView(mAdView);
            mAdView.loadAd(adRequest.build());

        }




        adapter.onItemClickListener = new OrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if (itemView != null && position != RecyclerView.NO_POSITION) {
                    OrderListModel.ListItem order = orders.get(position);
                    Log.e("sjcj", order.type + "");
                    if (order.type.equals(ItemTypes.HASHTAG)) {
                        AdUtils.showAd(getApplicationContext());
                        Intent intent = new Intent(MainActivity.this, HashTagActivity.class);
                        startActivity(intent);
                    } else if (order.type.equals(ItemTypes.RATE_APP)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (order.type.equals(ItemTypes.SHARE_APP)) {
                        shareApp();
                    } else if (order.type.equals(ItemTypes.PRIVACY_POLICY)) {
                        openPrivacyPolicy();
                    } else if (order.type.equals(ItemTypes.EXIT)) {
                        finishAffinity();
                    } else if (order.type.equals(ItemTypes.FACEBOOK_LIKER)) {
                        if (AppUtils.deviceModel != null) {
                            if (AppUtils.deviceModel.contains("Nexus")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                SettingsUtils.setEnabled(getApplicationContext(), true);

                                Intent intent = new Intent(MainActivity.this, FacebookLikerActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            SettingsUtils.setEnabled(getApplicationContext(), true);

                            Intent intent = new Intent(MainActivity.this, FacebookLikerActivity.class);
                            startActivity(intent);
                        }
                    } else if (order.type.equals(ItemTypes.INSTA_LIKER)) {
                        if (AppUtils.deviceModel != null) {
                            if (AppUtils.deviceModel.contains("Nexus")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AdUtils.showAd(getApplicationContext());

                                Intent intent = new Intent(MainActivity.this, InstaLikerActivity.class);
                                startActivity(intent);
                            }
                        } else {

                            Intent intent = new Intent(MainActivity.this, InstaLikerActivity.class);
                            startActivity(intent);
                        }
                    } else if (order.type.equals(ItemTypes.UNFOLLOW_SECOND_THEME)) {

                        if (AppUtils.deviceModel != null) {
                            if (AppUtils.deviceModel.contains("Nexus")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, unfollow.MainActivity.class);
                                intent.putExtra("theme", 2);
                                startActivity(intent);

                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, unfollow.MainActivity.class);
                            intent.putExtra("theme", 2);
                            startActivity(intent);

                        }

                    } else if (order.type.equals(ItemTypes.UNFOLLOW_FIRST_THEME)) {

                        if (AppUtils.deviceModel != null) {
                            if (AppUtils.deviceModel.contains("Nexus")) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivity.this.getPackageName()));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Intent intent = new Intent(MainActivity.this, unfollow.MainActivity.class);
                                intent.putExtra("theme", 1);
                                startActivity(intent);

                            }
                        } else {
                            Intent intent = new Intent(MainActivity.this, unfollow.MainActivity.class);
                            intent.putExtra("theme", 1);
                            startActivity(intent);

                        }

                    }
                }
            }
        };


        if (networkChecker.isNetworkAvailable()) {
            loadOrders();
        } else {
            adapter.notifyDataSetChanged();
            showNoInternetDialog();
        }


    }

    void loadOrders() {

        if (pageIndex == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }

        orderCall = ApiClient.getClient().create(ApiService.class).getOrderList();

        orderCall.enqueue(new Callback<OrderListModel>() {
            @Override
            public void onResponse(Call<OrderListModel> call, Response<OrderListModel> response) {
                if (pageIndex == 0) {
                    progressBar.setVisibility(View.GONE);
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }

                try {
                    if (response.body().getLists().size() > 0) {
                        orders.addAll(response.body().getLists());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (orders.size() == 0) {
                            notFoundLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e){
                    try {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_server_not_responce);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(true);

                        TextView TxtCancel = dialog.findViewById(R.id.txtCancel);
                        TextView txtContinue = dialog.findViewById(R.id.txtAgain);

                        // if button is clicked, close the custom dialog
                        TxtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        txtContinue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (networkChecker.isNetworkAvailable()) {

                                    dialog.dismiss();
                                    loadOrders();
                                } else {
                                    showNoInternetDialog();
                                }
                                dialog.dismiss();
                            }

                        });
                        dialog.show();
                    }catch (Exception e2){

                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<OrderListModel> call, Throwable t) {
                if (!call.isCanceled()) {
                    try {
                        final Dialog dialog = new Dialog(MainActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_server_not_responce);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCanceledOnTouchOutside(true);

                        TextView TxtCancel = dialog.findViewById(R.id.txtCancel);
                        TextView txtContinue = dialog.findViewById(R.id.txtAgain);

                        // if button is clicked, close the custom dialog
                        TxtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        txtContinue.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (networkChecker.isNetworkAvailable()) {

                                    dialog.dismiss();
                                    loadOrders();
                                } else {
                                    showNoInternetDialog();
                                }
                                dialog.dismiss();
                            }

                        });
                        dialog.show();
                    }catch (Exception e){

                    }

                    t.printStackTrace();
                    if(progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressed() {

        finish();
    }

    @Override
    public void onDestroy() {
        if (orderCall != null) {
            orderCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_options, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            shareApp();
        } else if (item.getItemId() == R.id.action_rate) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            } catch (Exception e) {
                Intent browserintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                try {
                    startActivity(browserintent);
                } catch (Exception p) {
                    p.printStackTrace();
                }
                e.printStackTrace();
            }
        } else if (item.getItemId() == R.id.action_privacy) {
            openPrivacyPolicy();
        }

        return super.onOptionsItemSelected(item);
    }

    private void openPrivacyPolicy() {
        try {

            String privacyPolicy = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("privacy", "");
            if (!privacyPolicy.isEmpty()) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicy));
                    startActivity(intent);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void shareApp() {
        String msg = getResources().getString(R.string.app_share_message)
                + "\n\nhttp://play.google.com/store/apps/details?id="
                + getPackageName() + "\n\n";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showNoInternetDialog() {

        try {
            // custom dialog
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_nointernet_connected);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(false);

            TextView OK = dialog.findViewById(R.id.txtDialogRetryOk);

            OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (networkChecker.isNetworkAvailable()) {
                        dialog.dismiss();
                        loadOrders();
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    public class WrapContentGridLayoutManager extends GridLayoutManager {
        public WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }


        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
