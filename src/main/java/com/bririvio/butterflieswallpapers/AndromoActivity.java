/*
 * Gives every screen one shared lifecycle: onCreate lets the subclass build its view through
 * loadContentView, then turns on the Up arrow unless the subclass reports itself as the root. The
 * options menu is built from the class names the subclass lists, each resolved to its manifest
 * label. A chosen entry is started through Navigator, while Up finishes the current screen instead
 * of starting a parent.
 */
package com.bririvio.butterflieswallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content view, shows Up on screens that are not the root, and
 * lists the app's screens in the options menu.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Stand-in for the interstitial-ad service: no ad network is built in, so it shows nothing.
     */
    public static class InterstitialHelper {
        /**
         * Always returns false, so a caller learns that no interstitial was shown.
         */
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
        // Both conditions must hold: a screen without an action bar, or a root screen, gets no Up
        // arrow.
        if (actionBar != null && !isRootActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public void loadAds() {
    }

    /** Lists the app's screens by their manifest labels. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        PackageManager packageManager = getPackageManager();
        // Each name is resolved against this package, so the entries come in the order of the
        // subclass's array.
        for (String className : getActivityClasses()) {
            ComponentName component = new ComponentName(this, className);
            try {
                CharSequence label = packageManager.getActivityInfo(component, 0).loadLabel(packageManager);
                menu.add(label).setIntent(new Intent().setComponent(component));
            } catch (PackageManager.NameNotFoundException e) {
                // not a screen of this app
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen and returns to whatever screen is below it in the back stack.
            finish();
            return true;
        }
        // Only entries built by onCreateOptionsMenu carry an intent; every other item falls
        // through to the framework.
        if (item.getIntent() != null) {
            Navigator.navigate(this, item.getIntent());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
