/*
 * Shows the gallery's asset photos as a thumbnail grid and lets the user open, share or set each
 * one as wallpaper. PhotoAdapter binds thumbnails from one string array, and clicks come back
 * through onItemClick, which opens the detail screen at that position. Long-press menus carry the
 * position as the item id. onContextItemSelected then either shares the asset through a content
 * URI or runs the storage permission flow. That flow ends in setWallpaperFromAsset, which exports
 * the file and launches a chooser, or calls WallpaperManager directly. The wallpaperPending flag
 * and the receiver registered in onCreate let a later wallpaper-changed broadcast report success
 * once.
 */
package com.bririvio.butterflieswallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery224071 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads; when false, no wallpaper menu item is added and both
     * wallpaper methods return at once.
     */
    private static final boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
    
    /**
     * A constant true, so the share menu item is always added and the context menu listener is
     * always registered.
     */
    private static final boolean shareEnabled = true;
    
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static AndromoActivity.InterstitialHelper interstitialHelper = new AndromoActivity.InterstitialHelper();
    
    /**
     * Sentinel meaning the ad slot has not been resolved yet; onCreate resolves it only while
     * adSlotId still holds this value.
     */
    private static final int UNUSED_SLOT_ID = -1;

    /**
     * Created in onCreate only when the layout contains the recycler view; otherwise it stays
     * null.
     */
    PhotoAdapter photoAdapter;
    int adSlotId = UNUSED_SLOT_ID;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private int unusedId = -1;
    
    // wallpaper stuff
    private boolean wallpaperPending = false;
    /**
     * One receiver instance is kept so the object registered in onCreate is the same one
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();    
    /**
     * Receives every wallpaper-changed broadcast, but only reacts when this activity has just set
     * the wallpaper itself.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {            
            // The flag is raised right before WallpaperManager.setStream, so a wallpaper change
            // from any other source shows no toast.
            if (wallpaperPending) {
                final int messageId = R.string.wallpaper_set_successfully;
                Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();

                // we only want to show this message once
                wallpaperPending = false;
            }
        }
    }

    // copy the full image to the public pictures directory
    private Uri exportPhoto(int position, boolean forWallpaper) {
        // load the full image
        String filename = getPhotoPath(position);
        // An empty entry in the photo array produces no export; callers treat the null result as a
        // failure.
        if (filename == "") {
            return null;
        }

        // extract the default filename from the path
        Uri fileUri = Uri.parse(filename);
        if (fileUri == null) {
            return null;
        }
        // The last segment keeps the file name, e.g. "Gallery224071/gallery_0/b.png" gives
        // "b.png", and the extension below becomes ".png" (taken from the last dot on).
        String baseFilename = fileUri.getLastPathSegment();
        String baseExtension = baseFilename.substring(baseFilename.lastIndexOf("."));

        // set wallpaper to a generic name
        if (forWallpaper) {
            // Wallpaper exports always reuse the base name "wallpaper" and keep the original
            // extension, so repeated exports become wallpaper.png, wallpaper1.png and so on.
            if (baseFilename == null || "".equals(baseFilename)) {
                baseFilename = "wallpaper";
                baseExtension = ".jpg";
            }
            else {
                baseExtension = baseFilename.substring(baseFilename.lastIndexOf("."));
                baseFilename = "wallpaper";
            }
        }
        else if (baseFilename == null || "".equals(baseFilename)) {
            // A plain export with no usable name falls back to image.jpg.
            baseFilename = "image";
            baseExtension = ".jpg";
        }

        // grab the root directory where pictures are stored
        File publicPictureDirectory;
        // Both branches end in the same named subfolder of the pictures directory; the older
        // branch builds the path by hand under the external storage root.
        if (Build.VERSION.SDK_INT >= 8) {
            publicPictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Mariposas wallpapers");
        }
        else {
            publicPictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mariposas wallpapers");
        }

        // ensure directory exists
        if (!publicPictureDirectory.exists()) {
            // If the folder cannot be created, opening the output file later throws an IOException
            // and the method returns null.
            publicPictureDirectory.mkdirs();
        }

        // pick destination filename
        String destinationFilename = publicPictureDirectory.getAbsolutePath();
        if (destinationFilename != null) {
            destinationFilename = uniqueFilePath(destinationFilename, baseFilename, baseExtension);
        }

        // copy the asset to the destination filename
        Uri publicFileUri = destinationFilename != null ? Uri.parse(destinationFilename) : null;
        File publicFile = publicFileUri != null ? new File(publicFileUri.getPath()) : null;
        if (publicFile != null) {
            try {
                // Copies the asset bytes to the new public file, then broadcasts a media-scanner
                // request so the gallery apps index it.
                copyAssetToFile(getResources().getAssets().openFd(filename), publicFile);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicFileUri));
            } catch (IOException e) {
                // Any IOException from opening or copying the asset turns into a null result,
                // which setPictureAs reports as a failed wallpaper.
                e.printStackTrace();
                return null;
            }
        }

        // return the public URI path
        return publicFileUri;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the file's absolute path. If found, it
     * returns the content URI built from the row id (id 42 gives EXTERNAL_CONTENT_URI/42).
     * Otherwise it inserts a new row for an existing file and returns that URI, or null when the
     * file is missing. The cursor is closed on both paths.
     */
    private static Uri findMediaUri(Context c, File file) {
        Uri resourcesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String filePath = file.getAbsolutePath();

        // check to see whether the image is already indexed in the media store
        Cursor resourceCursor =
                    c.getContentResolver().query(
                            resourcesUri,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

        // the media is indexed, so build the content URI from its ID
        if (resourceCursor != null && resourceCursor.moveToFirst()) {
            // _ID is the only projected column, so this resolves to the first column of the row.
            int id = resourceCursor.getInt(resourceCursor.
                    getColumnIndex(MediaStore.MediaColumns._ID));
            resourceCursor.close();
            return Uri.withAppendedPath(resourcesUri, String.valueOf(id));
        } else {
            if (resourceCursor != null) {
                resourceCursor.close();
            }
            // the media is not indexed but exists, so add it to the index
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // The insert returns the new row's content URI, which the chooser intent then
                // uses.
                return c.getContentResolver().insert(resourcesUri, values);
            }
        }
        return null;
    }

    /**
     * Tries base plus extension first, then adds a counter before the extension until no file by
     * that name exists. For example, with wallpaper.png and wallpaper1.png present the result is
     * wallpaper2.png.
     */
    private static String uniqueFilePath(String publicPictureDirectory, String baseFilename, String baseExtension) {
        String filename = baseFilename+baseExtension;
        File f = new File(publicPictureDirectory, filename);
        int counter = 0;
        while (f.exists()) {
            counter++;
            filename = baseFilename+counter+baseExtension;
            f = new File(publicPictureDirectory, filename);
        }
        return "file://" + publicPictureDirectory + File.separator + filename;
    }

    /**
     * Streams the asset into the destination file through an 8 KB buffer. Errors are logged and
     * rethrown so exportPhoto can return null, and the finally block closes the input first and
     * then the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(fd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead;
            // read returns -1 only at end of stream; a short read writes just the bytesRead bytes
            // that were filled.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    // Closing the buffered output flushes its last buffered bytes, so without this
                    // the tail of the image would never reach the file.
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path from the photo files array. Entry "b.png"
     * becomes "Gallery224071/gallery_0/b.png", and an empty entry returns "" for callers to test.
     * The array is read from resources on each call.
     */
    private String getPhotoPath(int position) {
        String [] asset_filenames = getResources().getStringArray(R.array.Gallery224071_photo_files);
        if (!"".equals(asset_filenames[position])) {
            String galleryFolder = "Gallery224071/gallery_0/";
            return galleryFolder + asset_filenames[position];
        }
        else {
            return "";
        }
    }

    private void setWallpaperFromAsset(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // Either hands off to the export-and-chooser flow or writes the asset straight into
        // WallpaperManager.
        if(Build.VERSION.SDK_INT >= 9 || WallpaperHelper.requiresChooser()) {
            setPictureAs(position);
        }
        else { // set the wallpaper directly through WallpaperManager
            String assetPath = getPhotoPath(position);
            if (assetPath != "") {
                try {
                    // The flag goes up before setStream so the wallpaper-changed broadcast that
                    // follows is recognised; it is cleared on failure so a later unrelated change
                    // is not reported.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream once WallpaperManager has
                    // consumed it.
                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(Gallery224071.this).setStream(stream);
                    }
                    Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                }
                catch (IOException ioEx) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery224071.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the asset to public storage, resolves a MediaStore content URI for it, and offers an
     * ACTION_ATTACH_DATA chooser so the user picks which app applies the image. If no activity can
     * take it, it falls back to a helper or to WallpaperManager.
     */
    private void setPictureAs(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getPhotoPath(position);
        if (assetPath != "") {
            // export the asset
            Uri fileUri = exportPhoto(position, wallpaperEnabled);
            if (fileUri == null) {
                Toast.makeText(Gallery224071.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            File file = new File(fileUri.getPath());
            Uri sharedPhotoUri = findMediaUri(this, file);
            // When no MediaStore URI can be found or inserted, no chooser is started and no
            // message is shown.
            if (sharedPhotoUri != null) {
                // create the intent
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(sharedPhotoUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants the chosen app access to the content URI, which it could not otherwise
                // read.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK lets the chooser start as its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // track event
                Analytics.trackEvent("Photo", "Set picture as", assetPath);

                // fire the intent
                try {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException e) {
                    // Reached only when no installed activity accepts the attach-data intent.
                    if(WallpaperHelper.hasWallpaperFallback()) {
                        WallpaperHelper.showWallpaperFallback(this);
                    }
                    else {
                        try {
                            if (assetPath != "") {
                                try {
                                    // Same pending-flag protocol as the direct path in
                                    // setWallpaperFromAsset.
                                    wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                                        WallpaperManager.getInstance(Gallery224071.this).setStream(stream);
                                    }
                                    Analytics.trackEvent("Photo", "Set as wallpaper", assetPath);
                                }
                                catch (IOException ioEx) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery224071.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException ex) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled in by onCreate: the square thumbnail size in pixels and the number of grid columns.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Any value other than 1 gives a single-column linear list.
     */
    private int layoutType = 1;  // 1 = gridview

    /**
     * Opens the detail activity by class name and passes the clicked position as "index_position".
     * CLEAR_TOP reuses an existing instance in the back stack, and a missing class makes the click
     * do nothing.
     */
    @Override
    public final void onItemClick(int position) {
        Intent photoActivityIntent = null;
        try {
            Class photoActivityClass = Class.forName("com.bririvio.butterflieswallpapers.Gallery224071_Content");
            photoActivityIntent = new Intent(this, photoActivityClass);
            photoActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoActivityIntent.putExtra("index_position", position);
            Navigator.navigate(this, photoActivityIntent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    
    @Override
    protected final boolean isRootActivity() {
        return false;
    }
    
    // needed for navigation
    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // screen name
    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    // page title
    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery224071_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        // Delegates to the shared helper with the fixed "none" argument.
        return interstitialHelper.show(this, "none");
    }
  
    @Override
    protected final void loadContentView() {
        setContentView(R.layout.photo_index_main);
    }
   
    @Override
    public final void loadAds() {
        super.loadAds();
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

    /**
     * Adapter over the thumbnail array, which is separate from the full photo array read by
     * getPhotoPath. The two are indexed by the same position, so the arrays must line up entry for
     * entry.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ItemClickListener clickListener;
        private ImageCache imageCache = null;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        int fileArrayId = R.array.Gallery224071_photo_index_files;
        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(fileArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener=clickListener;
        }
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder holderItem = (ThumbnailHolder) holder;
            if (holderItem != null && holderItem.thumbnail != null) {
                // Thumbnails use the same asset folder prefix as the full photos.
                String assetPath = "Gallery224071/gallery_0/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holderItem.thumbnail, assetPath);
                // The view is tagged with the path while a load may be pending; on a cache hit the
                // drawable is applied at once and the tag is cleared.
                holderItem.thumbnail.setTag(assetPath);
                // A non-null result is a cached drawable; otherwise the callback receives the
                // thumbnail view and the path.
                final BitmapDrawable cachedImage = imageCache.loadImage(assetPath, callback);
                if (cachedImage != null) {
                    holderItem.thumbnail.setImageDrawable(cachedImage);
                    holderItem.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Passes the adapter's thumbnail size, so every holder gets the same square image.
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        /**
         * Forwards taps to the listener as adapter positions and builds the long-press menu. Each
         * menu item uses the position as its item id and the group id picks the action: 1 for
         * wallpaper, 3 for share.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener = null;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int imageSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Square layout params of columnWidth pixels on both sides, so the thumbnails
                    // fill the grid cells.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
                }
            }
            @Override
            public final void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(getAdapterPosition());
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, which onContextItemSelected uses as the
                // photo index; NO_POSITION is passed to the base class there.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);

         // receive wallpaper change events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, filter);
        
        if (adSlotId == UNUSED_SLOT_ID) {
            adSlotId = ThemeResolver.resolve(this);
        }
        
        // set title
        setActivityTitle(R.string.Gallery224071_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Sizes the grid from the screen. On 1080x1920, min(360,640)=360 gives 3 columns of
            // 360. On 1920x1080, 1920/360=5 is below 5.33, so it rounds up to 6 columns of 320.
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if ((double) (columnCount) < (double) display.getWidth() / (double) columnWidth) {
                columnCount++;
            }
            columnWidth = (display.getWidth()) / columnCount;

            // Item sizes never depend on the content, so the recycler can skip remeasuring itself
            // when items change.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            
            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            if (layoutType == 1) {
                // Spacing between cells is added only in grid mode.
                recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // load the ad
        final LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout);
    }

  
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * pendingPosition keeps the chosen photo while the asynchronous permission request runs, so
     * onRequestPermissionsResult can finish the job.
     */
    int permissionRequestCode;
    private int pendingPosition;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The item id is the photo position from the holder's context menu. Group 1 starts the
     * wallpaper permission flow, group 2 does nothing, group 3 shares, and other groups go to the
     * base class. Handled groups return true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // An item id of NO_POSITION carries no photo position, so the menu item is passed to the
        // base class.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // onRequestPermissionsResult will handle rest of logic
                    final String manifestString = "android.permission.WRITE_EXTERNAL_STORAGE";
                    permissionRequestCode = 2;
                    pendingPosition = itemId;
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, manifestString)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Shows the rationale first; only the OK button issues the request, and
                        // Cancel leaves the wallpaper unset.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, manifestString)) {
                            final String rationalString = getString(R.string.file_save_permission_request);

                            DialogInterface.OnClickListener rationalListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery224071.this,
                                                new String[]{manifestString},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationalString)
                                    .setPositiveButton(android.R.string.ok, rationalListener)
                                    .setNegativeButton(android.R.string.cancel, rationalListener).create().show();
                        }
                        else {
                            // The literal 2 is the same code stored in permissionRequestCode and
                            // handled in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{manifestString}, 2);
                        }
                    }
                    else {
                        // Permission is already held, so the wallpaper is set without a round
                        // trip.
                        setWallpaperFromAsset(pendingPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        // The type is declared as JPEG whatever the asset's extension is.
                        intent.setType("image/jpeg");
                        String assetPath = getPhotoPath(itemId);
                        if (assetPath != "") {
                            // The stream is a content URI made of the provider authority and the
                            // asset path, so sharing exports no file and asks for no storage
                            // permission.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bririvio.butterflieswallpapers.provider.FileAssetProvider/" + assetPath));
                            shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    // The share intent stays null when the photo array entry is empty, and then
                    // nothing is started.
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 resumes the pending wallpaper request; code 1 and any other code go to the base
        // class.
        switch (requestCode) {
            case 1: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
            case 2: {
                // An empty result array, as when the request is cancelled, counts as denied, and
                // then nothing happens.
                boolean PermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
                if(PermissionGranted) {
                    setWallpaperFromAsset(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
