package com.sollatro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.dialog.LoadingDialog;
import com.sollatro.lib.image.ImageSwitcherActivity;
import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.res.ResourceIds;
import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.lib.widget.pickview.PickItem;
import com.sollatro.lib.widget.pickview.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void applicationStartsImageLoaderAndNetworkState() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(com.sollatro.lib.net.NetworkState.isConnected());
    }

    @Test
    public void confirmAndLoadingDialogs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        ConfirmDialog dialog = new ConfirmDialog(activity, "内容");
        dialog.setButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            public boolean onButtonClick(ConfirmDialog dialog, int which) {
                clicks.add(which);
                return false;
            }
        });
        dialog.show();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(ResourceIds.id.dialog_title)).getText().toString());
        dialog.findViewById(ResourceIds.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(ResourceIds.id.dialog_cancel).performClick();
        assertEquals("[1, 0]", clicks.toString());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
    }

    @Test
    public void toastShowsTextWithAndWithoutIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.show(activity, "保存成功", R.drawable.succeed);
        Toast withIcon = ShadowToast.getLatestToast();
        assertEquals("保存成功", ((TextView) withIcon.getView().findViewById(R.id.toastText)).getText().toString());
        assertEquals(View.VISIBLE, withIcon.getView().findViewById(R.id.toastIcon).getVisibility());
        assertEquals(Gravity.CENTER, withIcon.getGravity());

        ToastUtils.show(activity, "请求失败");
        Toast plain = ShadowToast.getLatestToast();
        assertNotEquals(withIcon, plain);
        assertEquals(View.GONE, plain.getView().findViewById(R.id.toastIcon).getVisibility());
        assertTrue(ShadowToast.showedCustomToast("请求失败", R.id.toastText));
    }

    @Test
    public void sessionSurvivesRestartUntilLogout() throws Exception {
        SessionManager.getInstance().setMobile("13800000001");
        SessionManager.getInstance().setToken("t-1");
        SessionManager.getInstance().save();
        SessionManager.getInstance().setAccount("13800000001,consignee");
        restartSession();
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("t-1", session.getToken());
        assertEquals("13800000001", session.getPushAlias());
        assertEquals("consignee", session.getPushTags());
        assertEquals("13800000001", session.getUserId());

        ((BaseApplication) RuntimeEnvironment.getApplication()).initPushWithUser();
        assertEquals("13800000001", JPushInterface.getAlias());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.exitApp(activity);
        assertTrue(activity.isFinishing());
        assertEquals("", JPushInterface.getAlias());
        restartSession();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("", SessionManager.getInstance().getUserId());
    }

    private static void restartSession() throws Exception {
        Field field = SessionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressImageScalesAndRotatesLargePhotosOnly() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg");
        Bitmap noise = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[2000 * 1500];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = random.nextInt();
        }
        noise.setPixels(pixels, 0, 2000, 0, 0, 2000, 1500);
        FileOutputStream out = new FileOutputStream(big);
        noise.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        ExifInterface exif = new ExifInterface(big.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertTrue(big.length() > 300 * 1024);

        String result = ImageUtils.compressImage(big.getPath(), 80);
        assertTrue(result, result.startsWith(StorageUtils.getInstance().getCachePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result, options);
        // 2000x1500 is scaled to 1280 high, then turned a quarter: 1280 wide, about 1707 high
        assertEquals(1280, options.outWidth);
        assertEquals(1707, options.outHeight, 1);
        assertTrue(new File(result).length() < big.length());

        File small = new File(RuntimeEnvironment.getApplication().getFilesDir(), "small.png");
        out = new FileOutputStream(small);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertEquals(small.getPath(), ImageUtils.compressImage(small.getPath(), 80));
    }

    @Test
    public void imagePickerListsFoldersAndReturnsTheChosenPath() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg"});
        rows.addRow(new Object[] {"/sdcard/Pictures/b.jpg"});
        rows.addRow(new Object[] {"/sdcard/DCIM/Camera/c.jpg"});
        ContentProvider media = new MediaStoreProvider(rows);
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

        ActivityController<ImageSwitcherActivity> controller = Robolectric.buildActivity(ImageSwitcherActivity.class).setup();
        final ImageSwitcherActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(ResourceIds.id.image_grid);
        com.sollatro.navsiji.android.ServerFixture.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        TextView folderButton = (TextView) activity.findViewById(ResourceIds.id.folder_button);
        assertEquals("全部", folderButton.getText().toString());

        folderButton.performClick();
        Field popupField = ImageSwitcherActivity.class.getDeclaredField("folderPopup");
        popupField.setAccessible(true);
        ListView folders = (ListView) ((android.widget.PopupWindow) popupField.get(activity)).getContentView();
        View cameraRow = null;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            View row = folders.getAdapter().getView(i, null, folders);
            if ("Camera".equals(((TextView) row.findViewById(ResourceIds.id.folder_name)).getText().toString())) {
                cameraRow = row;
                assertEquals("2张", ((TextView) row.findViewById(ResourceIds.id.folder_count)).getText().toString());
            }
        }
        cameraRow.performClick();
        assertEquals("Camera", folderButton.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());

        shadowOf(grid).performItemClick(1);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/DCIM/Camera/c.jpg", result.getStringArrayExtra("extra_first")[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickerPopupReturnsTheChosenIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] picked = {-1};
        PickerView picker = new PickerView(activity);
        ArrayList<PickItem> items = new ArrayList<PickItem>();
        for (String text : new String[] {"槽车", "罐车"}) {
            PickItem item = new PickItem();
            item.text = text;
            items.add(item);
        }
        picker.setItems(items);
        picker.setTitle("车型");
        picker.setOnItemPickListener(new PickerView.OnSelectListener() {
            public void onSelect(int option1, int option2, int option3) {
                picked[0] = option1;
            }
        });
        picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView list = findList(picker.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(1);
        assertEquals(1, picked[0]);
        assertFalse(picker.isShowing());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's media store, holding the given rows. */
    public static class MediaStoreProvider extends ContentProvider {
        private final Cursor rows;

        public MediaStoreProvider() {
            this(new MatrixCursor(new String[] {MediaStore.Images.Media.DATA}));
        }

        MediaStoreProvider(Cursor rows) {
            this.rows = rows;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
