/*
 * Writes each tracked event as one info line under the tag "Analytics", with category, action and
 * label joined by " / ".
 */
package com.bririvio.butterflieswallpapers;

import android.util.Log;

/**
 * Stand-in for the analytics service: events are written to the Android log only.
 */
public final class Analytics {

    private Analytics() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
