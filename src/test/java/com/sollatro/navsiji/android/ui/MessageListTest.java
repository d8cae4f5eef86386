/*
 * Robolectric tests for the message list. They cover loading a driver's notices from the
 * FakeServer, refreshing when a push broadcast arrives, marking messages read by tapping, clearing
 * them all, and the errors shown when logged out or with the server down. Each test logs in
 * through LoginActivity, opens MessageListActivity and synchronises on waitIds, which reads the
 * activity's messages and listView refresh state directly. Pushes are simulated by sending the
 * JPush broadcast actions to the application and idling the main looper. Rows are inspected after
 * measuring and laying out the inner ListView by hand.
 */
package com.sollatro.navsiji.android.ui;

import static com.sollatro.navsiji.android.ui.AccountTest.open;
import static com.sollatro.navsiji.android.ui.AccountTest.text;
import static com.sollatro.navsiji.android.ServerFixture.toast;
import static com.sollatro.navsiji.android.ui.AccountTest.type;
import static com.sollatro.navsiji.android.ui.AccountTest.waitFinish;
import static com.sollatro.navsiji.android.ui.AccountTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.model.Message2;
import com.sollatro.navsiji.server.FakeServer;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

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

    /** Logs in as the seed driver 13800000001 (push alias 13800000001). */
    static void login() throws Exception {
        // Logs in through the real login screen, so the session and push alias are set the way the
        // app sets them.
        LoginActivity l = open(LoginActivity.class);
        type(l, R.id.email, "13800000001");
        type(l, R.id.password, "123456");
        l.findViewById(R.id.loginBtn).performClick();
        waitFinish(l);
    }

    /** Waits until the list shows these message ids, in this order, and is no longer refreshing. */
    static void waitIds(final MessageListActivity a, final String ids) throws Exception {
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                StringBuilder s = new StringBuilder();
                // Ids are joined with no separator, so the expected strings rely on
                // single-character ids: 321 means messages 3, 2 and 1 in that order.
                for (Message2 m : a.messages) {
                    s.append(m.id);
                }
                // Also waiting for isRefreshing to be false makes sure the refresh that produced
                // the list has ended before the test goes on.
                return ids.equals(s.toString()) && !a.listView.isRefreshing();
            }
        });
    }

    /** The server gets a new notice (id 5) for the seed driver, and the push tells the app. */
    void pushNotice(String text) throws Exception {
        // Adding to server.messages() changes what the next fetch returns, and the alias ties the
        // record to the seed driver; the push itself only triggers the refresh.
        server.messages().put(new JSONObject().put("msgId", "5").put("alias", "13800000001")
                .put("msgTitle", "新运单").put("msgContent", "新的运单待发车").put("msgType", 1)
                .put("sendTime", 1733800000000L).put("requestURL", "").put("taskId", ""));
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, text);
    }

    static void push(String action, String text) {
        // Sent to the application, so any receiver registered there or in an activity sees it;
        // idle then runs the queued receivers on the main looper before the test checks anything.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view of the list's item at this position, laid out as on the screen. */
    static View row(MessageListActivity a, int position) {
        ListView lv = a.listView.getRefreshableView();
        // Views in these tests are not laid out unless asked, so a fixed 480x800 measure and
        // layout is forced; without it the ListView has no child rows to return.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        // Children are indexed from the first visible position and header rows come before the
        // data, so the item position is shifted by both.
        return lv.getChildAt(position + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
    }

    static void tap(MessageListActivity a, int position) {
        ListView lv = a.listView.getRefreshableView();
        // performItemClick takes the ListView position, which counts header rows, so the item
        // listener gets the position a real tap would give.
        int p = position + lv.getHeaderViewsCount();
        lv.performItemClick(row(a, position), p, lv.getItemIdAtPosition(p));
    }

    static int color(MessageListActivity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.text)).getCurrentTextColor();
    }

    @Test
    public void pushedMessageRefreshesTheOpenListWithNewNotices() throws Exception {
        login();
        MessageListActivity a = open(MessageListActivity.class);
        waitIds(a, "321");

        // a second refresh brings only the new notice; the list keeps the others
        pushNotice("您有新的消息");
        waitIds(a, "5321");
        // The push text is also shown as a toast, and the new notice 5 is the top row.
        assertEquals("您有新的消息", toast());
        assertEquals("新的运单待发车", ((TextView) row(a, 0).findViewById(R.id.text)).getText().toString());
        // All four rows, the new notice and the three kept, use the unread color because none has
        // been opened.
        int unread = RuntimeEnvironment.getApplication().getResources().getColor(R.color.message_unread);
        for (int i = 0; i < 4; i++) {
            assertEquals(unread, color(a, i));
        }
    }

    @Test
    public void openingTheNotificationOpensTheList() {
        // No login is needed here: opening a notification starts the list from the application
        // context.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tapMarksReadAndOpensTheDetail() throws Exception {
        login();
        MessageListActivity a = open(MessageListActivity.class);
        waitIds(a, "321");

        // Position 2 is the bottom row, message 1; its detail shows the title, content and time
        // from the server.
        tap(a, 2);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), started.getComponent().getClassName());
        MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, started).setup().get();
        assertEquals("系统公告", text(d, R.id.title_text));
        assertEquals("本周六凌晨系统维护两小时。", text(d, R.id.content));
        // The time is formatted in the device's default zone, so the expected string is computed
        // the same way rather than written out.
        assertEquals(new java.text.SimpleDateFormat("MM/dd HH:mm").format(new java.util.Date(1733700000000L)), text(d, R.id.msg_time));

        // type 4: marked read on the server, no detail
        tap(a, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // tap(a, 0) was on the top row, message 3; the test polls until the server's third
                // record carries the read flag.
                return server.messages().optJSONObject(2).optBoolean("read");
            }
        });

        // the read marks are kept on the device through the next refresh
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        waitIds(a, "321");
        int gray = RuntimeEnvironment.getApplication().getResources().getColor(R.color.message_gray);
        // Rows 0 and 2 (messages 3 and 1) were tapped and stay read, while row 1 (message 2) was
        // not tapped; read rows use the gray color.
        assertTrue(a.messages.get(0).isRead && a.messages.get(2).isRead);
        assertFalse(a.messages.get(1).isRead);
        assertEquals(gray, color(a, 2));
    }

    @Test
    public void clearAllEmptiesTheListUntilTheNextNotice() throws Exception {
        login();
        MessageListActivity a = open(MessageListActivity.class);
        waitIds(a, "321");

        // The title bar's right label opens an item sheet, and its first item clears the list.
        a.getRightLabel().performClick();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(sheet.isShowing());
        shadowOf(sheet).clickOnItem(0);
        waitIds(a, "");
        // Clearing also empties the local message table, and the empty view becomes visible.
        assertTrue(a.taskTable.getMessages().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyView).getVisibility());

        // After a clear the next refresh lists only the new notice 5.
        pushNotice(null);
        waitIds(a, "5");
    }

    @Test
    public void loggedOutOrServerDownShowsTheErrorAndEndsTheRefresh() throws Exception {
        // Without a login the request is refused, the server's missing-alias message is toasted,
        // and the list stays empty with the refresh ended.
        MessageListActivity a = open(MessageListActivity.class);
        waitToast("缺少alias");
        waitIds(a, "");

        // With the server stopped, a push still starts a refresh; the request fails, the failure
        // toast shows and the refresh still ends.
        server.stop();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        waitToast("请求失败！");
        waitIds(a, "");
    }
}
