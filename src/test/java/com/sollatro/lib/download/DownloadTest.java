package com.sollatro.lib.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        content = TransferFixture.bytes(300000, null);
        JSONObject seed = FakeServer.readSeed(FakeServer.DEFAULT_SEED);
        seed.getJSONObject("files").put("big.bin", new String(content, "UTF-8"));
        server = ServerFixture.start(seed);
        TransferFixture.mountStorage();
        service = Robolectric.buildService(DownloadService.class).create().get();
        broadcasts = TransferFixture.collect("com.sollatro.lib.action.download");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Enqueues and starts a download the way BackgroundService does; the service gets the launcher's intents. */
    private File download(String name) throws Exception {
        final DownloadInfo info = new DownloadInfo();
        info.setUrl(ApiRequest.SERVER + "/files/" + name);
        info.setCoverUrl(DownloadLauncher.getLocalPath(info.getUrl()));
        DownloadLauncher.startDownload(info);
        DownloadLauncher.startDownload(info.getId());
        ServerFixture.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                service.onStartCommand(intent, 0, 1);
            }
            return !broadcasts.isEmpty() && broadcasts.get(broadcasts.size() - 1).getIntExtra("status", 0) == 4;
        });
        DownloadInfo row = new DownloadDatabase(RuntimeEnvironment.getApplication()).queryById(info.getId());
        assertEquals(4, row.getStatus());
        assertEquals(info.getCoverUrl(), row.getCoverUrl());
        assertFalse(new File(info.getCoverUrl() + ".rlf").exists());
        return new File(info.getCoverUrl());
    }

    @Test
    public void downloadLandsWholeInTheDownloadDirWithItsBroadcasts() throws Exception {
        File file = download("big.bin");
        assertEquals(StorageUtils.getInstance().getDownloadDir() + "big.bin", file.getPath());
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        int[] statuses = new int[broadcasts.size()];
        for (int i = 0; i < statuses.length; i++) {
            statuses[i] = broadcasts.get(i).getIntExtra("status", 0);
        }
        // queued, started, progress on the first read and per 100 KB, done with the local path
        assertEquals(1, statuses[0]);
        assertTrue(Arrays.toString(statuses), statuses.length >= 5 && statuses[1] == 2 && statuses[4] == 2);
        assertEquals(file.getPath(), broadcasts.get(statuses.length - 1).getStringExtra("localplayurl"));
    }

    @Test
    public void secondDownloadResumesFromItsPartFile() throws Exception {
        // a part file left by an earlier download; its bytes differ from the server's, so they show
        // that only the rest was fetched
        byte[] part = new byte[120000];
        Arrays.fill(part, (byte) '#');
        FileOutputStream out = new FileOutputStream(StorageUtils.getInstance().getDownloadDir() + "big.bin.rlf");
        out.write(part);
        out.close();
        byte[] got = Files.readAllBytes(download("big.bin").toPath());
        assertEquals(content.length, got.length);
        assertArrayEquals(part, Arrays.copyOf(got, part.length));
        assertArrayEquals(Arrays.copyOfRange(content, part.length, content.length),
                Arrays.copyOfRange(got, part.length, got.length));
    }
}
