/*
 * Starts the given intent from the given activity; the menu navigation in AndromoActivity goes
 * through this one call.
 */
package com.bririvio.butterflieswallpapers;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {

    private Navigator() {
    }

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
