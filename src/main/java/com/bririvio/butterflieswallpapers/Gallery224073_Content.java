/*
 * Reuses the photo screen unchanged; the constructor only points the file list, asset folder and
 * title at the second gallery before onCreate reads them.
 */
package com.bririvio.butterflieswallpapers;

/**
 * Shows one full photo of the second gallery; only the gallery's files and title differ.
 */
public class Gallery224073_Content extends Gallery224071_Content {

    public Gallery224073_Content() {
        photoFilesId = R.array.Gallery224073_photo_files;
        galleryFolder = "Gallery224073/gallery_1/";
        titleId = R.string.Gallery224073_activity_title;
    }
}
