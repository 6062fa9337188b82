/*
 * Returns the application's manifest theme resource id, which is 0 when the manifest sets none.
 */
package com.bririvio.butterflieswallpapers;

import android.content.Context;

public final class ThemeResolver {

    private ThemeResolver() {
    }

    /** The theme resource the app runs with, as its manifest gives it. */
    public static int resolve(Context context) {
        return context.getApplicationInfo().theme;
    }
}
