/*
 * Runs the user-facing jobs of both galleries under Robolectric, once per gallery. Each parameter
 * row gives the gallery's launcher class, the other gallery, its thumbnail file array and its
 * asset folder. Tests start the gallery, idle the main looper so the grid and the ImageCache
 * deliveries complete, then drive taps, menus and permission results. They then check the
 * resulting intents, saved files, wallpaper and toasts. awaitImage is also used by ImageCacheTest.
 */
package com.bririvio.butterflieswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of both galleries, run through the galleries' own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The name pattern labels each run by its first value, the gallery class; the second class in
     * each row is the screen that gallery's menu must open.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {Gallery224071.class, Gallery224073.class, R.array.Gallery224071_photo_index_files, "Gallery224071/gallery_0/"},
                {Gallery224073.class, Gallery224071.class, R.array.Gallery224073_photo_index_files, "Gallery224073/gallery_1/"},
        });
    }

    /**
     * The activity under test; each test starts its own instance through startGallery.
     */
    private final Class<? extends AndromoActivity> gallery;
    /**
     * The gallery whose menu entry the menu test selects and expects to be started.
     */
    private final Class<? extends AndromoActivity> otherGallery;
    /**
     * Resource id of this gallery's thumbnail file-name array; its length is the number of grid
     * cells expected.
     */
    private final int thumbnailFiles;
    /**
     * Asset folder, ending in a slash, that the paths of this gallery's full photos begin with.
     */
    private final String folder;

    public GalleryTest(Class<? extends AndromoActivity> gallery, Class<? extends AndromoActivity> otherGallery,
            int thumbnailFiles, String folder) {
        this.gallery = gallery;
        this.otherGallery = otherGallery;
        this.thumbnailFiles = thumbnailFiles;
        this.folder = folder;
    }

    /** Starts the gallery and lays out its grid. */
    private AndromoActivity startGallery() {
        // setup drives the activity through create, start, resume and visible; the idle then runs
        // work posted to the main looper, such as the grid's layout, so cells exist when
        // thumbnailCell is used.
        AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View thumbnailCell(Activity activity, int position) {
        // Treats the child index as the adapter position, which holds because the first test shows
        // every thumbnail is laid out as a child.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    private static MenuItem titled(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares by characters against any CharSequence title, styled text
            // included.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        // Fails with the missing title named, rather than with a null pointer later on.
        throw new AssertionError("no menu item " + title);
    }

    /** The long-press menu's item with the given title, as the thumbnail builds that menu. */
    private MenuItem contextMenuItem(Activity activity, int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // The cell fills the menu through its own context-menu creation, as a long press would, so
        // the items carry the ids and data the app's handler expects.
        thumbnailCell(activity, position).createContextMenu(menu);
        return titled(menu, activity.getString(titleId));
    }

    private static byte[] read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            // Reads to the end of the stream, and the try closes the stream even when reading
            // fails.
            return in.readAllBytes();
        }
    }

    /** Lets the image loader's thread finish and its results reach the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls up to 500 rounds of 10 ms, about 5 s, idling the main looper each round so the
        // posted callback can run. On timeout it returns quietly, and the caller's assertions
        // report the failure.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startsAndShowsThumbnailGridFromAssets() throws Exception {
        // The package's launch intent must resolve to the first gallery in both runs, since that
        // screen is the app's entry point.
        assertEquals(Gallery224071.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent().getClassName());
        Activity activity = startGallery();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        int count = activity.getResources().getStringArray(thumbnailFiles).length;
        // Every thumbnail must be a laid-out child, which thumbnailCell relies on for the
        // position-to-child mapping.
        assertEquals(count, recycler.getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = thumbnailCell(activity, i).findViewById(R.id.thumbnail);
            // Each thumbnail loads asynchronously, so the test waits cell by cell before reading
            // the bitmap.
            awaitImage(thumbnail);
            // The thumbnails are 120 px squares; the full photos are larger.
            assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void menuOpensTheOtherGalleryAndUpGoesBack() {
        AndromoActivity activity = startGallery();
        // A fresh menu filled directly by the activity's own onCreateOptionsMenu.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Exactly two screens resolve to menu entries.
        assertEquals(2, menu.size());
        // Entries show manifest labels, which here equal each gallery's activity-title string.
        String otherLabel = activity.getString(otherGallery == Gallery224071.class
                ? R.string.Gallery224071_activity_title : R.string.Gallery224073_activity_title);
        assertTrue(activity.onOptionsItemSelected(titled(menu, otherLabel)));
        // Selecting the entry goes through Navigator; the shadow records the started intent
        // instead of launching it.
        assertEquals(otherGallery.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Up shows on the gallery too, so isRootActivity returns false for it.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // Up only finishes the screen; it starts no other screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensThePhoto() throws Exception {
        Activity activity = startGallery();
        // Cell 1 is the second thumbnail.
        thumbnailCell(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each gallery opens its photos in a class of its own, named after it with the suffix
        // _Content.
        assertEquals(gallery.getName() + "_Content", intent.getComponent().getClassName());
        // The position travels as the index_position extra, which the content screen reads.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        // The content screen is built with the exact intent the tap started, so it sees the same
        // position.
        Activity content = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The photo view is the only child of the content frame, as loadContentView set it.
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        awaitImage(photo);
        // Position 1 is photo_2.jpg in the full-photo list. Once it is loaded, the cache must
        // return the very drawable on screen; the null callback is never touched on a cache hit.
        assertSame(ImageCache.getInstance(content).loadImage(folder + "photo_2.jpg", null), photo.getDrawable());
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        Activity activity = startGallery();
        // Cell 0 is the first photo, photo_1.jpg.
        assertTrue(activity.onContextItemSelected(contextMenuItem(activity, 0, R.string.photo_context_menu_share)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing wraps a SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path, which
        // FileAssetProvider opens after dropping the leading slash.
        assertEquals("content://com.bririvio.butterflieswallpapers.provider.FileAssetProvider/" + folder + "photo_1.jpg",
                stream.toString());
        // Type and bytes are read back through the content resolver, so FileAssetProvider itself
        // must serve them, byte for byte equal to the asset.
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        assertArrayEquals(read(activity.getAssets().open(folder + "photo_1.jpg")),
                read(activity.getContentResolver().openInputStream(stream)));

        // An item with no photo position goes to the base class and starts nothing.
        RoboMenuItem unbound = new RoboMenuItem(-1);
        unbound.setGroupId(3);
        assertFalse(activity.onContextItemSelected(unbound));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The storage write permission that saving a wallpaper depends on.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Where a saved wallpaper is expected: a folder inside the public Pictures directory.
     */
    private File savedPhoto(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Mariposas wallpapers/" + name);
    }

    /**
     * After saving, the photo is offered through a chooser around an ATTACH_DATA intent whose data
     * is a MediaStore image URI.
     */
    private void assertSetAsChooserStarted(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    }

    @Test
    public void wallpaperWithPermissionSavesThePhotoAndOffersIt() throws Exception {
        // Granted before the start, so the wallpaper item saves at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity activity = startGallery();
        byte[] photo = read(activity.getAssets().open(folder + "photo_1.jpg"));
        assertTrue(activity.onContextItemSelected(contextMenuItem(activity, 0, R.string.photo_context_menu_wallpaper)));
        // The saved file holds the asset's bytes unchanged.
        assertArrayEquals(photo, read(new FileInputStream(savedPhoto("wallpaper.jpg"))));
        assertSetAsChooserStarted(activity);

        // A second save does not overwrite wallpaper.jpg but gets the next name, wallpaper1.jpg.
        activity.onContextItemSelected(contextMenuItem(activity, 0, R.string.photo_context_menu_wallpaper));
        assertArrayEquals(photo, read(new FileInputStream(savedPhoto("wallpaper1.jpg"))));
        assertSetAsChooserStarted(activity);
    }

    @Test
    public void wallpaperWithoutPermissionAsksFirst() {
        Activity activity = startGallery();
        MenuItem wallpaper = contextMenuItem(activity, 0, R.string.photo_context_menu_wallpaper);
        activity.onContextItemSelected(wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code is 2; the result calls below must pass the same code to reach the
        // wallpaper step.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // Neither a denial nor an empty result, as sent for an interrupted request, may start
        // anything or save the photo.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(savedPhoto("wallpaper.jpg").exists());

        // A grant runs the wallpaper step that the request was held for.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(savedPhoto("wallpaper.jpg").exists());
        assertSetAsChooserStarted(activity);

        // Where a rationale is due, the dialog's positive button asks.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // A new gallery instance, so the rationale setting is in force for its first request.
        Activity again = startGallery();
        again.onContextItemSelected(contextMenuItem(again, 0, R.string.photo_context_menu_wallpaper));
        // While a rationale is due, no request goes out until the dialog is answered.
        assertNull(shadowOf(again).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so any work the click posted has run before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperIsWrittenDirectlyWhenNoAppTakesIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes startActivity fail for intents that no installed activity
        // resolves, so the chooser cannot be used and the wallpaper must be written directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity activity = startGallery();
        activity.onContextItemSelected(contextMenuItem(activity, 1, R.string.photo_context_menu_wallpaper));
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // Cell 1 is photo_2.jpg, which must reach the system wallpaper at 480 px wide.
        assertEquals(480, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second change broadcast must show no new toast: the count stays at 1.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
