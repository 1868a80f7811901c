package com.meldario.lwyx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.meldario.lwyx.appli.LWViVoApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own application, on a device that is online over Wi-Fi (Robolectric's default network has no type
 * name, which a real device always gives) and has its shared storage mounted, with the backend stand-in running and lewan.server pointing at it.
 */
public class TestApplication extends LWViVoApplication {

    @Override
    public void onCreate() {
        TestEnv.server();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        // shared storage mounted, as on a phone (Robolectric's is a temporary folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // each test starts the app as a new process would: the singletons holding the last test's databases go
        for (String[] f : SINGLETONS) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClassLoader(), f[0]), f[1], null);
        }
        super.onCreate();
    }

    private static final String[][] SINGLETONS = {
            {"com.jalvaza.lewan.lib.db.dbase.AppDatabase", "instance"},
            {"com.jalvaza.lewan.lib.db.dbase.NavigateDbOperator", "sInstance"},
            {"com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB", "sAppResourceDB"},
            {"com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBeanDB", "searchHotKeyBeanDB"},
            {"com.jalvaza.lewan.lib.db.dbase.db.UserInfoDB", "userInfoDb"},
            {"com.database.DaoManager", "instance"},
    };
}
