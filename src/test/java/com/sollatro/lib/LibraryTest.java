/*
 * Robolectric tests for the shared library's pieces: application startup, dialogs, toasts, the
 * stored session, the update service, image compression, the image picker, tab screens, the
 * loading dialog of a request, the swipe and drag layouts, the list adapter, file MD5 and the
 * picker popup. Each test builds its own activity, views or service through Robolectric, drives
 * them with clicks, key or touch events, and checks visible state or callbacks it recorded. State
 * shared between tests sits in library singletons, which restartSession clears by reflection, in
 * media store providers that each picker test registers, and in the static list of MenuPage.
 */
package com.sollatro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.adapter.ItemLongClickListener;
import com.sollatro.lib.adapter.ItemTag;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.dialog.LoadingDialog;
import com.sollatro.lib.image.ImageSwitcherActivity;
import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.HttpCallback;
import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseFragment;
import com.sollatro.lib.ui.BaseTabItemActivity;
import com.sollatro.lib.ui.BaseTabItemFragmentActivity;
import com.sollatro.lib.ui.BaseTopTabFragment;
import com.sollatro.lib.ui.TabItem;
import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.lib.widget.RLCHRelativeLayout;
import com.sollatro.lib.widget.RLDragLayout;
import com.sollatro.lib.widget.RLSwipeRefreshLayout;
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
        // Robolectric creates the application before each test, so these checks see what its
        // startup left: the image loader set up and the network state reporting a connection.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(com.sollatro.lib.net.NetworkState.isConnected());
    }

    @Test
    public void confirmAndLoadingDialogs() {
        // A plain activity is enough here because the dialogs only need a window context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        ConfirmDialog dialog = new ConfirmDialog(activity, "内容");
        dialog.setButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            public boolean onButtonClick(ConfirmDialog dialog, int which) {
                clicks.add(which);
                // The listener returns false, and the check below expects the dialog to have
                // closed after the OK click, so false does not keep it open.
                return false;
            }
        });
        dialog.show();
        // Only the content was passed to the constructor, so this title is the dialog's default.
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.dialog_cancel).performClick();
        // OK reports 1 and cancel reports 0, in the order of the two clicks.
        assertEquals("[1, 0]", clicks.toString());

        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        // The identity check shows that show() went through the normal Dialog path that
        // ShadowDialog tracks.
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
    }

    @Test
    public void toastShowsTextWithAndWithoutIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToastUtils.show(activity, "保存成功", R.drawable.succeed);
        Toast withIcon = ShadowToast.getLatestToast();
        assertEquals("保存成功", ((TextView) withIcon.getView().findViewById(R.id.toastText)).getText().toString());
        assertEquals(View.VISIBLE, withIcon.getView().findViewById(R.id.toastIcon).getVisibility());
        // The toast with an icon is centred on screen.
        assertEquals(Gravity.CENTER, withIcon.getGravity());

        ToastUtils.show(activity, "请求失败");
        Toast plain = ShadowToast.getLatestToast();
        // Each show() call makes a new Toast rather than reusing the one before.
        assertNotEquals(withIcon, plain);
        // Without an icon argument the icon view is hidden with GONE, so it takes no space.
        assertEquals(View.GONE, plain.getView().findViewById(R.id.toastIcon).getVisibility());
        // The text of a custom toast is matched inside the view with the id toastText.
        assertTrue(ShadowToast.showedCustomToast("请求失败", R.id.toastText));
    }

    @Test
    public void sessionSurvivesRestartUntilLogout() throws Exception {
        SessionManager.getInstance().setMobile("13800000001");
        SessionManager.getInstance().setToken("t-1");
        SessionManager.getInstance().save();
        // setAccount comes after save(), yet the checks after the restart expect the push tags
        // from it, so the account is stored on its own.
        SessionManager.getInstance().setAccount("13800000001,consignee");
        // Dropping the singleton makes the next getInstance() build a new manager from what was
        // stored.
        restartSession();
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("t-1", session.getToken());
        assertEquals("13800000001", session.getPushAlias());
        // The account "13800000001,consignee" is split at the comma: the part before it is the
        // alias and the part after it the tags.
        assertEquals("consignee", session.getPushTags());
        assertEquals("13800000001", session.getUserId());

        ((BaseApplication) RuntimeEnvironment.getApplication()).initPushWithUser();
        assertEquals("13800000001", JPushInterface.getAlias());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // exitApp finishes the activity, clears the push alias and ends the session, as the checks
        // after the next restart show.
        AppUtils.exitApp(activity);
        assertTrue(activity.isFinishing());
        assertEquals("", JPushInterface.getAlias());
        restartSession();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("", SessionManager.getInstance().getUserId());
    }

    /**
     * Sets the private static field instance to null through reflection; the field is static, so
     * set() takes null as its object.
     */
    private static void restartSession() throws Exception {
        Field field = SessionManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void updateOverABrokenDownloadedFileDownloadsItAgain() throws Exception {
        TransferFixture.mountStorage();
        File local = new File(StorageUtils.getInstance().getDownloadPath(), "navsiji.apk");
        // A 1000-byte file is put at the apk's download path before the service runs.
        TransferFixture.bytes(1000, local.getPath());
        // a new version whose size is not checked (0)
        com.sollatro.lib.update.VersionInfo version = new com.sollatro.lib.update.VersionInfo();
        // downloadUrl is private and has no setter used here, so it is set through reflection.
        Field url = com.sollatro.lib.update.VersionInfo.class.getDeclaredField("downloadUrl");
        url.setAccessible(true);
        url.set(version, "http://127.0.0.1/files/navsiji.apk");
        Intent intent = new Intent("com.sollatro.lib.action.update.download").putExtra("extra_version", version);
        // create() then startCommand(flags 0, startId 1) delivers the intent the way the system
        // would.
        Robolectric.buildService(com.sollatro.lib.update.BackgroundService.class, intent).create().startCommand(0, 1);
        // The service deletes the file already there instead of treating it as the finished
        // download.
        assertFalse(local.exists());
        // the download service is asked to clear its list, add the new version and start it
        List<Integer> codes = new ArrayList<Integer>();
        Intent sent;
        // getNextStartedService removes each intent as it reads it, so the loop ends once the
        // queue is empty; an intent without action_type would show up as 0.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            codes.add(sent.getIntExtra("action_type", 0));
        }
        assertEquals("[9, 1, 2]", codes.toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compressImageScalesAndRotatesLargePhotosOnly() throws Exception {
        File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.jpg");
        Bitmap noise = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        // Random pixels with a fixed seed give a JPEG that compresses poorly, so the file comes
        // out large and the same on every run.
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
        // EXIF orientation of a 90-degree turn; the result is expected to come out turned.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The test needs the source well over 300 KB, so compressImage works on it instead of
        // returning the path unchanged.
        assertTrue(big.length() > 300 * 1024);

        String result = ImageUtils.compressImage(big.getPath(), 80);
        // The compressed copy is written under the cache path and the source file stays in place.
        assertTrue(result, result.startsWith(StorageUtils.getInstance().getCachePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // inJustDecodeBounds fills outWidth and outHeight without decoding the pixels.
        BitmapFactory.decodeFile(result, options);
        // 2000x1500 is landscape, so it is scaled to 720 wide (720x540), then turned a quarter
        assertEquals(540, options.outWidth);
        assertEquals(720, options.outHeight);
        assertTrue(new File(result).length() < big.length());

        File small = new File(RuntimeEnvironment.getApplication().getFilesDir(), "small.png");
        out = new FileOutputStream(small);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A 100x100 PNG is small enough that compressImage returns the same path it was given.
        assertEquals(small.getPath(), ImageUtils.compressImage(small.getPath(), 80));
    }

    @Test
    public void imagePickerListsFoldersAndReturnsTheChosenPath() throws Exception {
        // The picker reads the media store only with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The cursor has only the DATA column; three photos in two folders, two of them in Camera.
        final MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {"/sdcard/DCIM/Camera/a.jpg"});
        rows.addRow(new Object[] {"/sdcard/Pictures/b.jpg"});
        rows.addRow(new Object[] {"/sdcard/DCIM/Camera/c.jpg"});
        ContentProvider media = new MediaStoreProvider(rows);
        // Queries to the media store authority now reach this provider.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);

        ActivityController<ImageSwitcherActivity> controller = Robolectric.buildActivity(ImageSwitcherActivity.class).setup();
        final ImageSwitcherActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.image_grid);
        // The test polls rather than asserting at once, so the grid may be filled after setup
        // returns.
        com.sollatro.navsiji.android.ServerFixture.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 3;
            }
        });
        TextView folderButton = (TextView) activity.findViewById(R.id.folder_button);
        // Before any folder is chosen, the button shows the label for all photos.
        assertEquals("全部", folderButton.getText().toString());

        folderButton.performClick();
        // folderPopup is private, so its PopupWindow is read through reflection.
        Field popupField = ImageSwitcherActivity.class.getDeclaredField("folderPopup");
        popupField.setAccessible(true);
        ListView folders = (ListView) ((android.widget.PopupWindow) popupField.get(activity)).getContentView();
        View cameraRow = null;
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // getView builds a new row for each position, so the rows are checked without the
            // popup being laid out.
            View row = folders.getAdapter().getView(i, null, folders);
            if ("Camera".equals(((TextView) row.findViewById(R.id.folder_name)).getText().toString())) {
                cameraRow = row;
                // The folder name is the photo's parent directory, and the count of two photos is
                // shown as "2张".
                assertEquals("2张", ((TextView) row.findViewById(R.id.folder_count)).getText().toString());
            }
        }
        // If no row is named Camera, cameraRow stays null and this click fails the test.
        cameraRow.performClick();
        assertEquals("Camera", folderButton.getText().toString());
        // Choosing the folder filters the grid down to its two photos.
        assertEquals(2, grid.getAdapter().getCount());

        // In the filtered grid, position 1 is c.jpg, the second Camera photo in cursor order.
        shadowOf(grid).performItemClick(1);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen path comes back as the first element of the string array extra extra_first.
        assertEquals("/sdcard/DCIM/Camera/c.jpg", result.getStringArrayExtra("extra_first")[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagePickerShowsThePhotosAndFolderThumbnails() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A real 30x20 PNG in a Camera folder, so the decoded bitmaps can be checked against its
        // size.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Camera/a.png");
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {photo.getAbsolutePath()});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreProvider(rows));

        ImageSwitcherActivity activity = Robolectric.buildActivity(ImageSwitcherActivity.class).setup().get();
        final GridView grid = (GridView) activity.findViewById(R.id.image_grid);
        com.sollatro.navsiji.android.ServerFixture.waitFor(() -> grid.getAdapter().getCount() == 1);
        final ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_image);
        Field popupField = ImageSwitcherActivity.class.getDeclaredField("folderPopup");
        popupField.setAccessible(true);
        ListView folders = (ListView) ((android.widget.PopupWindow) popupField.get(activity)).getContentView();
        // Row 1 of the folder list supplies the folder thumbnail checked below.
        final ImageView thumb = (ImageView) folders.getAdapter().getView(1, null, folders).findViewById(R.id.folder_thumb);
        // Both the grid cell and the folder thumbnail have to end up showing the photo decoded at
        // its full 30x20 size.
        com.sollatro.navsiji.android.ServerFixture.waitFor(() -> shows30x20(cell) && shows30x20(thumb));
    }

    /**
     * True only for a BitmapDrawable whose bitmap is exactly 30x20; any other drawable, such as
     * one still loading, gives false.
     */
    private static boolean shows30x20(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 30
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 20;
    }

    /** A screen of the main tabs, as the library's callers derive them. */
    public static class TabScreen extends BaseTabItemActivity {
    }

    /**
     * Empty subclass, so the test exercises only what BaseTabItemFragmentActivity does itself.
     */
    public static class TabFragmentScreen extends BaseTabItemFragmentActivity {
    }

    @Test
    public void backOnATabScreenAsksBeforeLeaving() {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        // Back on a tab screen leaves the activity open and shows a confirmation dialog titled
        // "确定退出吗？".
        pressBack(screen);
        assertFalse(screen.isFinishing());
        assertEquals("确定退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());

        TabFragmentScreen fragmentScreen = Robolectric.buildActivity(TabFragmentScreen.class).setup().get();
        pressBack(fragmentScreen);
        // The fragment-activity variant is checked only after the main looper has run the work
        // queued by the key events.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragmentScreen.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("确定退出吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    /**
     * Sends a full press, down then up, so back handling that acts on either event is covered.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void loadingDialogClosesWhenTheRequestEndsOnAHiddenPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment page = new BaseFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // executePendingTransactions attaches the page at once, so it is added before the task
        // starts.
        activity.getSupportFragmentManager().executePendingTransactions();
        HttpRequest request = new HttpRequest();
        request.setPost(false);
        // The test only needs the request to finish; whether it succeeds does not matter.
        request.setUrl("http://127.0.0.1:1/orders");
        final HttpTask task = new HttpTask(request, new HttpCallback() {
            public void onStart(HttpRequest request, Object context) {
            }

            public boolean executeRequest(HttpRequest request, Object context) {
                // Reports success only when a JSON result was parsed.
                return request.getJsonResult() != null;
            }

            public void onCancel(HttpRequest request, Object context) {
            }

            public void onSuccess(HttpRequest request, Object context) {
            }

            public void onFailure(HttpRequest request, Object context) {
            }
        }, page, true, true);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // The page is hidden while the request is still running.
        activity.getSupportFragmentManager().beginTransaction().hide(page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        com.sollatro.navsiji.android.ServerFixture.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Even on the hidden page, the loading dialog is closed once the task has finished.
        assertFalse(loading.isShowing());
    }

    /** A page menu of a top-tab fragment. */
    public static class MenuPage extends BaseFragment {
        /**
         * Static, so it lasts for the whole test run and is shared by every MenuPage; it is filled
         * only by topTabMenuGoesToThePageOnScreen.
         */
        static final List<MenuPage> selected = new ArrayList<MenuPage>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // A bare view; no layout is needed to receive menu calls.
            return new View(getActivity());
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Records which page got the item and returns true to mark it handled.
            selected.add(this);
            return true;
        }
    }

    public static class MenuTabs extends BaseTopTabFragment {
        public void loadTabs(List<TabItem> tabItems) {
            // Two tabs of the same page class with no key or extras.
            for (String title : new String[] {"全部", "运输中"}) {
                TabItem tab = new TabItem();
                tab.title = title;
                tab.className = MenuPage.class.getName();
                tabItems.add(tab);
            }
        }

        public int getLayoutResId() {
            // Uses the app's waybill layout, which holds the pager and indicator that
            // YunDanActivity looks up in it.
            return com.sollatro.navsiji.android.R.layout.b_yundan;
        }
    }

    @Test
    public void topTabMenuGoesToThePageOnScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MenuTabs tabs = new MenuTabs();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idling the looper lets the pager create its page fragments before the menu call.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1)));
        assertEquals(1, MenuPage.selected.size());
        // Exactly one page got the item, and that page is attached to the activity.
        assertTrue(MenuPage.selected.get(0).isAdded());
    }

    @Test
    public void pullUpAtTheListBottomLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with a null AttributeSet, as it would be from code rather than XML.
        RLSwipeRefreshLayout layout = new RLSwipeRefreshLayout(activity, null);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"一", "二"}));
        layout.addView(list);
        activity.setContentView(layout);
        // Running the looper lays the list out, so its bottom position is known before the
        // gesture.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] loads = {0};
        layout.setOnLoadMoreListener(list, () -> loads[0]++);
        // Finger down at y 300, then up at y 200 ten milliseconds later: a 100-pixel pull upward.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 200, 0));
        // The gesture triggers exactly one load.
        assertEquals(1, loads[0]);
    }

    @Test
    public void dragLayoutOpensAndClosesWithoutAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout content = new RelativeLayout(activity);
        final RLCHRelativeLayout panel = new RLCHRelativeLayout(activity);
        RLDragLayout drag = new RLDragLayout(activity, null) {
            {
                addView(content);
                addView(panel);
                onFinishInflate();
            }
        };
        drag.setBackgroundColor(0xff000000);
        activity.setContentView(drag);
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> events = new ArrayList<String>();
        drag.setDragListener(new RLDragLayout.DragListener() {
            public void onOpen() {
                events.add("open");
            }

            public void onProgress(float progress) {
            }

            public void onClose() {
                events.add("close");
            }
        });
        // The content width after layout is the reference for the open position.
        int width = content.getWidth();
        // Opens without animation, so the state and position change during this call.
        drag.setOpen(false);
        assertEquals(RLDragLayout.DragState.Open, drag.getState());
        // Opened, the panel's left edge sits at 60% of the content width; 1080 wide would give
        // 648, and the panel keeps its full width.
        assertEquals((int) (width * 0.6f), panel.getLeft());
        assertEquals(width, panel.getWidth());
        drag.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // A new layout pass keeps the panel at its open position.
        assertEquals((int) (width * 0.6f), panel.getLeft());

        drag.setClosed(false);
        assertEquals(RLDragLayout.DragState.Close, drag.getState());
        assertEquals(0, panel.getLeft());
        // The drag listener was called once for opening and once for closing, in that order.
        assertEquals("[open, close]", events.toString());
    }

    @Test
    public void listAdapterTakesNoListAndPassesLongClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> longClicked = new ArrayList<Integer>();
        ItemActionListener actions = new ItemActionListener() {
            public void onItemClick(View v, int id, int childIndex, int groupIndex) {
            }

            public void onItemLongClick(View v, int id, int childIndex, int groupIndex) {
                longClicked.add(id);
            }
        };
        BaseListAdapter<List<String>> adapter = new BaseListAdapter<List<String>>(activity, actions, null) {
            public View getView(int position, View view, ViewGroup parent) {
                return view;
            }
        };
        // A null list is accepted and counts as empty.
        adapter.setItems(null);
        assertEquals(0, adapter.getCount());

        View row = new View(activity);
        // Gives the row a parent before the long click.
        new android.widget.FrameLayout(activity).addView(row);
        // The id in the ItemTag under BaseListAdapter.tagKey is what the long-click listener
        // passes on.
        row.setTag(BaseListAdapter.tagKey, new ItemTag(3));
        row.setOnLongClickListener(new ItemLongClickListener(actions));
        row.performLongClick();
        assertEquals("[3]", longClicked.toString());
    }

    @Test
    public void fileMd5KeepsItsLeadingZero() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("photo 30".getBytes("UTF-8"));
        out.close();
        // The expected digest begins with "03", so the result must keep the leading zero and stay
        // 32 hex digits long.
        assertEquals("03d19a00d2b3cc782d931b955ee581e4", FileUtils.getFileMd5(file));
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
        // The picker is shown at the bottom over the decor view before its list is looked up.
        picker.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ListView list = findList(picker.getContentView());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking position 1 picks the second item, "罐车".
        shadowOf(list).performItemClick(1);
        assertEquals(1, picked[0]);
        // Picking an item also closes the popup.
        assertFalse(picker.isShowing());
    }

    /**
     * Depth-first search that returns the first ListView in pre-order, or null when the tree has
     * none.
     */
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
        /**
         * The same cursor object is returned to every query, whatever its URI, projection or
         * selection.
         */
        private final Cursor rows;

        public MediaStoreProvider() {
            // A public no-argument constructor, which Android requires of a ContentProvider; it
            // serves an empty DATA cursor.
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

        /**
         * Writes are ignored: insert returns null and delete and update report 0 rows.
         */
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
