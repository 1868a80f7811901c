/*
 * Entry points the SDK exposes to the game: initialisation with a result callback, login and
 * logout, payment, real-name verification, role data upload, the floating ball and the exit
 * dialog. The logout and real-name callbacks are registered through setters, while the other
 * callbacks are passed with each call. The argument-less on* methods carry Activity lifecycle
 * names, and onRequestPermissionsResult takes the same parameters as the Activity callback.
 */
package com.jalvaza.sdk.publics.interfaces;

import android.app.Activity;

import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;

/**
 * 乐玩SDK 对游戏开放的接口
 */
public interface ILewanSDK {

    void initLewanSDK(Activity activity, InitCallback initCallback);

    /**
     * The bean holds appid, uniquekey, channel id, cid and version name, the same fields
     * ConfigXmlHandler fills from the assets file.
     */
    void initLewanSDK(Activity activity, LewanConfigBean lewanConfigBean, InitCallback initCallback);

    void setDebug(boolean debug);

    boolean isDebug();

    void setNotifyUrl(String notifyUrl);

    /**
     * Price, name and id of the item are all passed as strings.
     */
    void startPayment(Activity activity, String commodityPrice, String commodityName, String commodityId,
                      IPaymentCallback paymentCallback);

    /** true: 从 assets/lewan_sdk_config.xml 读取配置；false: 从 AndroidManifest meta-data 读取 */
    void setConfigParameterForAssets(boolean isAlternateConfig);

    void startLogin(Activity activity, LoginCallbackListener loginCallbackListener);

    void setLoginOutCallback(LoginOutCallback loginOutCallback);

    void loginOut();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    String getSdkVersion();

    void setRealNameAuthenticationCallback(IRealNameAuthenticationCallback realNameAuthenticationCallback);

    void uploadGameRoleData(GameRoleDataEntity gameRoleDataEntity);

    void showFloat(Activity activity);

    void hideFloat();

    void releaseLewanSdk();

    void showRealNameAuthentication(Activity activity);

    void showExitGameDialog(Activity activity, IExitGameListenter iExitGameListenter);
}
