/*
 * Robolectric tests that drive the driver's personal screens against a FakeServer started fresh
 * for each test: the profile page, logout and login again, portrait upload, the vehicle form, the
 * profile editor, settings, sharing, customer service and the hotline. setUp logs the session in
 * with a token the current server issued, and tearDown stops whatever server the field holds at
 * the end. Screens load and save asynchronously, so each check first polls with
 * ServerFixture.waitFor until the view or toast settles. The result is then read back from the
 * server's stored user, vehicle and upload data rather than trusted from the UI alone.
 */
package com.sollatro.navsiji.android.ui.home;

import static com.sollatro.navsiji.android.ServerFixture.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.LibraryTest;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.image.ImageSwitcherActivity;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.EditPwdActivity;
import com.sollatro.navsiji.android.ui.FeedbackActivity;
import com.sollatro.navsiji.android.ui.LoginActivity;
import com.sollatro.navsiji.server.FakeServer;
import com.umeng.socialize.controller.UMServiceFactory;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Not final: the settings test replaces it with a server restarted on a changed seed, so
     * tearDown stops the newest one.
     */
    FakeServer server;

    @Before
    public void setUp() {
        // A new server per test keeps edits such as a saved vehicle or a changed nickname from
        // leaking into the next test.
        server = ServerFixture.start();
        // Clearing first drops any session left by an earlier test, including one that logged out
        // or logged in as another driver.
        SessionManager.getInstance().clearSession();
        // The token comes from this server, so requests from the screens are accepted as the first
        // seeded driver.
        SessionManager.getInstance().setToken(server.token("13800000001"));
        AppPreferences.getInstance().setUserMobile("13800000001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c), c);
    }

    static <T extends Activity> T open(Intent i, Class<T> c) {
        // setup() takes the activity through create, start and resume, so views exist and the
        // first load requests have been sent when it returns.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        // The cast also covers EditText fields, since EditText is a TextView; any other view type
        // throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the screen it starts. */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns the oldest unread started intent, or null if nothing was started, so a start
        // left unread by an earlier step would come back here instead.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Writes a blank size by size pixel PNG; PNG is lossless, so the quality argument of 100 has
     * no effect on the bytes.
     */
    static void png(String path, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(path);
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void mineShowsTheServersNameMobileAndVehicle() throws Exception {
        MineActivity a = open(MineActivity.class);
        // Waits for both the nickname and the plate, because setup returns before the server's
        // answer reaches the views.
        ServerFixture.waitFor(() -> text(a, R.id.nicknameTxt).equals("张师傅") && text(a, R.id.chepaiEdt).length() > 0);
        assertEquals("13800000001", text(a, R.id.mobileTxt));
        assertEquals("京A12345", text(a, R.id.chepaiEdt));
        assertEquals("油罐车", text(a, R.id.chexingTxt));
        // Mine appends units to length and weight, while the vehicle form shows the bare number
        // (see the vehicle test).
        assertEquals("9.6/米", text(a, R.id.chechangEdt));
        assertEquals("30/吨", text(a, R.id.zaizhongEdt));
        // Mine is a tab page, so its back bar is hidden rather than gone.
        assertEquals(View.INVISIBLE, a.getLeftBar().getVisibility());
    }

    /** Taps 我的 while logged out, logs in on the login screen that opens, and taps 我的 again. */
    static MineActivity loginThroughMine(ActivityController<MainTabActivity> frame, String mobile, String password) throws Exception {
        TabHost tabs = (TabHost) frame.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("mine");
        // While logged out, choosing the mine tab does not switch: home stays current and a login
        // screen is started instead.
        assertEquals("home", tabs.getCurrentTabTag());
        Intent started = shadowOf(frame.get()).getNextStartedActivity();
        // Pausing the tab frame before the login screen opens, and resuming it after, mirrors the
        // frame leaving and regaining the foreground.
        frame.pause();
        LoginActivity login = open(started, LoginActivity.class);
        ((EditText) login.findViewById(R.id.email)).setText(mobile);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        // The login screen finishes itself only after the server accepts the credentials.
        ServerFixture.waitFor(() -> login.isFinishing());
        frame.resume();
        // Now logged in, the same tab switch succeeds and hosts the mine page.
        tabs.setCurrentTabByTag("mine");
        // The tab content is a child activity, so it is fetched from the frame's
        // LocalActivityManager.
        return (MineActivity) frame.get().getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void mineShowsTheDriverLoggedInNowAfterALogout() throws Exception {
        // Undoes setUp's login so the flow starts logged out and must pass through the login
        // screen.
        SessionManager.getInstance().clearSession();
        ActivityController<MainTabActivity> frame = Robolectric.buildActivity(MainTabActivity.class).setup();
        MineActivity a = loginThroughMine(frame, "13800000001", "123456");
        ServerFixture.waitFor(() -> text(a, R.id.nicknameTxt).equals("张师傅"));

        frame.pause();
        // The settings screen is opened from Mine's settings button and logs out from there while
        // the frame is paused.
        SetActivity set = open(click(a, R.id.setBtn), SetActivity.class);
        set.findViewById(R.id.logoutBtn).performClick();
        frame.resume();
        // The frame reuses the same MineActivity instance after the second login, and that
        // instance must reload for the new driver.
        assertEquals(a, loginThroughMine(frame, "13900000002", "654321"));
        ServerFixture.waitFor(() -> text(a, R.id.nicknameTxt).equals("李师傅"));
        assertEquals("13900000002", text(a, R.id.mobileTxt));
    }

    @Test
    public void portraitIsPickedFromTheGalleryCroppedAndUploaded() throws Exception {
        String photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png").getPath();
        png(photo, 600);
        // External storage is reported mounted and the media provider answers every query with one
        // row holding the photo's path, so the gallery lists exactly that image.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {photo});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LibraryTest.MediaStoreProvider() {
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return rows;
            }
        });

        MineActivity a = open(MineActivity.class);
        a.findViewById(R.id.avatarImgLayout).performClick();
        // Item 1 of the chooser dialog is the one that opens the in-app gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        ImageSwitcherActivity gallery = open(pick, ImageSwitcherActivity.class);
        GridView grid = (GridView) gallery.findViewById(R.id.image_grid);
        ServerFixture.waitFor(() -> grid.getAdapter().getCount() == 1);
        shadowOf(grid).performItemClick(0);
        // Hands the gallery's result back to Mine as if the gallery had returned.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());

        // the cropper gets the picked photo and writes its square where the screen asked
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData().getPath());
        String cropped = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The test plays the cropper: it writes a 300 pixel square to the output path Mine
        // supplied, then reports success with no data.
        png(cropped, 300);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);

        ServerFixture.waitFor(() -> "成功".equals(toast()));
        String stored = server.user("13800000001").getString("portrait");
        assertTrue(stored, stored.startsWith("uploads/"));
        // The stored upload must match the cropped file byte for byte, proving the cropped square
        // and not the original was sent.
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), server.uploads().get(stored));
    }

    @Test
    public void vehicleFormLoadsPicksTypeSavesAndShowsItAgain() throws Exception {
        CarManagerActivity a = open(CarManagerActivity.class);
        ServerFixture.waitFor(() -> text(a, R.id.chepaiEdt).equals("京A12345"));
        // Unlike Mine, the form shows the length without a unit.
        assertEquals("9.6", text(a, R.id.chechangEdt));

        a.typeText.performClick();
        assertTrue(a.pickerView.isShowing());
        // Child 1 of the picker's content view is the type list; item 1 is the tanker type
        // asserted below.
        ListView types = (ListView) ((android.view.ViewGroup) a.pickerView.getContentView()).getChildAt(1);
        shadowOf(types).performItemClick(1);
        assertEquals("罐车", text(a, R.id.chexingTxt));

        // An empty plate must be rejected with a toast before any request is made.
        a.plateEdit.setText("");
        a.getLeftLabel().performClick();
        assertEquals("请输入车牌", toast());

        a.plateEdit.setText("京C55555");
        a.weightEdit.setText("25");
        // Saving is done through the left label, which reads 保存 here.
        assertEquals("保存", a.getLeftLabel().getText().toString());
        a.getLeftLabel().performClick();
        ServerFixture.waitFor(() -> a.isFinishing());
        assertEquals("保存成功", toast());
        JSONObject v = server.user("13800000001").getJSONObject("vehicle");
        // All four fields are compared in one string; the length stays 9.6 because only plate,
        // type and weight were changed.
        assertEquals("京C55555 罐车 9.6 25", v.getString("license") + " " + v.getString("vehicle_type") + " "
                + v.getString("vehicle_length") + " " + v.getString("vehicle_weight"));

        // A second form loads from the server again, proving the save persisted rather than
        // lingering in the first screen.
        CarManagerActivity again = open(CarManagerActivity.class);
        ServerFixture.waitFor(() -> text(again, R.id.chepaiEdt).equals("京C55555"));
        assertEquals("罐车", text(again, R.id.chexingTxt));
        assertEquals("25", text(again, R.id.zaizhongEdt));
    }

    @Test
    public void profileEditorLoadsFlipsGenderSavesAndMineReloads() throws Exception {
        MineActivity mine = open(MineActivity.class);
        ServerFixture.waitFor(() -> text(mine, R.id.nicknameTxt).equals("张师傅"));
        mine.findViewById(R.id.userInfoBtn).performClick();
        ShadowActivity.IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        // Mine starts the editor for a result with this request code and reloads when the result
        // comes back.
        assertEquals(10001, started.requestCode);
        Intent edit = started.intent;

        UserInfoActivity a = open(edit, UserInfoActivity.class);
        ServerFixture.waitFor(() -> text(a, R.id.nicknameEdit).equals("张师傅"));
        assertEquals("110101198001011234", text(a, R.id.identityEdit));
        assertEquals("顺达油品运输有限公司", text(a, R.id.company1Edit));
        // The seeded driver is male, so only the male option starts selected.
        assertTrue(a.maleTxt.isSelected() && !a.femaleTxt.isSelected());

        // One tap on the gender row flips the selection to female.
        a.findViewById(R.id.genderLayout).performClick();
        assertTrue(a.femaleTxt.isSelected() && !a.maleTxt.isSelected());
        a.nicknameEdit.setText("王师傅");
        a.company2Edit.setText("新星运输");
        a.findViewById(R.id.saveBtn).performClick();
        ServerFixture.waitFor(() -> a.isFinishing());
        assertEquals("修改成功！", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject u = server.user("13800000001");
        // The flipped gender is stored as "f"; the identity number, left untouched, must come back
        // unchanged.
        assertEquals("王师傅 f 新星运输 110101198001011234", u.getString("detail_name") + " " + u.getString("gender")
                + " " + u.getString("company_name2") + " " + u.getString("identified_number"));

        // Passing the editor's OK result to Mine triggers its reload, and the new nickname must
        // then appear.
        shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, null);
        ServerFixture.waitFor(() -> text(mine, R.id.nicknameTxt).equals("王师傅"));
    }

    static boolean updateOffered() {
        // Scans every shown dialog, since the latest one may be the loading dialog; only a
        // ConfirmDialog that is still showing counts as an update offer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void settingsCheckTheVersionOpenPasswordAndLogOut() throws Exception {
        SetActivity a = open(SetActivity.class);
        a.findViewById(R.id.versionBtn).performClick();
        // The latest dialog right after the tap is the loading dialog; its hiding marks the end of
        // the version check.
        Dialog loading = ShadowDialog.getLatestDialog();
        ServerFixture.waitFor(() -> !loading.isShowing());
        assertEquals("1.0", a.version);
        // The server reports the same version as the app, so no offer appears.
        assertFalse(updateOffered());

        server.stop();
        JSONObject seed = FakeServer.readSeed(FakeServer.DEFAULT_SEED);
        // The seed is changed to a newer version and a new server started from it, so the next
        // check finds an update.
        server = ServerFixture.start(seed.put("version", "1.1"));
        a.findViewById(R.id.versionBtn).performClick();
        ServerFixture.waitFor(() -> updateOffered());
        ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本！", offer.getContentView().getText().toString());
        // Accepting the offer opens the app's market page.
        offer.findViewById(R.id.dialog_ok).performClick();
        assertEquals("http://www.wandoujia.com/apps/com.sollatro.navsiji.android",
                shadowOf(a).getNextStartedActivity().getDataString());

        assertEquals(EditPwdActivity.class.getName(), click(a, R.id.editPwdBtn).getComponent().getClassName());

        // An alias is set first so that its clearing on logout can be observed.
        JPushInterface.setAliasAndTags(a, "13800000001", new HashSet<String>(), (c, alias, tags) -> { });
        a.findViewById(R.id.logoutBtn).performClick();
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertEquals("", JPushInterface.getAlias());
        // Logout ends the session, clears the push alias and finishes the settings screen.
        assertTrue(a.isFinishing());
        // the main tab goes back to its home tab when it sees this
        assertTrue(BaseApplication.getInstance().isInitialized());
    }

    @Test
    public void sharePostsTheAppAndItsMarketPage() {
        ShareActivity a = open(ShareActivity.class);
        a.findViewById(R.id.qqBtn).performClick();
        assertEquals("分享成功", toast());
        a.findViewById(R.id.weixinCircleBtn).performClick();
        // Only the last two posts are compared, so posts recorded before this test do not affect
        // the check.
        List<String> posted = UMServiceFactory.getUMSocialService("com.umeng.share").getPosted();
        // The shared text begins with a space, and both platforms receive identical text.
        String content = " 司机版 http://www.wandoujia.com/apps/com.sollatro.navsiji.android";
        assertEquals("[QQ" + content + ", WEIXIN_CIRCLE" + content + "]",
                posted.subList(posted.size() - 2, posted.size()).toString());
    }

    @Test
    public void customerServiceOpensEachPage() {
        KeFuActivity a = open(KeFuActivity.class);
        // ids and pages are paired by index; the agreement page ends in .htm, not .html.
        int[] ids = {R.id.che, R.id.ge, R.id.que, R.id.shou, R.id.yun, R.id.xieyiLayout};
        String[] pages = {"车辆管理问题 /android_asset/che.html", "个人中心问题 /android_asset/ge.html",
                "确认到货问题 /android_asset/que.html", "收单发货问题 /android_asset/shou.html",
                "运单问题 /android_asset/yun.html", "软件许可及服务协议 /android_asset/xieyi.htm"};
        for (int i = 0; i < ids.length; i++) {
            Intent page = click(a, ids[i]);
            // Each help page arrives as two extras, a title and an asset path, joined here by a
            // space.
            assertEquals(pages[i], page.getStringExtra("extra_first") + " " + page.getStringExtra("extra_second"));
        }
        assertEquals(FeedbackActivity.class.getName(), click(a, R.id.feedbackBtn).getComponent().getClassName());
        assertEquals(ReXianActivity.class.getName(), click(a, R.id.rexianLayout).getComponent().getClassName());
    }

    @Test
    public void hotlineAsksThenDialsTheChosenNumber() {
        ReXianActivity a = open(ReXianActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so they are subtracted to count
        // the seven hotline rows.
        assertEquals(7, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Adapter positions start after the headers, so adding the header count to 2 reaches the
        // third hotline.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list);
        assertEquals("示例企业三", ((TextView) row.findViewById(R.id.companyTxt)).getText().toString());
        row.performClick();

        ConfirmDialog ask = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals("0000-0000003", ask.getContentView().getText().toString());
        ask.findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is dialed with ACTION_DIAL, which opens the dialer, and only after the user
        // confirms in the dialog.
        assertEquals("tel:0000-0000003", dial.getDataString());
    }
}
