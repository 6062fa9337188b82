/*
 * Reads the SDK level once, when the class loads, and reports whether the device is below API 5,
 * which has no WallpaperManager.
 */
package com.bririvio.butterflieswallpapers;

import android.os.Build;

public final class DeviceUtils {

    // WallpaperManager arrived with API 5.
    private static final boolean WALLPAPER_UNSUPPORTED = Build.VERSION.SDK_INT < 5;

    private DeviceUtils() {
    }

    public static boolean isWallpaperUnsupported() {
        return WALLPAPER_UNSUPPORTED;
    }
}
