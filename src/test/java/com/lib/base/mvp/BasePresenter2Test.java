/*
 * Checks that services built by BasePresenter2 add shared query parameters to every request:
 * channelId, imei, version, is_community and vt whether or not anyone is signed in, with token and
 * uid added only once an account is signed in. Each test passes its own interceptor that records
 * the final request URL, then compares that URL's query parameters with DeviceInfo and the
 * signed-in UserInfo. An @After hook clears the signed-in user so no state carries over between
 * tests.
 */
package com.lib.base.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.BaseModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.lib.base.LoginView;
import com.meldario.lwyx.TestEnv;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BasePresenter2Test {

    @After
    public void signOut() {
        // AccountManager is a process-wide singleton, so without this a player signed in by one
        // test would put a token into the next test's signed-out request.
        AccountManager.getInstance().setUserInfo(null);
    }

    /** The request as it left the app: the caller's interceptor runs first, so the answer's request is the final one. */
    private static Interceptor sent(AtomicReference<HttpUrl> url) {
        return chain -> {
            // Proceeding first and then reading the request off the response picks up the
            // parameters that interceptors later in the chain added; chain.request() would still
            // lack them.
            Response response = chain.proceed(chain.request());
            url.set(response.request().url());
            return response;
        };
    }

    @Test
    public void apiRequestsCarryTheSharedParametersAndTheTokenOnlyWhenSignedIn() throws Exception {
        TestEnv.server();
        BasePresenter2<LoginView> presenter = new BasePresenter2<>(RuntimeEnvironment.getApplication());
        AtomicReference<HttpUrl> url = new AtomicReference<>();

        BaseModel<?> out = presenter.createApiService(CommunityApi.class, sent(url)).getMyFavorite().blockingFirst();
        // Signed out, the call still completes, and the test expects errcode 10 in the body.
        assertEquals(10, out.getErrcode());
        assertEquals(DeviceInfo.channelId, url.get().queryParameter("channelId"));
        assertEquals(DeviceInfo.imei, url.get().queryParameter("imei"));
        assertEquals(DeviceInfo.version, url.get().queryParameter("version"));
        assertEquals(DeviceInfo.isCommunity, url.get().queryParameter("is_community"));
        // vt is always sent as the fixed value 2.
        assertEquals("2", url.get().queryParameter("vt"));
        assertNull(url.get().queryParameter("token"));
        assertNull(url.get().queryParameter("uid"));

        TestEnv.signInPlayer1();
        out = presenter.createApiService(CommunityApi.class, sent(url)).getMyFavorite().blockingFirst();
        // Once player1 is signed in, the same call answers errcode 0, and token and uid match the
        // stored UserInfo; uid is its short uid, not getUid.
        assertEquals(0, out.getErrcode());
        UserInfo me = AccountManager.getInstance().getUserInfo();
        assertEquals(me.getToken(), url.get().queryParameter("token"));
        assertEquals(me.getShort_uid(), url.get().queryParameter("uid"));
    }

    @Test
    public void userRequestsCarryTheSameParameters() throws Exception {
        TestEnv.server();
        TestEnv.signInPlayer1();
        BasePresenter2<LoginView> presenter = new BasePresenter2<>(RuntimeEnvironment.getApplication());
        AtomicReference<HttpUrl> url = new AtomicReference<>();

        presenter.createUserService(CommunityApi.class, sent(url)).getMyFavorite().blockingFirst();
        // The user service's URL starts its path with user.accounts.example and also carries cid
        // 116 next to channelId and token.
        assertEquals("user.accounts.example", url.get().pathSegments().get(0));
        assertEquals(DeviceInfo.channelId, url.get().queryParameter("channelId"));
        assertEquals("116", url.get().queryParameter("cid"));
        assertEquals(AccountManager.getInstance().getUserInfo().getToken(), url.get().queryParameter("token"));
    }
}
