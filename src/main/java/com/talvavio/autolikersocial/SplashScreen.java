package com.talvavio.autolikersocial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import model.SplashModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import utils.ApiClient;
import utils.ApiService;
import utils.AppUtils;

public class SplashScreen extends AppCompatActivity {


    private Handler handler;
    private AppUtils networkChecker;
    private Context activityContext;
    private Boolean configLoaded = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE //layout stable
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION //layout hide navigation
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN //layout fullScreen
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // full Screen
                    | View.SYSTEM_UI_FLAG_IMMERSIVE); // immersive

        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE // layout stable
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION // layout hide navigation
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // layout fullScreen
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation
                    | View.SYSTEM_UI_FLAG_FULLSCREEN); // full Screen

        }
        setContentView(R.layout.splashscreen);
        activityContext = this;

        AppUtils.deviceModel = Build.MODEL;

        handler = new Handler();

        networkChecker = new AppUtils(this);

        if (networkChecker.isNetworkAvailable()) {
            new ConfigFetchTask().execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
            builder.setTitle("OOps!")
                    .setMessage("Network Not Available! Please Check your Internet Connection!!")
                    .setCancelable(true)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            SplashScreen.this.finish();
                        }
                    }).create().show();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public final class ConfigFetchTask extends AsyncTask {

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected final void onPostExecute(Object object) {
            super.onPostExecute(object);
        }


        @Override
        protected final Object doInBackground(Object[] objects) {
            return fetchConfig();
        }

        private Void fetchConfig() {
            try {
                ApiClient.getClient().create(ApiService.class).getSplashData().enqueue(new Callback<SplashModel>() {
                    @Override
                    public void onResponse(Call<SplashModel> call, Response<SplashModel> response) {
                        if (response.isSuccessful()) {
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            editor.putString(AppUtils.KEY_APP_ID, response.body().getALLID().appId).apply();
                            editor.putString(AppUtils.KEY_BANNER_ID, response.body().getALLID().bannerId).apply();
                            editor.putString(AppUtils.KEY_THIRD_ID, response.body().getALLID().thirdId).apply();
                            editor.putString(AppUtils.KEY_FOURTH_ID, response.body().getALLID().fourthId).apply();
                            editor.putString(AppUtils.KEY_FIFTH_ID, response.body().getALLID().fifthId).apply();
                            editor.putString("privacy", response.body().getPrivacyPolicy()).apply();
                            configLoaded = true;
                        } else {
                            configLoaded = false;
                        }
                        handler.postDelayed(new DelayedNavigator(), 2000);
                    }

                    @Override
                    public void onFailure(Call<SplashModel> call, Throwable t) {
                        configLoaded = false;
                        handler.postDelayed(new DelayedNavigator(), 2000);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.postDelayed(new DelayedNavigator(), 2000);
            }
            return null;
        }
    }

    final class DelayedNavigator implements Runnable {

        @Override
        public final void run() {

            if (configLoaded) {
                startActivity(new Intent(SplashScreen.this, MainActivity.class));
                finish();
            } else {
                if (!isFinishing()) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                        builder.setTitle("OOps!")
                                .setMessage("Something went wrong! Please Check after some time!!")
                                .setCancelable(true)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        finish();
                                    }
                                }).create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }
}
