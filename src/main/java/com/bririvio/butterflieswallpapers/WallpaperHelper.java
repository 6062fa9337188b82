/*
 * Both device checks answer false, so callers take their standard wallpaper path; when called,
 * showWallpaperFallback still starts the system's set-wallpaper picker.
 */
package com.bririvio.butterflieswallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Device-specific wallpaper handling. No device quirks are known, so every device takes the
 * standard path.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    public static boolean requiresChooser() {
        return false;
    }

    public static boolean hasWallpaperFallback() {
        return false;
    }

    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
