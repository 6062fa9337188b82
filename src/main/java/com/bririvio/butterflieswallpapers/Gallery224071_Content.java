/*
 * Shows one photo full screen. onCreate reads the photo position from the intent, builds the asset
 * path from the gallery folder plus the file name at that position in the resource array, and asks
 * the shared ImageCache for it. A cached image is shown at once; otherwise the view's tag holds
 * the path until ImageLoadCallback delivers the image on the main thread. Subclass constructors
 * reassign the fields before onCreate reads them.
 */
package com.bririvio.butterflieswallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one full photo of the gallery, the one at the intent's "index_position".
 */
public class Gallery224071_Content extends AndromoActivity {

    int photoFilesId = R.array.Gallery224071_photo_files;
    String galleryFolder = "Gallery224071/gallery_0/";
    int titleId = R.string.Gallery224071_activity_title;
    protected ImageView photoView;

    @Override
    protected boolean isRootActivity() {
        return false;
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getScreenName() {
        return "Photo";
    }

    @Override
    protected String getActivityTitle() {
        return getString(titleId);
    }

    @Override
    protected boolean showInterstitial() {
        return false;
    }

    @Override
    protected void loadContentView() {
        photoView = new ImageView(this);
        setContentView(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(titleId);
        // A missing extra means position 0, the first photo; a position past the array's end
        // throws when the array is indexed.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = galleryFolder + getResources().getStringArray(photoFilesId)[position];
        // The tag must name the path before loading starts, since the callback shows the image
        // only while the tag still matches.
        photoView.setTag(assetPath);
        BitmapDrawable cachedImage = ImageCache.getInstance(this).loadImage(assetPath, new ImageLoadCallback(photoView, assetPath));
        if (cachedImage != null) {
            photoView.setImageDrawable(cachedImage);
            photoView.setTag(null);
        }
    }
}
