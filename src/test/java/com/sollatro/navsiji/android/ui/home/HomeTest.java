/*
 * Robolectric tests for the home screen: banner auto-play, the location prompt when GPS is off,
 * the update prompt when the server reports a newer version, and buttons that need a login or a
 * running order. Here the FakeServer is started inside home, from the default seed with the
 * version replaced, and tearDown stops the server that call created. home holds back the
 * AsyncTasks the activity queues during setup and runs them on the serial executor once the
 * activity is resumed. It then waits for the banner pager.
 */
package com.sollatro.navsiji.android.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.LoginActivity;
import com.sollatro.navsiji.server.FakeServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    FakeServer server;

    @Before
    public void setUp() {
        SessionManager.getInstance().clearSession();
        // Resetting the stored running-order id makes each test start without one; one test later
        // waits for it to become 1003.
        AppPreferences.getInstance().setYunXingZhongId("");
        // GPS is on by default, so the location prompt can appear only where a test turns it off.
        gps(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void gps(boolean on) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sets the GPS provider state on the shadow of the application's LocationManager.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** Home against a server whose newest version is the given one, once its banners are shown. */
    HomeActivity home(String version) throws Exception {
        JSONObject seed = FakeServer.readSeed(FakeServer.DEFAULT_SEED);
        server = ServerFixture.start(seed.put("version", version));
        // its requests are answered once it is resumed: on a device its start runs in one go, while
        // Robolectric runs queued work between the steps
        List<Runnable> requests = new ArrayList<Runnable>();
        // Every AsyncTask submitted while the activity is being built is collected into the list
        // instead of running.
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        final HomeActivity a = OrdersTest.open(HomeActivity.class, null);
        // The override is cleared before the held requests run, so they and any later tasks use
        // the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable request : requests) {
            // SERIAL_EXECUTOR runs the held requests one after another, in the order they were
            // queued.
            AsyncTask.SERIAL_EXECUTOR.execute(request);
        }
        // Waiting for bannerPager to be non-null lets the tests use the banner pager straight
        // away.
        ServerFixture.waitFor(() -> a.bannerPager != null);
        return a;
    }

    /** The started intent that names an action (requests left over from other tests may start screens). */
    static Intent startedAction(Activity a) {
        Intent i;
        // Intents with no action, such as explicit screen starts, are skipped; the loop returns
        // the first intent that has an action, or null when none is left.
        while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getAction() == null) { }
        return i;
    }

    static String dialogText(Dialog d) {
        // The dialog's message is read from the library's dialog_content view inside the window's
        // decor view.
        return OrdersTest.text(d.getWindow().getDecorView(), com.sollatro.lib.R.id.dialog_content);
    }

    @Test
    public void bannersAutoPlayAndGpsPrompt() throws Exception {
        gps(false);
        final HomeActivity a = home("1.0");
        // Two banners give two dots.
        assertEquals(2, a.bannerPager.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) a.findViewById(R.id.task_dots);
        assertEquals(2, dots.getChildCount());
        assertEquals(1, a.bannerPager.getCurrentItem());   // auto-play moves on at once
        assertTrue(dots.getChildAt(1).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, a.bannerPager.getCurrentItem());   // and wraps after the last page

        // the same version: only the location prompt is shown
        ServerFixture.waitFor(() -> "1.0".equals(a.lastVersion));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("司机版 要使用您当前的位置", dialogText(prompt));
        prompt.findViewById(com.sollatro.lib.R.id.dialog_ok).performClick();
        // The prompt's ok button starts the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, startedAction(a).getAction());
    }

    @Test
    public void newerVersionOffersTheMarket() throws Exception {
        HomeActivity a = home("1.1");
        // With 1.1 on the server, an update dialog follows the version reply.
        ServerFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本！", dialogText(update));
        update.findViewById(com.sollatro.lib.R.id.dialog_ok).performClick();
        Intent market = startedAction(a);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link ends with the application's package name.
        assertTrue(market.getDataString().endsWith("com.sollatro.navsiji.android"));
    }

    @Test
    public void buttonsOpenTheirScreensOrLogin() throws Exception {
        HomeActivity a = home("1.0");
        // While logged out, each of the four buttons starts the login screen instead of its own.
        for (int id : new int[] {R.id.sdfhBtn, R.id.qrdhBtn, R.id.sijiBtn, R.id.kefuBtn}) {
            a.findViewById(id).performClick();
            OrdersTest.started(a, LoginActivity.class);
        }

        // With a mobile and token set, a fresh home screen fetches the running order and stores
        // its id, 1003, in preferences.
        SessionManager.getInstance().setMobile(OrdersTest.MOBILE);
        SessionManager.getInstance().setToken(server.token(OrdersTest.MOBILE));
        final HomeActivity home = OrdersTest.open(HomeActivity.class, null);
        ServerFixture.waitFor(() -> "1003".equals(AppPreferences.getInstance().getYunXingZhongId()));
        home.findViewById(R.id.sdfhBtn).performClick();
        OrdersTest.started(home, ShouDanActivity.class);
        home.findViewById(R.id.sijiBtn).performClick();
        OrdersTest.started(home, CarManagerActivity.class);
        home.findViewById(R.id.kefuBtn).performClick();
        OrdersTest.started(home, KeFuActivity.class);

        // 确认到货 opens the running order's arrival
        home.findViewById(R.id.qrdhBtn).performClick();
        // A one-element array lets the lambda keep what it found; each poll takes the next
        // started-for-result intent, so polling stops at the first one with request code 10001.
        final ShadowActivity.IntentForResult[] daoHuo = {null};
        ServerFixture.waitFor(() -> (daoHuo[0] = shadowOf(home).getNextStartedActivityForResult()) != null
                && daoHuo[0].requestCode == 10001);
        assertEquals(DaoHuoActivity.class.getName(), daoHuo[0].intent.getComponent().getClassName());
        // The running order's id is passed as the data extra.
        assertEquals("1003", daoHuo[0].intent.getStringExtra("data"));

        // and with none running it says so
        server.order("1003").getJSONArray("states").remove(1);
        home.findViewById(R.id.qrdhBtn).performClick();
        ServerFixture.waitFor(() -> "当前没有运送中的运单！".equals(ServerFixture.toast()));
        assertEquals("", AppPreferences.getInstance().getYunXingZhongId());
    }
}
