/*
 * Content provider that maps a URI's path onto one of the app's assets and returns that asset's
 * file descriptor for reading. Every URI is reported as JPEG. query and insert return null and
 * change nothing. delete and update report zero rows and change nothing.
 */
package com.bririvio.butterflieswallpapers.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps: content://&lt;authority&gt;/&lt;asset path&gt; reads that
 * asset, so a shared photo needs no copy.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        try {
            // openFd works only for assets stored uncompressed in the package. Any IOException,
            // including a missing asset, becomes the FileNotFoundException that content resolver
            // callers expect.
            return getContext().getAssets().openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(assetPath);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
