package com.sollatro.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sollatro.navsiji.android.ServerFixture;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.server.FakeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    private FakeServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = ServerFixture.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Records which callback ran; succeeds when the server's status is success. */
    static class Recorder implements HttpCallback {
        String result;

        public void onStart(HttpRequest request, Object context) {
        }

        public boolean executeRequest(HttpRequest request, Object context) {
            return request.getJsonResult() != null && "success".equals(request.getJsonResult().optString("status"));
        }

        public void onCancel(HttpRequest request, Object context) {
            result = "cancel";
        }

        public void onSuccess(HttpRequest request, Object context) {
            result = "success";
        }

        public void onFailure(HttpRequest request, Object context) {
            result = "failure";
        }
    }

    private String run(HttpRequest request) throws Exception {
        final Recorder recorder = new Recorder();
        new HttpTask(request, recorder, activity);
        ServerFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.result != null;
            }
        });
        return recorder.result;
    }

    @Test
    public void getSendsParamsAndJsonPostSendsBody() throws Exception {
        ApiRequest captcha = new ApiRequest();
        captcha.setUrl(ApiRequest.SERVER + "/users/captcha");
        captcha.setPost(false);
        captcha.getParams().put("mobile", "13700000009");
        captcha.getParams().put("type", "signup");
        assertEquals("success", run(captcha));
        assertNotNull(server.captcha("13700000009", "signup"));

        ApiRequest login = new ApiRequest();
        login.setUrl(ApiRequest.SERVER + "/users/login");
        login.setPost(true);
        login.getParams().put("name", "13800000001");
        login.getParams().put("password", "123456");
        login.getParams().put("authority", "consignee");
        assertEquals("success", run(login));
        assertEquals(server.token("13800000001").length(), login.getJsonResult().getString("token").length());
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        ApiRequest wrong = new ApiRequest();
        wrong.setUrl(ApiRequest.SERVER + "/users/login");
        wrong.setPost(true);
        wrong.getParams().put("name", "13800000001");
        wrong.getParams().put("password", "bad");
        assertEquals("failure", run(wrong));
        assertEquals("error", wrong.getJsonResult().getString("status"));

        server.stop();
        ApiRequest down = new ApiRequest();
        down.setUrl(ApiRequest.SERVER + "/users/login");
        assertEquals("failure", run(down));
        assertNull(down.getJsonResult());
    }
}
