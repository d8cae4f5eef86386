/*
 * Robolectric tests of LocationService's GPS tracking. Locations are fed in through the shadow
 * LocationManager, and the fixes the service keeps go into LocationStore under the current order
 * id. A start of the service sends them to the fake server, which the tests read back with
 * geoPoints. setUp clears the session, the preferences and the service's static last location, so
 * each test starts logged out with no order. The tests cover which fixes are stored, the upload
 * order, the alarm that restarts tracking, the end of the upload timer, and DemoActivity's list of
 * waiting points.
 */
package com.sollatro.navsiji.android.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.DemoActivity;
import com.sollatro.navsiji.server.FakeServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {
    private static final String MOBILE = "13800000001";
    private static final String ORDER = "1003";
    private static final String GPS = LocationManager.GPS_PROVIDER;

    private FakeServer server;
    private Application app;
    private LocationManager locationManager;
    /**
     * Each moveTo adds 60000 ms to this, so successive fixes carry times one minute apart.
     */
    private long fixTime = 1733702400000L;

    @Before
    public void setUp() {
        server = ServerFixture.start();
        app = RuntimeEnvironment.getApplication();
        SessionManager.getInstance().clearSession();
        AppPreferences.getInstance().setUserMobile("");
        AppPreferences.getInstance().setYunXingZhongId("");
        // lastLocation is static, so without this reset it would carry over from an earlier test.
        LocationService.lastLocation = null;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers start enabled. The first test turns GPS off for one network fix.
        shadowOf(locationManager).setProviderEnabled(GPS, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What login leaves behind (LoginCallback). */
    private void login() {
        // The mobile goes into both the preferences and the session.
        AppPreferences.getInstance().setUserMobile(MOBILE);
        SessionManager.getInstance().setMobile(MOBILE);
        // The token is the one the fake server issues for this mobile.
        SessionManager.getInstance().setToken(server.token(MOBILE));
        SessionManager.getInstance().save();
    }

    private ServiceController<LocationService> createService() throws Exception {
        // Only onCreate runs here. Starts are delivered by hand with deliver.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        Thread.sleep(500); // the service's upload timer makes its first run 1 ms after onCreate
        return service;
    }

    /** The device is at lat/lng; a minute passes, the location client's scan span. */
    private void moveTo(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(fixTime += 60000);
        // simulateLocation hands the fix to the registered listeners. Idling the main looper for a
        // minute then runs what the service posted in that span.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
    }

    /** Hands the service the intent that was started (triggerStart) or fired (alarm), as the system does. */
    private void deliver(ServiceController<LocationService> service, Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1. The idle then runs the main-looper
        // work the command posts.
        service.withIntent(intent).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<LocationRecord> pending(String orderId) {
        return new LocationStore(app).queryAll(orderId);
    }

    @Test
    public void storesFixesInAreaAndUploadsThemInBatchesOfTen() throws Exception {
        login();
        AppPreferences.getInstance().setYunXingZhongId(ORDER);
        ServiceController<LocationService> service = createService();
        moveTo(GPS, 39.9000, 116.4000);  // first fix: stored
        moveTo(GPS, 39.9004, 116.4000);  // 44 m on: not stored
        moveTo(GPS, 39.9020, 116.4000);  // 222 m on: stored
        shadowOf(locationManager).setProviderEnabled(GPS, false);
        moveTo(LocationManager.NETWORK_PROVIDER, 39.9500, 116.4000);  // network fix: not stored
        shadowOf(locationManager).setProviderEnabled(GPS, true);
        moveTo(GPS, 35.6800, 139.7600);  // Tokyo, outside the area: not stored
        List<LocationRecord> rows = pending(ORDER);
        // Only the first fix and the one 222 m on were stored.
        assertEquals(2, rows.size());
        // Row 0 is the newer of the two, so queryAll returns the newest fix first.
        assertEquals(39.902, rows.get(0).latitude, 1e-9);
        assertEquals(116.4, rows.get(1).longitude, 1e-9);

        // Ten more fixes, each 0.002° of latitude (about 222 m) past the last, are all stored,
        // giving 12 rows.
        for (int i = 1; i <= 10; i++) {
            moveTo(GPS, 39.9020 + 0.002 * i, 116.4000);
        }
        assertEquals(12, pending(ORDER).size());
        // triggerStart starts the service through the application. The test picks up that started
        // intent and delivers it itself.
        LocationService.triggerStart();
        deliver(service, shadowOf(app).getNextStartedService());
        // Waits until the server holds all 12 points and none is left in the store.
        ServerFixture.waitFor(() -> server.geoPoints(ORDER).length() == 12 && pending(ORDER).isEmpty());
        // the newest ten went first, then the rest
        JSONArray geo = server.geoPoints(ORDER);
        // Server point 0 is the newest fix, 39.9020 + 0.002 × 10 = 39.922. Point 11 is the first
        // fix, at 39.9.
        assertEquals(39.922, geo.getJSONObject(0).getDouble("latitude"), 1e-9);
        assertEquals(39.9, geo.getJSONObject(11).getDouble("latitude"), 1e-9);
        // created_Time is the stored daytime string unchanged, in yyyy-MM-dd HH:mm:ss form.
        assertEquals(rows.get(1).daytime, geo.getJSONObject(11).getString("created_Time"));
        assertTrue(rows.get(1).daytime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void nothingIsStoredOrSentLoggedOutOrWithoutOrderTillTheAlarmStartsTracking() throws Exception {
        AppPreferences.getInstance().setYunXingZhongId(ORDER);
        ServiceController<LocationService> service = createService();  // logged out: no tracking
        moveTo(GPS, 39.9000, 116.4000);
        assertTrue(pending(ORDER).isEmpty());

        login();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The service's repeating alarm has a 5 min interval. The test fires the alarm's saved
        // intent by hand.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.interval);
        // the rule "no fix for 5 min" reads the wall clock, which Robolectric does not move: set it back
        Field lastFix = LocationService.class.getDeclaredField("lastLocationTime");
        lastFix.setAccessible(true);
        // Moves the recorded time of the last fix to 5 min and 1 ms earlier than it was.
        lastFix.setLong(service.get(), lastFix.getLong(service.get()) - 5 * 60 * 1000 - 1);
        deliver(service, shadowOf(alarm.operation).getSavedIntent());
        // Now logged in with an order, the start from the alarm leaves one row for the order.
        assertEquals(1, pending(ORDER).size());

        // After logging out, a triggered start must not send that row. The last assert still finds
        // it stored.
        SessionManager.getInstance().clearSession();
        LocationService.triggerStart();
        deliver(service, shadowOf(app).getNextStartedService());

        login();
        // With an empty order id, a new fix is not stored, and the triggered start sends nothing
        // for the earlier order.
        AppPreferences.getInstance().setYunXingZhongId("");
        moveTo(GPS, 39.9100, 116.4000);
        assertTrue(pending("").isEmpty());
        LocationService.triggerStart();
        deliver(service, shadowOf(app).getNextStartedService());
        // Nothing should happen, so there is no condition to wait on. The background work gets 500
        // ms, then the main looper runs before the checks.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.geoPoints(ORDER).length());
        assertEquals(1, pending(ORDER).size());
    }

    @Test
    public void theUploadTimerEndsWithTheService() throws Exception {
        // Counts Timer threads before the service exists, so threads from other tests or from
        // Robolectric don't affect the result. destroy must bring the count back to this number.
        int timers = timerThreads();
        createService().destroy();
        ServerFixture.waitFor(() -> timerThreads() == timers);
    }

    /** Live threads of java.util.Timer, the service's upload timer among them. */
    private static int timerThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its thread Timer-n by default, so only Timers created without
            // a name are counted.
            if (t.getName().startsWith("Timer-")) n++;
        }
        return n;
    }

    @Test
    public void demoListsThePointsWaitingForUpload() {
        login();
        AppPreferences.getInstance().setYunXingZhongId(ORDER);
        // With no stored points, the empty view is shown.
        DemoActivity empty = Robolectric.buildActivity(DemoActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyView).getVisibility());

        LocationRecord record = new LocationRecord();
        // A row inserted straight into the store, the kind the service leaves for upload.
        record.rowId = 1;
        record.latitude = 39.9;
        record.longitude = 116.4;
        record.orderId = ORDER;
        record.daytime = "2024-12-09 10:01:00";
        new LocationStore(app).insert(record);
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) demo.findViewById(R.id.listView)).getRefreshableView();
        // PullToRefreshListView's list wraps the adapter in a HeaderViewListAdapter, so the test
        // unwraps it to count only data rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(1, adapter.getCount());
        View row = adapter.getView(0, null, list);
        // A row shows latitude/longitude on its first line and the daytime string on its second.
        assertEquals("39.9/116.4", ((TextView) row.findViewById(R.id.text1)).getText().toString());
        assertEquals("2024-12-09 10:01:00", ((TextView) row.findViewById(R.id.text2)).getText().toString());
        assertEquals(View.GONE, demo.findViewById(R.id.emptyView).getVisibility());
    }
}
