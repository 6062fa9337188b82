/*
 * Checks against the shared ImageCache that two callbacks for one path both receive the decode,
 * but only the view whose tag still names that path takes the image. It also checks that the image
 * is afterwards served straight from the cache.
 */
package com.bririvio.butterflieswallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    @Test
    public void loadedImageGoesOnlyToAViewStillWaitingForItAndIsThenCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(context);
        // The path must be uncached when the test starts, since a cache hit would return a
        // drawable instead of null.
        String path = "Gallery224071/gallery_0/photo_3.jpg"; // loaded by no other test
        ImageView recycled = new ImageView(context);
        recycled.setTag("Gallery224071/gallery_0/photo_1.jpg"); // now waits for another photo
        ImageView waiting = new ImageView(context);
        waiting.setTag(path);

        // Both calls miss, so each returns null and queues its own decode.
        assertNull(cache.loadImage(path, new ImageLoadCallback(recycled, path)));
        assertNull(cache.loadImage(path, new ImageLoadCallback(waiting, path)));
        // The recycled view's decode was queued first and its delivery posted first, so its
        // outcome is final once the waiting view has a drawable.
        GalleryTest.awaitImage(waiting);
        assertNull(recycled.getDrawable());
        assertEquals("Gallery224071/gallery_0/photo_1.jpg", recycled.getTag());
        assertNull(waiting.getTag());
        // A null callback is acceptable here because a cache hit returns before the callback is
        // used.
        assertSame(waiting.getDrawable(), cache.loadImage(path, null));
    }
}
