/*
 * Loads siteUrl() into the layout's WebView with JavaScript turned on; the plain WebViewClient
 * keeps link navigation inside the WebView instead of handing it to a browser. Subclasses change
 * only the address, by overriding siteUrl.
 */
package com.talvavio.autolikersocial;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows Facebook's mobile site in a WebView.
 */
public class FacebookLikerActivity extends AppCompatActivity {

    protected String siteUrl() {
        return "https://m.facebook.com/";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liker);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(siteUrl());
    }
}
