package com.bririvio.butterflieswallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: sets the content view, shows Up on screens that are not the root, and
 * lists the app's screens in the options menu.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Stand-in for the interstitial-ad service: no ad network is built in, so it shows nothing.
     */
    public static class InterstitialHelper {
        public boolean show(Activity activity, String type) {
            return false;
        }
    }

    protected abstract boolean isRootActivity();

    public abstract String[] getActivityClasses();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean showInterstitial();

    protected abstract void loadContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !isRootActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public void loadAds() {
    }
}
