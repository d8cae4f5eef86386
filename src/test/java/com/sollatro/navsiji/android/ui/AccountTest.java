/*
 * Robolectric tests that drive the login, registration, password-reset, password-change, feedback,
 * about, agreement and image-preview screens against a FakeServer, with the session cleared before
 * each test. Each test opens a screen with open, fills fields with type and clicks a button. It
 * then waits with waitToast or waitFinish for the asynchronous reply before checking the toast,
 * the session, the push alias and tags, or the records the server holds. MessageListTest imports
 * the static helpers here as well.
 */
package com.sollatro.navsiji.android.ui;

import static com.sollatro.navsiji.android.ServerFixture.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.activity.PreImageViewActivity;
import com.sollatro.navsiji.android.activity.WebViewActivity;
import com.sollatro.navsiji.android.common.AppPreferences;
import com.sollatro.navsiji.server.FakeServer;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The backend for the current test, assigned in setUp and stopped in tearDown; tests read
     * users, captchas and stored suggestions from it directly.
     */
    FakeServer server;

    @Before
    public void setUp() {
        server = ServerFixture.start();
        // SessionManager is a shared instance, so clearing it keeps a login from an earlier test
        // from leaking in; tests that need a user set a token or log in themselves.
        SessionManager.getInstance().clearSession();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity through Robolectric's full setup lifecycle with an explicit intent for the
     * class and returns the live instance; used for screens that need no extras.
     */
    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    /**
     * Works for any TextView, EditText included; an id that is some other view type throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the field's whole content, so a second call overwrites rather than appends.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Server replies arrive asynchronously, so the toast is polled through ServerFixture.waitFor
     * instead of being asserted right after the click; s.equals(...) makes a missing toast read as
     * false rather than throwing.
     */
    static void waitToast(final String s) throws Exception {
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(toast());
            }
        });
    }

    /**
     * These screens close themselves after a successful request, so isFinishing turning true is
     * used as the sign that the server call succeeded.
     */
    static void waitFinish(final Activity a) throws Exception {
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Asks for a captcha on the screen and waits for the countdown on its button. */
    static void requestCaptcha(final Activity a, String mobile) throws Exception {
        type(a, R.id.mobileTxt, mobile);
        a.findViewById(R.id.checkBtn).performClick();
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(a, R.id.checkBtn).startsWith("再次获取");
            }
        });
        // The test also requires the button to be disabled while the countdown runs.
        assertFalse(a.findViewById(R.id.checkBtn).isEnabled());
    }

    @Test
    public void loginWithGoodAndWrongPassword() throws Exception {
        // Storing the mobile first checks that the login screen prefills the account field from
        // AppPreferences.
        AppPreferences.getInstance().setUserMobile("13800000001");
        LoginActivity a = open(LoginActivity.class);
        assertEquals("13800000001", text(a, R.id.email));

        // A two-character password is rejected on the device, so its toast is asserted at once
        // without waiting for the server.
        type(a, R.id.password, "12");
        a.findViewById(R.id.loginBtn).performClick();
        assertEquals("无效的密码", toast());

        // A well-formed but wrong password reaches the server; afterwards the screen must stay
        // open and the session must stay logged out.
        type(a, R.id.password, "111111");
        a.findViewById(R.id.loginBtn).performClick();
        waitToast("用户名或密码错误");
        assertFalse(a.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());

        // The seed password logs in; the user id and push alias are then the mobile, and the push
        // tags are exactly the single tag consignee.
        type(a, R.id.password, "123456");
        a.findViewById(R.id.loginBtn).performClick();
        waitFinish(a);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("13800000001", SessionManager.getInstance().getUserId());
        assertEquals("13800000001", JPushInterface.getAlias());
        assertEquals("[consignee]", JPushInterface.getTags().toString());
    }

    @Test
    public void registerNeedsTheCaptchaThenSignsUpAndLogsIn() throws Exception {
        RegisterActivity a = open(RegisterActivity.class);
        // Mobile, password and the agreement checkbox are filled but no code, so the screen
        // refuses locally.
        type(a, R.id.mobileTxt, "13700000003");
        type(a, R.id.password, "abc123");
        a.findViewById(R.id.checkBox).performClick();
        a.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入验证码", toast());

        // a code that was never sent is refused by the server
        type(a, R.id.recCode, "0000");
        a.findViewById(R.id.registerBtn).performClick();
        waitToast("验证码错误");
        // server.user returns null while the number has no account, which shows the refused code
        // created nothing.
        assertNull(server.user("13700000003"));

        requestCaptcha(a, "13700000003");
        // The code is read from the fake server's record for this number and the signup purpose,
        // so it matches what the server expects.
        type(a, R.id.recCode, server.captcha("13700000003", "signup"));
        a.findViewById(R.id.registerBtn).performClick();
        waitFinish(a);
        // The stored password equals the typed one, and registration leaves the new user logged in
        // with the push alias bound to the mobile.
        assertEquals("abc123", server.user("13700000003").getString("password"));
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("13700000003", JPushInterface.getAlias());
    }

    @Test
    public void forgotPasswordResetsIt() throws Exception {
        FoundPwdActivity a = open(FoundPwdActivity.class);
        // The reset flow requests its code under the forget purpose; the confirmation toast is
        // checked only after the screen has finished.
        requestCaptcha(a, "13900000002");
        type(a, R.id.recCode, server.captcha("13900000002", "forget"));
        type(a, R.id.password, "newpass1");
        a.findViewById(R.id.actionBtn).performClick();
        waitFinish(a);
        assertEquals("密码已重置", toast());
        assertEquals("newpass1", server.user("13900000002").getString("password"));
    }

    @Test
    public void changePassword() throws Exception {
        // Setting a token issued by the server for the seed user is enough for this screen's
        // request to be accepted, without going through LoginActivity.
        SessionManager.getInstance().setToken(server.token("13800000001"));
        EditPwdActivity a = open(EditPwdActivity.class);
        type(a, R.id.oldPwdTxt, "123456");
        type(a, R.id.newPwdTxt, "abcdef");
        a.findViewById(R.id.sendBtn).performClick();
        waitFinish(a);
        assertEquals("abcdef", server.user("13800000001").getString("password"));
    }

    @Test
    public void feedbackCountsKeepsTheLimitAndIsStored() throws Exception {
        SessionManager.getInstance().setToken(server.token("13800000001"));
        FeedbackActivity a = open(FeedbackActivity.class);
        EditText edit = (EditText) a.findViewById(R.id.feedback);
        // Inserting at the cursor goes through the field's text listeners the way typing does;
        // four characters give the counter 4/140.
        edit.getText().insert(edit.getSelectionStart(), "好的建议");
        assertEquals("4/140", text(a, R.id.count));

        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            more.append('a');
        }
        // 150 more characters would bring the total to 154; the field caps it at 140, and the
        // counter follows with 140/140.
        edit.getText().insert(edit.getSelectionStart(), more);
        assertEquals(140, edit.length());
        assertEquals("140/140", text(a, R.id.count));

        a.findViewById(R.id.okBtn).performClick();
        waitFinish(a);
        // The newest stored suggestion's desc must equal the field's final text, so only the
        // capped 140 characters are sent.
        assertEquals(edit.getText().toString(), server.suggestions().getJSONObject(server.suggestions().length() - 1).getString("desc"));
    }

    @Test
    public void aboutShowsVersionAndPushedNotices() {
        AboutActivity a = open(AboutActivity.class);
        assertEquals("关于司机版", text(a, R.id.title_text));
        assertEquals("司机版 V1.0", text(a, R.id.versionTxt));

        // The about screen reacts to this action by toasting extra_msg_text; idling the main
        // looper delivers the broadcast before the toast is read.
        Intent notice = new Intent("com.tthickend.ask.android.action.refresh.task.list");
        notice.putExtra("extra_msg_text", "您有新的运单");
        a.sendBroadcast(notice);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您有新的运单", toast());
    }

    @Test
    public void agreementPageOpensFromRegisterAlsoAfterALogout() throws Exception {
        RegisterActivity r = open(RegisterActivity.class);
        // exitApp runs first so the agreement link is checked with no session left.
        AppUtils.exitApp(r, false);
        r.findViewById(R.id.userRuleTxt).performClick();
        // The click only starts an intent, which Robolectric records; WebViewActivity is then
        // built from that same intent, so it gets the extras the register screen sent.
        Intent i = shadowOf(r).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());

        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertFalse(w.isFinishing());
        assertEquals("软件许可及服务协议", text(w, R.id.title_text));
        WebView web = (WebView) w.findViewById(R.id.webView);
        assertEquals("file:///android_asset/xieyi.htm", shadowOf(web).getLastLoadedUrl());
        // Robolectric loads no pages, so the chrome client's progress callback is fired by hand;
        // at 100 the progress bar must be hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, w.findViewById(R.id.progressBar).getVisibility());

        // The asset must exist and contain the agreement heading; the \A delimiter makes Scanner
        // return the whole stream as one token.
        InputStream in = w.getAssets().open("xieyi.htm");
        assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>软件许可及服务协议</h1>"));
        in.close();
    }

    @Test
    public void previewShowsAFilePath() throws Exception {
        // A 37 by 23 PNG written to the cache directory gives a real file path, and its width
        // later identifies the bitmap decoded from it.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only builds and starts an intent from the host with the path; the preview is then
        // built from that recorded intent.
        PreImageViewActivity.start(host, png.getPath());
        Intent i = shadowOf(host).getNextStartedActivity();
        PreImageViewActivity p = Robolectric.buildActivity(PreImageViewActivity.class, i).setup().get();
        final ImageView view = (ImageView) p.findViewById(R.id.previewImg);
        // The drawable is polled rather than read right after setup, and a width of 37 shows the
        // bitmap came from this file.
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Drawable d = view.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 37;
            }
        });
        assertNotNull(view.getDrawable());
    }
}
