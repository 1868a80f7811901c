/*
 * Sends one request through each HTTP client path (request objects with a LoadCallback,
 * ApiEndpoints, and a built JSON POST) to the test server and checks what comes back. The error
 * tests then cover a non-zero result code, which the caller receives with the server's message,
 * and an unreachable server, which is reported through onExceptionLoad. Each test waits with
 * TestEnv.idleUntil until its callback has recorded something.
 */
package com.jalvaza.lewan.lib.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.api.builder.PostJsonBuilder;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.HotKeywordsRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoArgRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;
import com.meldario.lwyx.TestEnv;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One request of each HTTP layer against the stand-in, and the error paths that their callers handle. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayersTest {

    /** What a LoadCallback was told. */
    private static final class Outcome implements LoadCallback {
        /**
         * Only one of these fields is expected to be set per request; the tests assert on
         * whichever one the request reports.
         */
        Object success;
        Integer failCode;
        String failMessage;
        Exception exception;

        /**
         * This is true once any of the success, failure or exception callbacks has run, whatever
         * the outcome was. onPreLoad does not count.
         */
        boolean done() {
            return success != null || failCode != null || exception != null;
        }

        @Override
        public void onPreLoad(int id) {
        }

        @Override
        public void onSuccessLoad(int id, Object response) {
            success = response;
        }

        @Override
        public void onFailLoad(int id, int errorCode, String responseStr) {
            failCode = errorCode;
            failMessage = responseStr;
        }

        @Override
        public void onExceptionLoad(int id, Exception e) {
            exception = e;
        }

        /**
         * The handler is bound to the main looper, the looper that the tests' waits idle.
         */
        @Override
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }
    }

    /** A ResponseCallback that puts its response, or its failure's code and message, in {@code got[0]}. */
    private static <T> ResponseCallback<T> into(Object[] got) {
        // A failure is stored as the string "code message" and not as a response object, so a
        // test's instanceof check fails on it and the assertion message can show it.
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T r) {
                got[0] = r;
            }

            @Override
            public void onFailure(int code, String msg) {
                got[0] = code + " " + msg;
            }
        };
    }

    @Test
    public void volleyRequestIsParsedIntoItsResponse() {
        Outcome out = new Outcome();
        HotKeywordsRequest request = new HotKeywordsRequest();
        request.setListener(out);
        request.execute();
        // The wait runs for up to 10 seconds; a false result means no callback ran at all.
        assertTrue(TestEnv.idleUntil(out::done, 10000));
        assertNotNull(out.success);
        assertFalse(((HotKeywordsResponse) out.success).getData().isEmpty());
    }

    @Test
    public void okHttpRequestIsParsedIntoItsResponse() {
        Object[] got = new Object[1];
        ApiEndpoints.GameApi.getHotKeys(into(got));
        assertTrue(TestEnv.idleUntil(() -> got[0] != null, 10000));
        assertTrue(got[0] instanceof GameHotKeyResponse);
    }

    @Test
    public void aJsonPostSendsItsQueryAndBodyParams() {
        Object[] got = new Object[1];
        // The URL's host is served by the test server, so the login request stays local.
        PostJsonBuilder post = ApiClient.getInstance().postRequestBuilder()
                .setUrl("https://user.softvendor.example/nativeapp/member/login").setResponseClass(BaseResponse.class);
        // The username goes into the query string and the password into the JSON body, which
        // covers both of the builder's ways to add a parameter.
        post.addQueryParam("username", "player1");
        post.addBodyParam("password", "123456");
        post.build().enqueue(into(got));
        assertTrue(TestEnv.idleUntil(() -> got[0] != null, 10000));
        // String.valueOf(got[0]) is the assertion message, so a failure prints the code and
        // message that the into callback stored.
        assertTrue(String.valueOf(got[0]), got[0] instanceof BaseResponse);
    }

    @Test
    public void aNonSuccessCodeReachesTheCallerWithTheServersMessage() {
        Outcome out = new Outcome();
        RegisterTwoArgRequest login = new RegisterTwoArgRequest();
        login.setListener(out);
        login.execute("player1", "wrong-password");
        assertTrue(TestEnv.idleUntil(out::done, 10000));
        // Wrong credentials come back as result code 1 with the server's text, and they arrive
        // through onFailLoad, not as an exception.
        assertEquals(Integer.valueOf(1), out.failCode);
        assertEquals("密码错误", out.failMessage);
    }

    @Test
    public void aServerThatIsDownIsReportedAsAnException() throws Exception {
        String up = System.getProperty(ServerUrl.PROPERTY);
        int deadPort;
        // Binding to port 0 gets a free port from the system. The socket closes at the end of the
        // try block, so nothing listens on that port afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        // Requests then resolve against this address, and the connection is refused.
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:" + deadPort);
        try {
            Outcome out = new Outcome();
            HotKeywordsRequest request = new HotKeywordsRequest();
            request.setListener(out);
            request.execute();
            assertTrue(TestEnv.idleUntil(out::done, 10000));
            assertNotNull(out.exception);
        } finally {
            // The server URL is put back in finally, so an assertion failure does not redirect
            // later tests.
            System.setProperty(ServerUrl.PROPERTY, up);
        }
    }
}
