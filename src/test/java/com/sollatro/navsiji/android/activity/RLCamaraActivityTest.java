/*
 * Robolectric tests of RLCamaraActivity's batch photo upload. A subclass records the progress and
 * failure callbacks. Each image item is a file in the activity's files dir, and uploadImage(0)
 * sends the items in list order through the bound upload service to the fake server. The tests
 * check the url kept on each item, the bytes the server holds under that url, the order of
 * progress values, and that a missing file stops the batch.
 */
package com.sollatro.navsiji.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollatro.lib.TransferFixture;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.server.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RLCamaraActivityTest {

    /** A screen of a library caller: it only reports what the base tells it. */
    public static class PhotoUploadActivity extends RLCamaraActivity {
        /**
         * Every percent passed in, in call order. The tests look for 49, 99 and 100 in it.
         */
        final List<Integer> progress = new ArrayList<Integer>();
        boolean failed;

        @Override
        protected void onUploadFailed() {
            failed = true;
        }

        @Override
        protected void updateUploadProgress(int percent) {
            progress.add(percent);
        }
    }

    private FakeServer server;
    private PhotoUploadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = ServerFixture.start();
        TransferFixture.bindUploadService();
        activity = Robolectric.buildActivity(PhotoUploadActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ImageItem item(String name, int size) throws Exception {
        ImageItem item = new ImageItem();
        item.name = name;
        item.path = new File(activity.getFilesDir(), name).getPath();
        // A size of 0 writes no file, which gives an item whose file does not exist.
        if (size > 0) {
            TransferFixture.bytes(size, item.path);
        }
        // Items are appended, so the order of the item() calls is the upload order.
        activity.imageItems.add(item);
        return item;
    }

    @Test
    public void uploadsItsImagesOneAfterAnotherAndRecordsEachUrl() throws Exception {
        ImageItem first = item("a.jpg", 250000);
        ImageItem second = item("b.jpg", 40000);
        // Index 0 starts the batch at the first item. The wait ends on 100, the end of the whole
        // batch.
        activity.uploadImage(0);
        ServerFixture.waitFor(() -> activity.progress.contains(100));

        assertFalse(activity.failed);
        // The url the server returned is kept on the item and is also the key of the item's bytes
        // on the server.
        assertTrue(first.url.startsWith("uploads/") && first.url.endsWith("a.jpg"));
        assertArrayEquals(TransferFixture.bytes(250000, null), server.uploads().get(first.url));
        assertArrayEquals(TransferFixture.bytes(40000, null), server.uploads().get(second.url));
        // item 1 of 2 runs from 0 to 49, item 2 from 50 to 99, the end of the batch is 100
        List<Integer> p = activity.progress;
        // With two items, 49 ends the first item's half and 99 ends the second's.
        assertTrue(p.toString(), p.get(0) < 50 && p.contains(49) && p.contains(99));
        // Each value must be at least the one before it, so progress never goes back when the next
        // item starts.
        for (int i = 1; i < p.size(); i++) {
            assertTrue(p.toString(), p.get(i) >= p.get(i - 1));
        }
    }

    @Test
    public void aPictureThatCannotBeSentStopsTheBatch() throws Exception {
        item("missing.jpg", 0);
        item("b.jpg", 40000);
        activity.uploadImage(0);
        ServerFixture.waitFor(() -> activity.failed);
        // The missing file gets no url. The second item is not sent either, and no progress is
        // reported at all.
        assertEquals(null, activity.imageItems.get(0).url);
        assertTrue(server.uploads().isEmpty());
        assertTrue(activity.progress.isEmpty());
    }

    @Test
    public void aPictureWithSpacesAndChineseInItsNameIsSent() throws Exception {
        // A name containing a space and non-ASCII characters must reach the stored url unchanged.
        ImageItem photo = item("到货 照片.jpg", 40000);
        activity.uploadImage(0);
        // Waits on either outcome, so a failure ends the wait at once and the assert below reports
        // it.
        ServerFixture.waitFor(() -> activity.progress.contains(100) || activity.failed);

        assertFalse(activity.failed);
        assertTrue(photo.url, photo.url.startsWith("uploads/") && photo.url.endsWith("到货 照片.jpg"));
        assertArrayEquals(TransferFixture.bytes(40000, null), server.uploads().get(photo.url));
    }
}
