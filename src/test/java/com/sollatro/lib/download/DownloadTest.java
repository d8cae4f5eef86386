/*
 * Robolectric tests of the download pipeline against a local fake server. DownloadLauncher
 * enqueues and starts downloads by sending service intents; the test hands them to a
 * DownloadService it built itself, collects the download broadcasts and reads the rows of
 * DownloadDatabase. The statuses checked are 1 (queued), 2 (started and progress), 3 (paused or
 * failed), 4 (done), 6 (cancelled) and -100 (error). Each test seeds the server with a 300000-byte
 * big.bin, and long-download tests restart it with a 20 MB long.bin; tearDown pauses any running
 * download and waits for its thread before stopping the server.
 */
package com.sollatro.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.sollatro.lib.TransferFixture;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.server.FakeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private FakeServer server;
    private DownloadService service;
    private byte[] content;
    private List<Intent> broadcasts;

    @Before
    public void setUp() throws Exception {
        // The bytes are all ASCII letters, so new String(content, "UTF-8") keeps them byte for
        // byte in the seed.
        content = TransferFixture.bytes(300000, null);
        JSONObject seed = FakeServer.readSeed(FakeServer.DEFAULT_SEED);
        seed.getJSONObject("files").put("big.bin", new String(content, "UTF-8"));
        server = ServerFixture.start(seed);
        TransferFixture.mountStorage();
        // Built directly rather than started, so intents reach it only when the test hands them
        // over.
        service = Robolectric.buildService(DownloadService.class).create().get();
        // The receiver is registered before any download, so the first queued broadcast is caught
        // too.
        broadcasts = TransferFixture.collect("com.sollatro.lib.action.download");
    }

    @After
    public void tearDown() throws Exception {
        // a download still running ends before the server does, so it can't run on into the next test
        service.pauseCurrent();
        // Waits up to 10 s for the thread named long.bin; if there is no such thread it returns at
        // once.
        awaitThreads("long.bin");
        server.stop();
    }

    /** Enqueues and starts a download the way BackgroundService does; the service gets the launcher's intents. */
    private File download(String name) throws Exception {
        final DownloadInfo info = new DownloadInfo();
        info.setUrl(ApiRequest.SERVER + "/files/" + name);
        info.setLocalPath(DownloadLauncher.getLocalPath(info.getUrl()));
        DownloadLauncher.enqueueDownload(info);
        DownloadLauncher.startDownload(info.getId());
        // Each poll drains the pending intents into the service, then checks whether the latest
        // broadcast reports status 4.
        ServerFixture.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
            return !broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).getIntExtra("status", 0) == 4;
        });
        DownloadInfo row = new DownloadDatabase(RuntimeEnvironment.getApplication()).queryById(info.getId());
        assertEquals(4, row.getStatus());
        assertEquals(info.getLocalPath(), row.getLocalPath());
        // After a finished download no .rlf part file is left next to the file.
        assertFalse(new File(info.getLocalPath() + ".rlf").exists());
        return new File(info.getLocalPath());
    }

    /** The status of each download broadcast so far, in order. */
    private int[] statuses() {
        int[] statuses = new int[broadcasts.size()];
        for (int i = 0; i < statuses.length; i++) {
            // A broadcast without a status extra is counted as 0.
            statuses[i] = broadcasts.get(i).getIntExtra("status", 0);
        }
        return statuses;
    }

    @Test
    public void downloadLandsWholeInTheDownloadDirWithItsBroadcasts() throws Exception {
        File file = download("big.bin");
        assertEquals(StorageUtils.getInstance().getDownloadDir() + "big.bin", file.getPath());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        int[] statuses = statuses();
        // queued, started, progress on the first read and per 100 KB, done with the local path
        assertEquals(1, statuses[0]);
        // The number of progress broadcasts depends on the read sizes, so only the minimum length
        // and the status 2 at positions 1 and 4 are fixed.
        assertTrue(Arrays.toString(statuses), statuses.length >= 5 && statuses[1] == 2 && statuses[4] == 2);
        assertEquals(file.getPath(), broadcasts.get(statuses.length - 1).getStringExtra("localplayurl"));
    }

    @Test
    public void secondDownloadResumesFromItsPartFile() throws Exception {
        // a part file left by an earlier download; its bytes differ from the server's, so they show
        // that only the rest was fetched
        byte[] part = new byte[120000];
        // '#' never occurs in content, which holds only letters, so any kept part bytes are easy
        // to tell apart.
        Arrays.fill(part, (byte) '#');
        FileOutputStream out = new FileOutputStream(StorageUtils.getInstance().getDownloadDir() + "big.bin.rlf");
        out.write(part);
        out.close();
        byte[] got = Files.readAllBytes(download("big.bin").toPath());
        assertEquals(content.length, got.length);
        // The first 120000 bytes are the part file's, unchanged.
        assertArrayEquals(part, Arrays.copyOf(got, part.length));
        // The rest, from offset 120000 on, comes from the server's copy.
        assertArrayEquals(Arrays.copyOfRange(content, part.length, content.length),
                Arrays.copyOfRange(got, part.length, got.length));
    }

    /** Hands the service every intent that the launcher has sent it so far. */
    private void serve() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** The server again, now with this file. */
    private void restartWith(String name, byte[] bytes) throws Exception {
        server.stop();
        JSONObject seed = FakeServer.readSeed(FakeServer.DEFAULT_SEED);
        seed.getJSONObject("files").put(name, new String(bytes, "UTF-8"));
        server = ServerFixture.start(seed);
    }

    private static DownloadInfo info(String name) {
        DownloadInfo info = new DownloadInfo();
        info.setName(name); // the name of the task's thread
        info.setUrl(ApiRequest.SERVER + "/files/" + name);
        info.setLocalPath(DownloadLauncher.getLocalPath(info.getUrl()));
        return info;
    }

    /** Starts a download of a 20 MB file and returns its id once its first bytes are stored. */
    private String startLongDownload() throws Exception {
        // 20 MB is large enough that the download is still running when the test acts on it.
        restartWith("long.bin", TransferFixture.bytes(20000000, null));
        DownloadInfo info = info("long.bin");
        DownloadLauncher.enqueueDownload(info);
        DownloadLauncher.startDownload(info.getId());
        serve();
        DownloadDatabase dao = new DownloadDatabase(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + 10000;
        // Busy-waits up to 10 s until some bytes are recorded in the row.
        while (dao.queryById(info.getId()).getCompleteSize() == 0) {
            assertTrue(System.currentTimeMillis() < end);
        }
        return info.getId();
    }

    /** Waits for the threads of the download of that name to end. */
    private static void awaitThreads(String name) throws Exception {
        // getAllStackTraces gives the live threads at this moment; each one with that name is
        // joined for at most 10 s.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(name)) {
                thread.join(10000);
            }
        }
    }

    /** Waits for the task's thread to end, then delivers its broadcasts; the download's row. */
    private DownloadInfo afterTheTask(String id, String name) throws Exception {
        awaitThreads(name);
        // Running the looper delivers the broadcasts the task sent before its thread ended.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent : broadcasts) {
            assertTrue(intent.getIntExtra("status", 0) != -100);
        }
        // nothing asks for a retry
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        return new DownloadDatabase(RuntimeEnvironment.getApplication()).queryById(id);
    }

    @Test
    public void stopAllPausesTheRunningDownloadAndKeepsItsPart() throws Exception {
        String id = startLongDownload();
        DownloadLauncher.stopAll();
        serve();
        DownloadInfo row = afterTheTask(id, "long.bin");
        // Paused is status 3: the part file stays and no finished file is written.
        assertEquals(3, row.getStatus());
        assertEquals(3, broadcasts.get(broadcasts.size() - 1).getIntExtra("status", 0));
        assertTrue(new File(row.getLocalPath() + ".rlf").exists());
        assertFalse(new File(row.getLocalPath()).exists());
    }

    @Test
    public void cancelledDownloadStaysCancelledWithoutAnError() throws Exception {
        String id = startLongDownload();
        DownloadDatabase dao = new DownloadDatabase(RuntimeEnvironment.getApplication());
        // cancelled and started again a few times, as a user may do
        for (int i = 0; i < 4; i++) {
            service.stopDownload(id);
            DownloadInfo row = afterTheTask(id, "long.bin");
            assertEquals(6, row.getStatus());
            assertEquals(6, broadcasts.get(broadcasts.size() - 1).getIntExtra("status", 0));
            assertFalse(new File(row.getLocalPath()).exists());
            // The part size before restarting; the wait below needs the download to go beyond it,
            // so each restart resumes from the part rather than from zero.
            long size = new File(row.getLocalPath() + ".rlf").length();
            DownloadLauncher.startDownload(id);
            serve();
            long end = System.currentTimeMillis() + 10000;
            while (dao.queryById(id).getCompleteSize() <= size) {
                assertTrue(System.currentTimeMillis() < end);
            }
        }
    }

    @Test
    public void removeDownloadDeletesItsFileAndRecord() throws Exception {
        File file = download("big.bin");
        // Delivers the intents still queued after the download finished.
        serve();
        // Relies on a new DownloadInfo for the same name getting the same id as the one used for
        // the download.
        String id = info("big.bin").getId();
        DownloadLauncher.removeDownload(id);
        serve();
        assertFalse(file.exists());
        assertNull(new DownloadDatabase(RuntimeEnvironment.getApplication()).queryById(id));
    }

    @Test
    public void resumeFromAServerThatIgnoresRangeKeepsOnlyTheWholeFile() throws Exception {
        // The server now sends the whole file even when a Range is asked for.
        server.ignoreRange();
        byte[] part = new byte[120000];
        Arrays.fill(part, (byte) '#');
        FileOutputStream out = new FileOutputStream(StorageUtils.getInstance().getDownloadDir() + "big.bin.rlf");
        out.write(part);
        out.close();
        // The result must equal the server's file exactly, so the 120000 '#' bytes of the part are
        // not kept.
        assertArrayEquals(content, Files.readAllBytes(download("big.bin").toPath()));
    }

    @Test
    public void missingFileEndsTheDownloadAfterItsErrorWithNoRetry() throws Exception {
        // the server answers 404 for a file it doesn't have: a failure for good
        DownloadInfo info = info("no-such-manual.pdf");
        DownloadLauncher.enqueueDownload(info);
        DownloadLauncher.startDownload(info.getId());
        serve();
        DownloadDatabase dao = new DownloadDatabase(RuntimeEnvironment.getApplication());
        // The row reaches status 3 even though the download failed.
        ServerFixture.waitFor(() -> dao.queryById(info.getId()).getStatus() == 3);
        awaitThreads("no-such-manual.pdf");
        shadowOf(Looper.getMainLooper()).idle();
        // Queued, started, the error -100, then the final status 3.
        assertEquals("[1, 2, -100, 3]", Arrays.toString(statuses()));
        // no action 10: nothing asks for a retry
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        // Reads the error_flag and states columns straight through the content resolver.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(dao.getUri(DownloadDatabase.TABLE_NAME),
                new String[]{"error_flag", "states"}, "_id = ?", new String[]{info.getId()}, null);
        row.moveToFirst();
        assertEquals(-100, row.getInt(0));
        assertEquals(3, row.getInt(1));
        row.close();
    }
}
