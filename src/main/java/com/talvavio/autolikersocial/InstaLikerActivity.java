/*
 * The same WebView screen as FacebookLikerActivity, pointed at Instagram through siteUrl.
 */
package com.talvavio.autolikersocial;

/**
 * The liker screen on Instagram's mobile site.
 */
public class InstaLikerActivity extends FacebookLikerActivity {

    @Override
    protected String siteUrl() {
        return "https://www.instagram.com/";
    }
}
