/*
 * ImageCache calls this on the main thread. The view's tag names the path the view currently waits
 * for; on a match the image is shown and the tag cleared, so a later delivery to that view is
 * ignored.
 */
package com.bririvio.butterflieswallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Hands a loaded image to its view, unless the view has since been given another asset to wait
 * for (a recycled grid cell).
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
