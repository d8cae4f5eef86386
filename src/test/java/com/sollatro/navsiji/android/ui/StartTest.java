/*
 * Robolectric tests of the start flow: on a first start the splash hands over to the welcome
 * pages, and on later starts it goes straight to the main tab frame, whose waybill tab requires a
 * login. splash builds StartActivity, advances the main looper two seconds and returns the intent
 * the splash started. Each call therefore runs the splash again against the current
 * AppPreferences. The second test switches tabs on the frame's own TabHost, then drives it with a
 * tab-change broadcast and with a logout followed by pause and resume.
 */
package com.sollatro.navsiji.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.android.ui.home.MainTabActivity;
import com.sollatro.navsiji.server.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    FakeServer server;

    @Before
    public void setUp() {
        server = ServerFixture.start();
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the splash and returns what it hands over to once its delay has passed. */
    private static Intent splash() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The splash hands over after a delay; idling the main looper for two seconds runs that
        // delayed step, after which the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity();
    }

    /** The frame's tab host (Robolectric's TabActivity.getTabHost() makes a host of its own). */
    private static TabHost tabs(Activity frame) {
        return (TabHost) frame.findViewById(android.R.id.tabhost);
    }

    @Test
    public void firstStartShowsWelcomePagesThenTheMainFrameAndASecondStartSkipsThem() {
        Intent welcome = splash();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity pages = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.task_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumping to the last of the four pages without animation, then idling, lets the pager
        // settle before that page is clicked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) pager.getAdapter().instantiateItem(pager, 3)).performClick();
        Intent main = shadowOf(pages).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        MainTabActivity frame = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        assertEquals("home", tabs(frame).getCurrentTabTag());

        // Finishing the welcome pages sets the stored flag, so a second splash skips them and
        // starts the frame directly.
        assertTrue(AppPreferences.getInstance().isWelcomePage());
        assertEquals(MainTabActivity.class.getName(), splash().getComponent().getClassName());
    }

    @Test
    public void waybillTabNeedsLoginFollowsTheTabBroadcastAndLogoutReturnsHome() {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity frame = controller.get();
        tabs(frame).setCurrentTabByTag("yundan");
        // Without a session the switch to the waybill tab is refused: the current tab stays home
        // and the login screen is started.
        assertEquals("home", tabs(frame).getCurrentTabTag());
        assertEquals(LoginActivity.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

        SessionManager.getInstance().setToken(server.token("13800000001"));
        // Once a token is set, the same switch succeeds.
        tabs(frame).setCurrentTabByTag("yundan");
        assertEquals("yundan", tabs(frame).getCurrentTabTag());

        tabs(frame).setCurrentTabByTag("home");
        // The broadcast carries the tag of the tab to select, and idling delivers it on the main
        // looper.
        frame.sendBroadcast(new Intent("com.sollatro.lib.ui.action.change.tabitem").putExtra("tag", "yundan"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yundan", tabs(frame).getCurrentTabTag());

        AppUtils.exitApp(frame, false);
        // After exitApp the frame shows home again when it resumes, so a pause and resume cycle is
        // run to bring that about.
        controller.pause().resume();
        assertEquals("home", tabs(frame).getCurrentTabTag());
    }
}
