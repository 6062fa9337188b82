/*
 * Shows the gallery's photo assets as a grid of square thumbnails. A tap opens a detail activity,
 * looked up by class name, at the tapped index. A long press offers "set as wallpaper" and "share"
 * in a context menu. Setting a wallpaper first needs storage permission, with selectedPosition
 * holding the chosen item while the request is pending. It then either streams the asset straight
 * into WallpaperManager or copies it to the Pictures folder, registers it in MediaStore and opens
 * an ATTACH_DATA chooser. A receiver registered in onCreate and removed in onDestroy shows a
 * success toast when a wallpaper change arrives while wallpaperPending is set.
 */
package com.bririvio.butterflieswallpapers;

import android.Manifest;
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
import android.support.v4.content.ContextCompat;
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

public class Gallery224073 extends AndromoActivity implements ItemClickListener {

    /**
     * Listens for ACTION_WALLPAPER_CHANGED once onCreate registers it. As an inner class it reads
     * and clears the outer activity's wallpaperPending flag.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only the direct WallpaperManager paths in setAsWallpaper and setPictureAs set this
            // flag. A change made through the chooser, or by another app, shows no toast here.
            // Clearing the flag makes the toast appear once per request.
            if (Gallery224073.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery224073.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Binds the names in the photo_index_files array to grid cells, each showing one thumbnail
     * loaded through the shared ImageCache.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        
        /**
         * Holds one grid cell. It forwards taps to the activity and builds the long-press menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private ItemClickListener clickListener = null;
            ImageView thumbnail = null;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The context-menu listener is attached only when at least one menu action is
                // enabled. With both flags off, a long press shows no menu.
                if (Gallery224073.canSetWallpaper || Gallery224073.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels, so the cells of one grid row
                    // fill the screen width computed in onCreate.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener != null) {
                    // This can be RecyclerView.NO_POSITION (-1) while the adapter is updating. The
                    // value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery224073.canSetWallpaper) {
                    // The group id picks the action in onContextItemSelected (1 for wallpaper, 3
                    // for share). The item id carries the adapter position, which is how the
                    // position reaches the activity.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery224073.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        /**
         * Names of the index thumbnails. The activity's getPhotoPath reads a different array,
         * photo_files, at the same position. Both arrays must line up entry by entry, and
         * photo_files must be at least as long.
         */
        int photoFilesResId = R.array.Gallery224073_photo_index_files;
        private ItemClickListener clickListener;
        String[] photoFiles;
        Resources resources;

        private int thumbnailSize;

        public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            this.resources = context.getResources();
            // Read once here, so getItemCount stays fixed for the adapter's lifetime.
            this.photoFiles = this.resources.getStringArray(this.photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                // Asset path relative to the assets root, e.g. entry "b1.jpg" becomes
                // "Gallery224073/gallery_1/b1.jpg". The same prefix is used in getPhotoPath.
                String photoFile = "Gallery224073/gallery_1/" + this.photoFiles[position];
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(holder.thumbnail, photoFile);
                // The view is tagged with its path before the load starts. The ImageLoadCallback
                // gets the same view and path for a result that arrives later.
                holder.thumbnail.setTag(photoFile);
                BitmapDrawable bitmapDrawable = this.imageLoader.loadImage(photoFile, imageLoadCallback);
                // A non-null result is shown at once and the tag is cleared. A null result leaves
                // the view to the callback.
                if (bitmapDrawable != null) {
                    holder.thumbnail.setImageDrawable(bitmapDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates against the parent without attaching it, as RecyclerView requires.
            // attachToRoot=false lets RecyclerView add the view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, this.thumbnailSize, this.clickListener);
        }
    }

    /**
     * Computed once when the class loads and shared by all instances. It gates the wallpaper menu
     * entry, the context-menu listener and both wallpaper methods.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperUnsupported();
    /**
     * Never reassigned in this class, so the share entry is always offered.
     */
    private static boolean canShare = true;
    /**
     * Static, so one interstitial helper is shared by every instance of this screen.
     */
    private static AndromoActivity.InterstitialHelper adController = new AndromoActivity.InterstitialHelper();
    Gallery224073.PhotoIndexAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 when a wallpaper permission request starts. The rationale dialog's listener reads
     * it later as the request code, and onRequestPermissionsResult matches on that code.
     */
    int permissionRequestCode;

    /**
     * The item chosen from the context menu. It is stored before the permission check so
     * onRequestPermissionsResult can resume with it after the system dialog.
     */
    private int selectedPosition;
    /**
     * -1 means not yet resolved. onCreate resolves it once.
     */
    int themeId = -1;
    private int selectedIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Both are computed in onCreate from the display size. They stay 0 until then.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing. 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    /**
     * Copies a gallery asset into the shared Pictures folder so other apps can open it. Returns
     * the file URI of the copy, or null when the photo path is empty or the copy fails.
     */
    private Uri copyAssetToPictures(int position, boolean forWallpaper) {
        // An empty result here means the photo_files entry is blank, and no file is written.
        String photoPath = getPhotoPath(position);
        Uri uri = null;
        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                File parent;
                File file;
                String lastPathSegment = photoUri.getLastPathSegment();
                // The extension includes its dot. For "b12.jpg" lastIndexOf(".") is 3, which gives
                // ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                // With forWallpaper the base name becomes "wallpaper" and the extension is kept,
                // e.g. "b12.jpg" becomes "wallpaper.jpg".
                if (forWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image";
                    extension = ".jpg";
                }
                // API 8 added getExternalStoragePublicDirectory. Older releases build the same
                // Pictures path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    parent = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mariposas wallpapers");
                } else {
                    parent = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Mariposas wallpapers");
                }
                // mkdirs also creates any missing parent folders. Its boolean result is not
                // checked; a failure shows up later as an IOException from the copy.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                uri = null;
                file = null;
                String absolutePath = parent.getAbsolutePath();
                if (absolutePath != null) {
                    String uniqueFileUri = uniqueFileUri(absolutePath, lastPathSegment, extension);
                    if (uniqueFileUri != null) {
                        uri = Uri.parse(uniqueFileUri);
                        if (uri != null) {
                            file = new File(uri.getPath());
                        }
                    }
                }
                if (file != null) {
                    try {
                        // openFd gives a descriptor over the asset. An IOException while opening
                        // or copying makes the method return null, and setPictureAs then shows the
                        // failure toast.
                        Gallery224073.copyStream(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file, so gallery apps and
                        // MediaStore queries can find it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        return uri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return uri;
            }
        }
        return null;
    }

    private static Uri getMediaStoreUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        // Looks up an existing MediaStore row whose DATA column equals the file's absolute path.
        // The selection argument is bound through "?", so the path needs no escaping.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        try {
            if (query != null && query.moveToFirst()) {
                // A found row gives a content URI, e.g. id 57 becomes EXTERNAL_CONTENT_URI +
                // "/57".
                int id = query.getInt(query.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (!file.exists()) {
                return null;
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } finally {
            // The cursor is closed on every exit, including the early returns above.
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Tries base+extension first, then appends 1, 2, 3 and so on until no file of that name
     * exists. E.g. with "wallpaper.jpg" and "wallpaper1.jpg" present it picks "wallpaper2.jpg".
     * The check and the later write are separate steps.
     */
    private static String uniqueFileUri(String directory, String baseFilename, String extension) {
        String filename = baseFilename + extension;
        File file = new File(directory, filename);
        int counter = 0;
        while (file.exists()) {
            counter++;
            filename = baseFilename + counter + extension;
            file = new File(directory, filename);
        }
        return "file://" + directory + File.separator + filename;
    }

    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            // Copies in 8 KB chunks until read returns -1 at end of stream. Each write passes the
            // count actually read, so a short final chunk is written exactly.
            byte[] buffer = new byte[8192];
            bufferedInputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = bufferedInputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                bufferedOutputStream.write(buffer, 0, read);
            }
        } catch (Throwable th) {
            if (th instanceof IOException) {
                th.printStackTrace();
            }
            // On any failure both streams are closed before the original exception is rethrown. An
            // IOException raised by the close itself replaces it.
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e22) {
                e22.printStackTrace();
                throw e22;
            }
            throw th;
        }
        // Closing the buffered output stream flushes the last partly filled buffer into the file.
        // Without this close the copy could be left short. The input is closed first.
        try {
            bufferedInputStream.close();
            bufferedOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private String getPhotoPath(int position) {
        // The position comes from the grid adapter, which reads a different array. It must be a
        // valid index here too, or the array access throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery224073_photo_files);
        // A blank entry maps to "". Every caller checks for it before using the path.
        if (!"".equals(photoFiles[position])) {
            return "Gallery224073/gallery_1/" + photoFiles[position];
        }
        return "";
    }

    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            // Below API 9, unless WallpaperHelper requires a chooser, the asset is written straight
            // to WallpaperManager. Otherwise the user picks a handler through setPictureAs.
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.requiresChooser()) {
                String photoFile = getPhotoPath(position);
                if (photoFile != "") {
                    try {
                        // The flag is raised before setStream, so the WALLPAPER_CHANGED broadcast
                        // that follows finds it set and shows the toast. It is lowered again when
                        // the stream fails.
                        this.wallpaperPending = true;
                        // try-with-resources closes the asset stream after setStream, whether it
                        // succeeded or threw.
                        try (InputStream stream = getResources().getAssets().open(photoFile)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoFile);
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setPictureAs(position);
            }
        }
    }

    private void setPictureAs(int position) {
        if (canSetWallpaper) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                Intent intent;
                // canSetWallpaper is always true at this point, so the copy is named "wallpaper"
                // plus the asset's extension, with a number added when that name is taken.
                Uri fileUri = copyAssetToPictures(position, canSetWallpaper);
                if (fileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                Uri mediaStoreUri = getMediaStoreUri(this, new File(fileUri.getPath()));
                if (mediaStoreUri != null) {
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaStoreUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app access the URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The chooser wraps the intent so the user picks the app that handles it.
                    // NEW_TASK is added to the chooser intent itself.
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Analytics.trackEvent("Photo", "Set picture as", photoPath);
                    try {
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperHelper.hasWallpaperFallback()) {
                            WallpaperHelper.showWallpaperFallback(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        this.wallpaperPending = true;
                                        try (InputStream open = getResources().getAssets().open(photoPath)) {
                                            WallpaperManager.getInstance(this).setStream(open);
                                        }
                                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                    } catch (IOException e2) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int photoIndex) {
        try {
            // The detail screen is looked up by name at run time. If that class cannot be found,
            // the tap does nothing.
            Class cls = Class.forName("com.bririvio.butterflieswallpapers.Gallery224073_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail screen rather than stacking another.
            // index_position tells it which photo to show.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("index_position", photoIndex);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isRootActivity() {
        // Marks this screen as not the app's root, for the base activity's navigation handling.
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // Returns the activity class list kept in resources rather than in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery224073_activity_title);
    }

    @Override
    protected final boolean showInterstitial() {
        // Delegates to the shared helper. Its boolean result is returned as is.
        return adController.show(this, "none" );
    }

    @Override
    protected final void loadContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Loads the banner into this screen's contentAdLayout after the superclass's own ad
        // loading.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent intent = null;
        // The item id is the adapter position that PhotoViewHolder gave to menu.add.
        int position = menuItem.getItemId();
        // The holder records NO_POSITION when its position is unknown. Such items go to the
        // superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // The request code and position are stored before the permission check,
                    // because both the rationale dialog and onRequestPermissionsResult read them
                    // back later.
                    permissionRequestCode = 2;
                    this.selectedPosition = position;
                    // The copy into Pictures needs WRITE_EXTERNAL_STORAGE.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // With the permission already granted, the wallpaper is set at once and no
                        // request is made.
                        setAsWallpaper(this.selectedPosition);
                        break;
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int buttonId) {
                                // Only the positive button requests the permission.
                                if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery224073.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery224073.this.permissionRequestCode);
                                }
                            }
                        };
                        // The same listener serves both buttons, so Cancel just closes the dialog
                        // and the item stays unset.
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, rationaleListener).setNegativeButton(android.R.string.cancel, rationaleListener).create().show();
                        break;
                    } else {
                        // No rationale is due, e.g. on first request, so the system dialog is
                        // shown directly. The result comes back in onRequestPermissionsResult with
                        // code 2.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (canShare) {
                    if (canShare) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The asset is shared through a content URI served by the app's asset
                        // provider, so nothing is copied to storage first. The type is fixed to
                        // image/jpeg.
                        sendIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(position);
                        if (photoPath != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bririvio.butterflieswallpapers.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // intent stays null when the photo path is blank, so no chooser starts, yet
                    // true is still returned below.
                    if (intent != null) {
                        startActivity(intent);
                        break;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        // Groups 1, 2 and 3 all count as handled, even when nothing was started.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before the views are built and removed in onDestroy. The pair keeps this
        // receiver registered for the activity's whole lifetime.
        registerReceiver(this.wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }
        setActivityTitle(R.string.Gallery224073_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The cell size starts at a third of the shorter side, then spanCount is rounded up so
            // the cells cover the full width. E.g. 1000x1920 gives min(333, 640)=333, then
            // 1000/333=3, and 3 < 3.003 raises it to 4, so cells are 1000/4=250. At 1080x1920 the
            // result is 3 columns of 360.
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            this.spanCount = defaultDisplay.getWidth() / this.thumbnailSize;
            // Integer division rounds down. This double comparison adds a column whenever the
            // division had a remainder.
            if (((double) this.spanCount) < ((double) defaultDisplay.getWidth()) / ((double) this.thumbnailSize)) {
                this.spanCount++;
            }
            this.thumbnailSize = defaultDisplay.getWidth() / this.spanCount;
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
            // full layout pass on updates.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery224073.PhotoIndexAdapter(this, this.thumbnailSize, this);
            if (this.layoutType == 1) {
                // The 4.0f spacing decoration is added only for the grid layout.
                this.recyclerView.addItemDecoration(new SpaceItemDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The banner also loads here, apart from loadAds.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. The receiver is removed once per created
        // instance.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array means the request was interrupted. That case and a
                // denial both leave the wallpaper unset, with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the position saved in onContextItemSelected before the request
                    // was made.
                    setAsWallpaper(this.selectedPosition);
                    return;
                }
                return;
            default:
                // Request codes other than 2 belong to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
