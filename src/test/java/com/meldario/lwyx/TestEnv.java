package com.meldario.lwyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.account.ui.LewanAccountRegisterDialog;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.standin.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The tests' one helper: the backend stand-in, started once for the test JVM with lewan.server pointing at it, and
 * the paused main looper; and the sign-in steps that many tests begin with (the app's, the in-game SDK's).
 */
public final class TestEnv {

    private static StandInServer server;
    private static int serial;

    private TestEnv() {
    }

    /** Starts the stand-in (once) and points the app's HTTP layers at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ServerUrl.PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until {@code done} holds or {@code millis} pass; returns whether it holds. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs {@code work} with the app's HTTP layers pointed at a closed port, as when the network is gone. */
    public static void withServerDown(Runnable work) {
        String up = System.getProperty(ServerUrl.PROPERTY);
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            work.run();
        } finally {
            System.setProperty(ServerUrl.PROPERTY, up);
        }
    }

    /** One form post to the stand-in ({@code hostAndPath} as the app addresses it); answers its JSON. */
    public static JsonObject post(String hostAndPath, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/" + hostAndPath).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(body);
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Installs a package of that version on the device, as the system would after an install. */
    public static void installPackage(String packageName, int versionCode) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The community build: the manifest's LEWAN_APP_TYPE meta-data is "1", read by DeviceInfo.init at start. */
    public static void communityBuild() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA);
        if (info.metaData == null) {
            info.metaData = new android.os.Bundle();
        }
        info.metaData.putString(com.jalvaza.lewan.lib.common.util.DeviceInfo.META_APP_TYPE, "1");
        android.content.pm.PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        p.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(p);
        com.jalvaza.lewan.lib.common.util.DeviceInfo.init(app);
    }

    /** Signs player1 in at the stand-in, the way the login dialog does, and keeps the user it answers. */
    public static void signInPlayer1() {
        JsonObject data = post("user.softvendor.example/nativeapp/member/login", "username=player1&password=123456")
                .getAsJsonObject("data");
        com.jalvaza.lewan.lib.account.dao.UserInfo user = new com.jalvaza.lewan.lib.account.dao.UserInfo();
        user.setShort_uid(data.get("short_uid").getAsString());
        user.setUid(data.get("uid").getAsString());
        user.setUsername(data.get("username").getAsString());
        user.setToken(data.get("token").getAsString());
        AccountManager.getInstance().setUserInfo(user);
    }

    /** A new account registered on the stand-in (as another device would) with that password; answers its name. */
    public static String registerUser(String password) {
        String name = "w7u" + String.format("%08d", (System.nanoTime() + serial++) % 100000000L);
        assertEquals(0, post("user.vendor.example/nativeapp/member/register", "username=" + name + "&password=" + password)
                .get("code").getAsInt());
        return name;
    }

    // ---- the app's own sign-in ----

    /** Signs {@code user} (password 123456) in through the app's own login dialog, opened from {@code activity}. */
    public static void signIn(FragmentActivity activity, String user) {
        AccountManager.getInstance().userLogin(activity);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_account)).setText(user);
        ((EditText) d.findViewById(R.id.et_password)).setText("123456");
        ((CheckBox) d.findViewById(R.id.box_register_agreement)).setChecked(true);
        d.findViewById(R.id.tv_login).performClick();
        assertTrue(idleUntil(() -> AccountManager.getInstance().isLogin(), 5000));
    }

    /** Registers a new account through the app's register page, which signs it in; answers its name. */
    public static String registerFreshUser() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String name = "w5u" + (System.nanoTime() + serial++) % 1000000;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LewanAccountRegisterDialog.class)
                .putExtra("extra_object", name);
        LewanAccountRegisterDialog page = Robolectric.buildActivity(LewanAccountRegisterDialog.class, intent).setup().get();
        idle();
        page.findViewById(R.id.tv_register_account).performClick();
        idle();
        ((EditText) page.findViewById(R.id.et_password)).setText("pass123");
        page.findViewById(R.id.tv_login).performClick();
        assertTrue(idleUntil(page::isFinishing, 10000));
        return name;
    }

    // ---- the in-game SDK's sign-in, as a game does it ----

    /** Grants the permissions the SDK asks for, then inits it from the game's activity; asserts that it succeeded. */
    public static void sdkInit(Activity game) {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> init = new ArrayList<>();
        LewanSDK.getInstance().initLewanSDK(game, new InitCallback() {
            public void onSuccess() {
                init.add("ok");
            }

            public void onFail(String msg) {
                init.add(msg);
            }
        });
        assertTrue(idleUntil(() -> !init.isEmpty(), 10000));
        assertEquals(List.of("ok"), init);
    }

    /**
     * A game's plain activity that inits the SDK and signs in through its login dialog (the agreement tips agreed to
     * first); answers the activity once signed in.
     */
    public static Activity sdkSignIn(String account, String password) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        sdkInit(game);
        LewanSDK.getInstance().startLogin(game, new LoginCallbackListener() {
            public void onSuccess(UserInfoBean userInfoBean) {
            }

            public boolean onFail(String cause) {
                return true;
            }

            public void onCancel() {
            }
        });
        idle();
        sdkClick(sdkDialog(game, "UserAgreementTipsDialog"), "privacy_notice_btn1");
        DialogFragment login = sdkDialog(game, "LoginNewDialog");
        ((EditText) login.getDialog().findViewById(ResourceUtil.getId(game, "et_account"))).setText(account);
        ((EditText) login.getDialog().findViewById(ResourceUtil.getId(game, "et_password"))).setText(password);
        sdkClick(login, "tv_login");
        assertTrue(idleUntil(() -> AccountManager2.getInstance().isLoggedIn(), 5000));
        return game;
    }

    /** The SDK dialog shown under that tag, or null. */
    public static DialogFragment sdkDialog(Activity game, String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the SDK dialog's view of that id name, then idles. */
    public static void sdkClick(DialogFragment d, String id) {
        d.getDialog().findViewById(ResourceUtil.getId(d.getActivity(), id)).performClick();
        idle();
    }

    /** Lays a screen or page out at that size, as a phone shows it, so that its lists make their rows. */
    public static boolean layout(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return true;
    }

    /** A user's tap on a control that shows on screen (laid out with a size), then idles. */
    public static void tap(View control) {
        assertTrue(control != null && control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
        idle();
    }

    /** The first visible view under root (itself included) that matches. */
    public static View find(View root, Predicate<View> match) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible text under root reads {@code text}. */
    public static boolean shows(View root, String text) {
        return find(root, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text)) != null;
    }
}
