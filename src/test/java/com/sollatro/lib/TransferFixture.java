package com.sollatro.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.sollatro.lib.upload.UploadManager;
import com.sollatro.lib.upload.aidl.UploadService;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StorageUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the device gives the transfer code in tests: storage, the bound upload service, broadcasts. */
public final class TransferFixture {

    /** Mounted storage with free space. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage root reports 10000 blocks in all, with 10000 free and 10000 available, so
        // space checks pass.
        ShadowStatFs.registerStats(StorageUtils.getInstance().getRootPath(), 10000, 10000, 10000);
    }

    /** A fresh UploadManager bound to a running UploadService, as the system binds it; the service. */
    public static UploadService bindUploadService() throws Exception {
        // Clears the session and the UploadManager singleton, so getInstance below builds and
        // binds a new manager.
        SessionManager.getInstance().clearSession();
        Field instance = UploadManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        UploadService service = Robolectric.buildService(UploadService.class).create().get();
        // bindService calls onServiceConnected at once, so the manager is connected by the time
        // getInstance returns.
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, UploadService.class), service.onBind(new Intent()));
        UploadManager.getInstance();
        return service;
    }

    /** Every broadcast of these actions from now on. */
    public static List<Intent> collect(String... actions) {
        final List<Intent> got = new ArrayList<Intent>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }

    /** Bytes 0..n-1 of a repeating text, as a byte array and as the file at path (null: none). */
    public static byte[] bytes(int n, String path) throws Exception {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only 'a'..'z', so the bytes survive a round trip through a UTF-8 String. Byte 1 is
            // 'h' (7). Byte 1000 is also 'h' (7001 % 26 = 7). The i / 1000 term shifts the 26-byte
            // cycle every 1000 bytes, so a chunk shows its offset.
            b[i] = (byte) ('a' + (i * 7 + i / 1000) % 26);
        }
        if (path != null) {
            FileOutputStream out = new FileOutputStream(path);
            out.write(b);
            out.close();
        }
        return b;
    }
}
