/*
 * Robolectric tests of the driver's order flow against a FakeServer: taking and rejecting orders,
 * the waybill pages, the order detail and confirming arrival with a photo. setUp starts a new
 * server, saves a logged-in session, clears the locally tracked running order and resets
 * YunDanActivity's static selected tab, because static state outlives a single test. In the
 * default seed order 1003 is the driver's running order; noRunningOrder removes its running state
 * when a test needs none. Each flow waits for the screen to settle, then checks the order's state
 * history on the server, and started() skips stray started screens to find the expected one.
 */
package com.sollatro.navsiji.android.ui.home;

import static com.sollatro.navsiji.android.ServerFixture.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sollatro.lib.LibraryTest;
import com.sollatro.lib.image.ImageSwitcherActivity;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.lib.utils.StorageUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.activity.PreImageViewActivity;
import com.sollatro.navsiji.android.baidu.LocationRecord;
import com.sollatro.navsiji.android.baidu.LocationService;
import com.sollatro.navsiji.android.baidu.LocationStore;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.model.OrderInfo;
import com.sollatro.navsiji.server.FakeServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * The one seeded driver whose token, session and preferences every test uses.
     */
    static final String MOBILE = "13800000001";

    FakeServer server;

    @Before
    public void setUp() {
        server = ServerFixture.start();
        SessionManager.getInstance().clearSession();
        AppPreferences.getInstance().setUserMobile(MOBILE);
        SessionManager.getInstance().setMobile(MOBILE);
        SessionManager.getInstance().setToken(server.token(MOBILE));
        // Saving persists the session, so screens that read it from storage also see the login.
        SessionManager.getInstance().save();
        // An empty id means no order is tracked locally as running.
        AppPreferences.getInstance().setYunXingZhongId("");
        // selectedTab is static and keeps its value across tests in the same process, so each test
        // starts from page 0.
        YunDanActivity.setSelectedTab(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void waitFor(Callable<Boolean> c) throws Exception {
        ServerFixture.waitFor(c);
    }

    static <T extends Activity> T open(Class<T> c, Object data) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        // The putExtra overload follows the runtime type: strings as a String extra, OrderInfo as
        // a Serializable read with getSerializableExtra; null adds no extra.
        if (data instanceof String) i.putExtra("data", (String) data);
        if (data instanceof OrderInfo) i.putExtra("data", (OrderInfo) data);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    String state(String id) throws Exception {
        JSONArray states = server.order(id).getJSONArray("states");
        // The last entry of the order's states array is its current state; an empty array makes
        // the index -1 and getJSONObject throws.
        return states.getJSONObject(states.length() - 1).getString("state");
    }

    /** Order 1003 back to dispatch, so that no order of the driver is running. */
    void noRunningOrder() throws Exception {
        // Removes entry 1 of 1003's states, which must be its running state in the seed, so later
        // entries shift down by one.
        server.order("1003").getJSONArray("states").remove(1);
    }

    /** The started screen of that class (requests left over from other tests may start others). */
    static Intent started(Activity from, Class<?> c) {
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && (i.getComponent() == null || !c.getName().equals(i.getComponent().getClassName())));
        // The message names the class that was never started.
        assertTrue(c.getName(), i != null);
        return i;
    }

    static void checkNextStarted(Activity from, Class<?> c, String data) {
        assertEquals(data, started(from, c).getStringExtra("data"));
    }

    @Test
    public void takeAnOrder() throws Exception {
        noRunningOrder();
        final ShouDanActivity a = open(ShouDanActivity.class, null);
        // With no running order, the take list holds three orders, each with a take button.
        waitFor(() -> a.orders.size() == 3);
        ListView list = a.listView.getRefreshableView();
        View row = a.adapter.getView(0, null, list);
        assertEquals("YD20241210001", text(row, R.id.huodanhaoTxt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.actionBtn).getVisibility());
        assertFalse(a.isConfirmMode);

        row.findViewById(R.id.actionBtn).performClick();
        // The confirmation dialog must name the order number before the take is sent.
        assertTrue(HomeTest.dialogText(ShadowDialog.getLatestDialog()).contains("YD20241210001"));
        ShadowDialog.getLatestDialog().findViewById(com.sollatro.lib.R.id.dialog_ok).performClick();
        waitFor(() -> "transport".equals(state("1001")));
        // After the take, the list refreshes into confirm mode; waiting for the refresh to end
        // avoids reading rows mid-reload.
        waitFor(() -> a.isConfirmMode && !a.listView.isRefreshing());
        assertEquals("操作成功", toast());
        assertEquals("1001", AppPreferences.getInstance().getYunXingZhongId());
        // Taking an order also starts the location service for it; the from_alarm value must be 3.
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), record.getComponent().getClassName());
        assertEquals(3, record.getIntExtra("from_alarm", 0));
        // confirm mode: no more taking, a tap opens the order
        row = a.adapter.getView(1, null, list);
        // In confirm mode the take button is hidden, and a row tap opens the order detail instead.
        assertEquals(View.GONE, row.findViewById(R.id.actionBtn).getVisibility());
        row.findViewById(R.id.itemId).performClick();
        assertEquals("1002", ((OrderInfo) started(a, YunDanDetailActivity.class).getSerializableExtra("data")).id);
    }

    @Test
    public void takingOrdersComesBackOnceTheRunningOrderHasArrived() throws Exception {
        // No noRunningOrder here: 1003 is still running, so the list opens in confirm mode.
        ActivityController<ShouDanActivity> c = Robolectric.buildActivity(ShouDanActivity.class).setup();
        final ShouDanActivity a = c.get();
        waitFor(() -> a.orders.size() == 3 && a.isConfirmMode);
        // Appending an arrive state ends 1003's run, and it is no longer offered for taking.
        server.order("1003").getJSONArray("states").put(new JSONObject().put("state", "arrive"));
        // Pausing and resuming makes the screen reload; the list shrinks to two orders and take
        // buttons return.
        c.pause().resume();
        waitFor(() -> a.orders.size() == 2 && !a.listView.isRefreshing());
        View row = a.adapter.getView(0, null, a.listView.getRefreshableView());
        assertEquals(View.VISIBLE, row.findViewById(R.id.actionBtn).getVisibility());
    }

    @Test
    public void rejectAnOrderWithReasons() throws Exception {
        noRunningOrder();
        final ShouDanActivity list = open(ShouDanActivity.class, null);
        waitFor(() -> list.orders.size() == 3);
        list.adapter.getView(0, null, null).findViewById(R.id.actionBtn2).performClick();
        checkNextStarted(list, RejectActivity.class, "1001");

        RejectActivity a = open(RejectActivity.class, "1001");
        a.findViewById(R.id.actionBtn).performClick();
        assertEquals("请选择拒绝理由", toast());
        // liyou2 is tapped twice, so it toggles on then off; only reasons 1 and 3 stay chosen,
        // sent below as "a,c".
        for (int id : new int[] {R.id.liyou1, R.id.liyou3, R.id.liyou2, R.id.liyou2}) {
            a.findViewById(id).performClick();
        }
        ((EditText) a.findViewById(R.id.descEdt)).setText("油价上涨");
        a.findViewById(R.id.actionBtn).performClick();
        waitFor(a::isFinishing);
        // Index 1 holds the refusal because noRunningOrder removed the running state that sat
        // there.
        JSONObject refuse = server.order("1001").getJSONArray("states").getJSONObject(1);
        assertEquals("refuse", refuse.getString("state"));
        assertEquals("a,c", refuse.getString("refuse_reason"));
        assertEquals("油价上涨", refuse.getString("refuse_desc"));

        final YunDanDetailActivity d = open(YunDanDetailActivity.class, order("1001"));
        final LinearLayout states = (LinearLayout) d.findViewById(R.id.statesLayout);
        waitFor(() -> states.getChildCount() == 2);
        String shown = text(states.getChildAt(1), R.id.stateName);
        assertTrue(shown, shown.startsWith("已拒绝 理由如下:\n价格变动，运输成本高\n"));
        assertTrue(shown, shown.contains("车辆故障，无法正常运输\n补充:\n油价上涨"));
        // A reason tapped on and off again must not appear in the detail.
        assertFalse(shown, shown.contains("用油急切"));
        // A refused order shows no action buttons at the bottom.
        assertEquals(View.GONE, d.findViewById(R.id.bottomLayout).getVisibility());
    }

    static OrderInfo order(String id) {
        // Only the id is set; the detail screen fetches the rest from the server.
        OrderInfo o = new OrderInfo();
        o.id = id;
        return o;
    }

    YunDanFragment page(YunDanActivity a, int i) {
        // Uses the tag FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>"; null until that page has been created.
        return (YunDanFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
    }

    @Test
    public void waybillPagesFilterByStateAndPageOnPullUp() throws Exception {
        // Adds copies of 1003 as 3001 to 3008 with order numbers YD3001 to YD3008; together with
        // the seed, the all page then holds 14 orders, loaded 10 on the first page and 4 on the
        // next.
        for (int i = 1; i <= 8; i++) {   // eight more running orders, older ones
            JSONObject copy = new JSONObject(server.order("1003").toString());
            server.orders().put(copy.put("id", "300" + i).put("order_number", "YD300" + i).put("millions", i));
        }
        ActivityController<YunDanActivity> c = Robolectric.buildActivity(YunDanActivity.class).setup();
        final YunDanActivity a = c.get();
        waitFor(() -> page(a, 0) != null && page(a, 0).orders.size() == 10);
        final YunDanFragment all = page(a, 0);
        assertEquals("YD20241210001", all.orders.get(0).orderNumber);

        // The pull gesture is not simulated; the listener is read from the private field and
        // called directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2 pull = (PullToRefreshBase.OnRefreshListener2) f.get(all.listView);
        pull.onPullUpToRefresh(all.listView);
        waitFor(() -> all.orders.size() == 14);
        pull.onPullUpToRefresh(all.listView);
        // A further pull finds nothing left and shows the no-more-data toast instead of loading.
        assertEquals("没有更多数据啦！", toast());

        a.pager.setCurrentItem(1);
        // Switching pages writes the static selectedTab, which later screens read.
        assertEquals(1, YunDanActivity.selectedTab);
        // The transport page holds the eight copies plus 1003; page 2 is created alongside as the
        // pager's neighbor and shows the one order in its state.
        waitFor(() -> page(a, 1).orders.size() == 9 && page(a, 2) != null && page(a, 2).orders.size() == 1);
        YunDanFragment transport = page(a, 1);
        assertEquals("YD20241205004", page(a, 2).orders.get(0).orderNumber);
        View row = transport.adapter.getView(0, null, null);
        assertEquals("YD20241208003", text(row, R.id.huodanhaoTxt));
        assertEquals("运输中  排队数:0", text(row, R.id.statusTxt));
        assertEquals("京A12345", text(row, R.id.chepaiTxt));
        assertEquals("确认到货", text(row, R.id.actionBtn));
        row.findViewById(R.id.actionBtn).performClick();
        checkNextStarted(a, DaoHuoActivity.class, "1003");

        // the arrival screen asks for the arrived page
        YunDanActivity.setSelectedTab(2);
        // With selectedTab set to 2 from outside, a pause and resume must move the pager to page
        // 2.
        c.pause().resume();
        assertEquals(2, a.pager.getCurrentItem());
        // Page 3 is created as the new neighbor; all three visible pages must finish refreshing.
        waitFor(() -> page(a, 3) != null && !page(a, 1).listView.isRefreshing()
                && !page(a, 2).listView.isRefreshing() && !page(a, 3).listView.isRefreshing());
    }

    @Test
    public void detailShowsTheOrderAndItsStates() throws Exception {
        final YunDanDetailActivity a = open(YunDanDetailActivity.class, order("1003"));
        waitFor(() -> "YD20241208003".equals(text(a.getWindow().getDecorView(), R.id.huodanhaoTxt)));
        View v = a.getWindow().getDecorView();
        assertEquals("汽油", text(v, R.id.typeTxt));
        assertEquals("95号汽油", text(v, R.id.type2Txt));
        assertEquals("顺达油品运输有限公司", text(v, R.id.gongsiTxt));
        assertEquals("张师傅", text(v, R.id.sijiTxt));
        assertEquals("01088880003", text(v, R.id.phoneTxt));
        assertEquals("北京市丰台区南苑加油站", text(v, R.id.endPlaceTxt));
        assertEquals("2024-12-08 09:00", text(v, R.id.daohuoTimetxt));
        LinearLayout states = (LinearLayout) a.findViewById(R.id.statesLayout);
        assertEquals(2, states.getChildCount());
        assertEquals("待发车", text(states.getChildAt(0), R.id.stateName));
        assertEquals("2024-12-08 09:05:00", text(states.getChildAt(1), R.id.stateTime));
        // The rating section stays hidden for an order that is still running.
        assertEquals(View.GONE, a.findViewById(R.id.pingjiaLayout).getVisibility());
        assertEquals("确认到货", text(v, R.id.actionBtn3));
        a.findViewById(R.id.actionBtn3).performClick();
        checkNextStarted(a, DaoHuoActivity.class, "1003");
    }

    @Test
    public void arrivalWithAGalleryPhoto() throws Exception {
        // Marks 1003 as the locally running order, as after a take.
        AppPreferences.getInstance().setYunXingZhongId("1003");
        LocationRecord point = new LocationRecord();
        point.orderId = "1003";
        point.type = "61";
        point.daytime = "2024-12-08 10:00:00";
        LocationStore store = new LocationStore(RuntimeEnvironment.getApplication());
        // A stored location point for 1003 must be deleted once arrival is confirmed.
        store.insert(point);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "arrive.jpg");
        // Random noise from a fixed seed compresses poorly, giving a large, repeatable 2000 by
        // 1500 JPEG, so the smaller upload below shows the screen shrank the photo.
        int[] noise = new int[2000 * 1500];
        Random random = new Random(1);
        for (int i = 0; i < noise.length; i++) noise[i] = random.nextInt();
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(noise, 2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();

        final DaoHuoActivity a = open(DaoHuoActivity.class, "1003");
        a.findViewById(R.id.okBtn).performClick();   // no photo yet: where from?
        // Item 1 of the source dialog opens the in-app gallery, started for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ImageSwitcherActivity.class.getName(), pick.getComponent().getClassName());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        rows.addRow(new Object[] {photo.getPath()});
        // This MediaStoreProvider constructor taking a Cursor is not public, so it is reached by
        // reflection.
        Constructor<LibraryTest.MediaStoreProvider> media = LibraryTest.MediaStoreProvider.class.getDeclaredConstructor(Cursor.class);
        media.setAccessible(true);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media.newInstance(rows));
        ImageSwitcherActivity gallery = Robolectric.buildActivity(ImageSwitcherActivity.class, pick).setup().get();
        final GridView grid = (GridView) gallery.findViewById(com.sollatro.lib.R.id.image_grid);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        shadowOf(grid).performItemClick(0);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // imagePath is set only after the chosen photo has been processed into the cache
        // directory.
        waitFor(() -> a.imagePath != null);
        assertTrue(a.imagePath, a.imagePath.startsWith(StorageUtils.getInstance().getCachePath()));

        a.findViewById(R.id.okBtn).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject arrive = server.order("1003").getJSONArray("states").getJSONObject(2);
        assertEquals("arrive", arrive.getString("state"));
        byte[] uploaded = server.uploads().get(arrive.getString("image_url"));
        // The uploaded bytes are the processed cache file, not the original photo.
        assertEquals(new File(a.imagePath).length(), uploaded.length);
        assertTrue(uploaded.length < photo.length());
        // Arrival clears the running order id, deletes the order's location points and selects the
        // arrived page.
        assertEquals("", AppPreferences.getInstance().getYunXingZhongId());
        assertEquals(0, store.queryAll("1003").size());
        assertEquals(2, YunDanActivity.selectedTab);

        // the detail shows the photo, a tap shows it large
        final YunDanDetailActivity d = open(YunDanDetailActivity.class, order("1003"));
        final LinearLayout states = (LinearLayout) d.findViewById(R.id.statesLayout);
        waitFor(() -> states.getChildCount() == 3);
        View img = states.getChildAt(2).findViewById(R.id.stateImg);
        assertEquals(View.VISIBLE, img.getVisibility());
        img.performClick();
        Intent preview = started(d, PreImageViewActivity.class);
        // The preview gets the full address: the server base, a slash and the stored image path.
        assertEquals(ApiRequest.SERVER + "/" + arrive.getString("image_url"), preview.getStringExtra("extra_first"));
    }
}
