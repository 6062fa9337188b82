/*
 * Hides the container passed to load and never puts content in it, so no banner ever shows; a null
 * container is simply ignored.
 */
package com.bririvio.butterflieswallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the banner-ad service: no ad network is built in, so the container stays empty
 * and hidden.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
