package com.sollatro.lib.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sollatro.lib.TransferFixture;
import com.sollatro.lib.upload.aidl.UploadInfo;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private FakeServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerFixture.start();
        TransferFixture.bindUploadService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadReachesTheServerInChunksAndReportsStatusAndProgress() throws Exception {
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg").getPath();
        byte[] bytes = TransferFixture.bytes(450000, path);
        final List<Intent> got = TransferFixture.collect("com.sollatro.lib.action.upload.status",
                "com.sollatro.lib.action.upload.progress");
        final UploadInfo info = new UploadInfo();
        info.setTaskId("7");
        info.setTitle("photo");
        info.setFilePath(ApiRequest.SERVER + "/upload/init");
        info.setFileName(path);
        assertTrue(UploadManager.getInstance().addUpload(info));
        ServerFixture.waitFor(() -> !got.isEmpty()
                && UploadInfo.fromBytes(got.get(got.size() - 1).getByteArrayExtra("extra_object")).getState() == 1);

        List<Float> progress = new ArrayList<Float>();
        for (Intent intent : got) {
            UploadInfo sent = UploadInfo.fromBytes(intent.getByteArrayExtra("extra_object"));
            assertEquals("7", sent.getTaskId());
            if (intent.getAction().endsWith(".progress")) {
                progress.add(sent.getProgress());
            } else if (progress.isEmpty()) {
                assertEquals(3, sent.getState()); // uploading
            }
        }
        // the file is sent in at least three chunks of at most 200 KB
        assertTrue(progress.toString(), progress.size() >= 3 && progress.get(0) < 50f);
        assertEquals(100f, progress.get(progress.size() - 1), 0f);
        UploadInfo row = new UploadInfoDao(RuntimeEnvironment.getApplication()).queryById("7");
        assertEquals(1, row.getState());
        assertArrayEquals(bytes, server.uploads().get(row.getTag()));
    }
}
