package com.bririvio.butterflieswallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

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

/** The jobs of both galleries, run through the galleries' own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryTest {

    @Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][]{
                {Gallery224071.class, Gallery224073.class, R.array.Gallery224071_photo_index_files, "Gallery224071/gallery_0/"},
                {Gallery224073.class, Gallery224071.class, R.array.Gallery224073_photo_index_files, "Gallery224073/gallery_1/"},
        });
    }

    private final Class<? extends AndromoActivity> gallery;
    private final Class<? extends AndromoActivity> otherGallery;
    private final int thumbnailFiles;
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
        AndromoActivity activity = Robolectric.buildActivity(gallery).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View thumbnailCell(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    /** The long-press menu's item with the given title, as the thumbnail builds that menu. */
    private MenuItem contextMenuItem(Activity activity, int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        thumbnailCell(activity, position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(titleId).contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no such menu item");
    }

    private static byte[] read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return in.readAllBytes();
        }
    }

    /** Lets the image loader's thread finish and its results reach the main thread. */
    static void awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startsAndShowsThumbnailGridFromAssets() throws Exception {
        assertEquals(Gallery224071.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()).getComponent().getClassName());
        Activity activity = startGallery();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertTrue(recycler.getLayoutManager() instanceof GridLayoutManager);
        int count = activity.getResources().getStringArray(thumbnailFiles).length;
        assertEquals(count, recycler.getChildCount());
        for (int i = 0; i < count; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitImage(thumbnail);
            // The thumbnails are 120 px squares; the full photos are larger.
            assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        }
    }

    @Test
    public void menuOpensTheOtherGalleryAndUpGoesBack() {
        AndromoActivity activity = startGallery();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(2, menu.size());
        String otherLabel = activity.getString(otherGallery == Gallery224071.class
                ? R.string.Gallery224071_activity_title : R.string.Gallery224073_activity_title);
        MenuItem other = null;
        for (int i = 0; i < menu.size(); i++) {
            if (otherLabel.contentEquals(menu.getItem(i).getTitle())) {
                other = menu.getItem(i);
            }
        }
        assertTrue(activity.onOptionsItemSelected(other));
        assertEquals(otherGallery.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOpensThePhoto() throws Exception {
        Activity activity = startGallery();
        thumbnailCell(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(gallery.getName() + "_Content", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index_position", -1));

        Activity content = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        ImageView photo = (ImageView) ((ViewGroup) content.findViewById(android.R.id.content)).getChildAt(0);
        awaitImage(photo);
        assertSame(ImageCache.getInstance(content).loadImage(folder + "photo_2.jpg", null), photo.getDrawable());
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        Activity activity = startGallery();
        assertTrue(activity.onContextItemSelected(contextMenuItem(activity, 0, R.string.photo_context_menu_share)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.bririvio.butterflieswallpapers.provider.FileAssetProvider/" + folder + "photo_1.jpg",
                stream.toString());
        assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
        assertArrayEquals(read(activity.getAssets().open(folder + "photo_1.jpg")),
                read(activity.getContentResolver().openInputStream(stream)));

        // An item with no photo position goes to the base class and starts nothing.
        RoboMenuItem unbound = new RoboMenuItem(-1);
        unbound.setGroupId(3);
        assertFalse(activity.onContextItemSelected(unbound));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
