package android.app.wallpaper;

/**
 * Stand-in for the Android 16 platform class of this name, which the SDK 35 android-all jar
 * lacks: Robolectric 4.18.1's WallpaperManager shadow names it in its method signatures, so
 * WallpaperManager cannot load under Robolectric without it. Nothing calls it on SDK 35.
 */
public final class WallpaperDescription {
}
