/*
 * Robolectric tests of the upload library against the fake server. setUp starts the server and
 * binds the upload service before every test. Each test queues tasks through UploadManager or its
 * remote IUploadService, then waits on broadcast intents or UploadInfoDao rows until a task
 * reaches the state under test. Status and progress arrive as intents whose extra_object bytes
 * decode to an UploadInfo, so the tests check both what was broadcast and what the server stored.
 * tearDown joins any thread still running UploadTask code before it stops the server.
 */
package com.sollatro.lib.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollatro.lib.TransferFixture;
import com.sollatro.lib.upload.aidl.IUploadService;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.upload.aidl.UploadService;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.server.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Holds what the clients sent: uploads() maps the key the app got back (here the row's target
     * id) to the stored bytes, which the tests compare with the generated file.
     */
    private FakeServer server;
    /**
     * Also used as a monitor in the auto-start test, where entering it waits for any thread
     * holding it to let go.
     */
    private UploadService uploads;

    @Before
    public void setUp() throws Exception {
        server = ServerFixture.start();
        uploads = TransferFixture.bindUploadService();
    }

    @After
    public void tearDown() throws Exception {
        // an upload still running (a cancelled one finishes its requests) ends before the server
        // does, so it can't run on into the next test
        awaitUploadThreads();
        server.stop();
    }

    /**
     * Scans a snapshot of all live threads and joins each one that has any UploadTask frame on its
     * stack, for at most 10 s per thread. The break stops a thread from being joined once per
     * matching frame. A thread that ends after the snapshot makes join return at once, and a
     * thread still running after 10 s is left running.
     */
    private static void awaitUploadThreads() throws Exception {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(UploadTask.class.getName())) {
                    thread.getKey().join(10000);
                    break;
                }
            }
        }
    }

    @Test
    public void uploadReachesTheServerInChunksAndReportsStatusAndProgress() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg").getPath();
        // 450000 bytes gives three chunks of at most 200 KB. The tests rely on bytes(n, null)
        // producing the same content without writing a file.
        byte[] bytes = TransferFixture.bytes(450000, path);
        // Collects every broadcast of the two actions in arrival order.
        final List<Intent> got = TransferFixture.collect("com.sollatro.lib.action.upload.status",
                "com.sollatro.lib.action.upload.progress");
        final UploadInfo info = new UploadInfo();
        info.setTaskId("7");
        info.setTitle("photo");
        info.setInitUrl(ApiRequest.SERVER + "/upload/init");
        info.setLocalPath(path);
        assertTrue(UploadManager.getInstance().addUpload(info));
        // The wait ends only when the latest intent reports state 1, so it relies on that being
        // the last broadcast of the task. The stored row is then checked for the same state.
        ServerFixture.waitFor(() -> !got.isEmpty()
                && UploadInfo.fromBytes(got.get(got.size() - 1).getByteArrayExtra("extra_object")).getState() == 1);

        List<Float> progress = new ArrayList<Float>();
        for (Intent intent : got) {
            UploadInfo sent = UploadInfo.fromBytes(intent.getByteArrayExtra("extra_object"));
            assertEquals("7", sent.getTaskId());
            // Intents are split by action suffix. A status intent seen before any progress intent
            // must report state 3.
            if (intent.getAction().endsWith(".progress")) {
                progress.add(sent.getProgress());
            } else if (progress.isEmpty()) {
                assertEquals(3, sent.getState()); // uploading
            }
        }
        // the file is sent in at least three chunks of at most 200 KB
        assertTrue(progress.toString(), progress.size() >= 3 && progress.get(0) < 50f);
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        // The DAO row is keyed by task id and carries the target id the server returned, which is
        // the key of the bytes on the server.
        UploadInfo row = new UploadInfoDao(RuntimeEnvironment.getApplication()).queryById("7");
        assertEquals(1, row.getState());
        assertArrayEquals(bytes, server.uploads().get(row.getTargetId()));
    }

    /** A task of a new file of n bytes, as a caller fills it in. */
    private static UploadInfo task(String id, int n) throws Exception {
        // The file name comes from the id, so two tasks in one test don't write over each other's
        // file.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".jpg").getPath();
        TransferFixture.bytes(n, path);
        UploadInfo info = new UploadInfo();
        info.setTaskId(id);
        info.setTitle(id);
        info.setInitUrl(ApiRequest.SERVER + "/upload/init");
        info.setLocalPath(path);
        return info;
    }

    @Test
    public void withAutoStartOffAQueuedUploadWaitsUntilItIsStarted() throws Exception {
        final List<Intent> got = TransferFixture.collect("com.sollatro.lib.action.upload.status");
        // Uses the service's binder interface directly so the test can turn off auto start and
        // start tasks by id.
        IUploadService remote = UploadManager.getInstance().service;
        // With auto start off, the end of task 1 must not start task 2. The asserts after the wait
        // check this.
        remote.setAutoStart(false);
        remote.addTask(task("1", 40000));
        remote.addTask(task("2", 40000));
        remote.startTask("1");
        // All status intents are scanned, because another broadcast may come after task 1's end.
        ServerFixture.waitFor(() -> {
            for (Intent intent : got) {
                UploadInfo sent = UploadInfo.fromBytes(intent.getByteArrayExtra("extra_object"));
                if (sent.getTaskId().equals("1") && sent.getState() == 1) {
                    return true;
                }
            }
            return false;
        });
        // The empty block is a barrier: the test goes on only once no other thread holds the
        // uploads monitor.
        synchronized (uploads) {
            // the service is through with the end of task 1
        }
        UploadInfoDao dao = new UploadInfoDao(RuntimeEnvironment.getApplication());
        assertFalse(remote.isUploading());
        // Task 2 must still be in state 0 until it is started by hand.
        assertEquals(0, dao.queryById("2").getState());
        remote.startTask("2");
        // Polls the DAO row while the main looper runs, until task 2 reaches state 1.
        ServerFixture.waitFor(() -> dao.queryById("2").getState() == 1);
        assertArrayEquals(TransferFixture.bytes(40000, null), server.uploads().get(dao.queryById("2").getTargetId()));
    }

    @Test
    public void stopCurrentStopsOnlyTheRunningUploadAndAFailureAfterTheStopIsNoError() throws Exception {
        IUploadService remote = UploadManager.getInstance().service;
        // task 1's init request goes to a socket that fails it once the upload is stopped
        ServerSocket init = new ServerSocket(0);
        UploadInfo first = task("1", 450000);
        // Only the port changes. The host is taken from the fake server's URL.
        first.setInitUrl("http://" + new URL(ApiRequest.SERVER).getHost() + ":" + init.getLocalPort() + "/upload/init");
        remote.addTask(first);
        remote.addTask(task("2", 40000));
        remote.startTask("1");
        // accept blocks until task 1 has opened its init connection, so stopCurrent runs while
        // that request is pending.
        Socket request = init.accept();
        remote.stopCurrent();
        assertFalse(remote.isUploading());
        // Closing the accepted socket makes the pending request fail after the stop. The asserts
        // below require that failure to leave the task cancelled, not failed.
        request.close();
        init.close();
        // Lets the upload thread finish handling that failure before the rows are read.
        awaitUploadThreads();
        UploadInfoDao dao = new UploadInfoDao(RuntimeEnvironment.getApplication());
        assertEquals(5, dao.queryById("1").getState());   // cancelled, not failed
        assertEquals(0, dao.queryById("2").getState());   // and nothing started the next
    }

    @Test
    public void removeUploadDropsTheTask() throws Exception {
        UploadManager.getInstance().service.addTask(task("1", 40000));
        UploadManager.getInstance().removeUpload("1");
        assertFalse(UploadManager.getInstance().service.isUploading());
        // Removing a task that never started deletes its row, so queryById finds nothing.
        assertNull(new UploadInfoDao(RuntimeEnvironment.getApplication()).queryById("1"));
    }
}
