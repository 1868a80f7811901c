/*
 * Hosts an HTML5 game inside a BridgeWebView and connects the page to the LewanSDK singleton
 * through named JavaScript bridge handlers. The page can ask for SDK setup, login, payment, an
 * account switch, a role report and an exit prompt, and each handler replies through its
 * CallBackFunction with a JSON string holding a numeric code and a msg. onCreate makes the window
 * fullscreen and picks the orientation from the intent. initViews builds the WebView, whose
 * setupWebView registers every handler before loading the game URL, so calls from the page always
 * find a handler. Login state is shared through the app-side AccountManager and the SDK-side
 * AccountManager2. The activity lifecycle, permission results and the back key are forwarded to
 * the SDK, and the WebView is paused and resumed with it.
 */
package com.meldario.cloud.activitys;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.BaseModel;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.manager.callback.LoginPresenter;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.bean.UserInfoBean;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.jalvaza.sdk.utils.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.meldario.cloud.CloudGameApi;
import com.meldario.cloud.R;
import com.lib.base.BaseObserver;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.mvp.BasePresenter2;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGameActivity extends BaseActivity<BasePresenter2> {
    /**
     * Intent extra keys read by this class: the game id is sent by loadGameResource, the direction
     * chooses the screen orientation and the H5 URL is the page loaded in setupWebView.
     */
    public static final String CLOUD_GAME_PLAY_GAME_ID = "cloud_game_play_game_id";
    public static final String CLOUD_GAME_PLAY_DIRECTION = "cloud_game_play_direction";
    /**
     * Passed to setResult after a fresh SDK login in performLogin, so the caller can tell that a
     * login happened while the game was open.
     */
    public static final int CLOUD_GAME_PLAY_RESULTCODE = 32;
    public static final String CLOUD_GAME_PLAY_H5_URL = "cloud_game_play_h5_url";
    private BridgeWebView webView;
    private ProgressBar progressBar;
    /**
     * Set once initialAction finds an already logged-in user and reports the game play, so a later
     * initialAction on the same activity does not report it again; performLogin's success path
     * neither reads nor sets it.
     */
    private boolean userSynced;
    /**
     * Filled by onPause with the WebView state, but only in landscape mode (playDirection == 1).
     */
    private Bundle webViewState=new Bundle();
    /**
     * Orientation code from the intent: 1, which is also the default when the extra is missing,
     * means landscape; any other value, for example 2, means portrait. onPause reads it too.
     */
    private int playDirection;
    /**
     * Does nothing here; the page learns of logins only through the bridge replies built in
     * performLogin.
     */
    @Override
    public void loginSuccess(UserInfo user) {

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features are requested before super.onCreate; Android's requestFeature throws if
        // it is called after content has been added to the window.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        LewanSDK.getInstance().onCreate();
        // With no direction extra the default 1 applies, so the game opens in landscape.
        playDirection = getIntent().getIntExtra(CLOUD_GAME_PLAY_DIRECTION, 1);
        if(playDirection == 1){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the base class, so a rotation or other configuration change does
        // nothing extra here.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LewanSDK.getInstance().onRestart();
    }

    @Override
    public void initViews() {
        // setupWebView uses these views, so it must run after both lookups. It also registers the
        // bridge handlers and starts loading the page.
        webView = findViewById(R.id.cloudMainWebView);
        progressBar = findViewById(R.id.cloudMainProgressBar);
        setupWebView();
        // When the SDK reports an expired login, the user sees a toast, the activity closes and
        // the app-side account is logged out.
        AccountManager2.getInstance().setPresenter(new LoginPresenter() {
            @Override
            public void onLoginExpired () {
                ToastUtils.showShort("登录过期，请重新登录游戏");
                finish();
                AccountManager.getInstance().userLogout(WebGameActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        // Installs a no-op logout callback at first. The changeLogin handler later replaces it
        // with one that clears the user and starts a new login.
        LewanSDK.getInstance().setLoginOutCallback(new LoginOutCallback() {
            @Override
            public void onLoginOutSuccess() {
            }
        });
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new BasePresenter2<>(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_web_game;
    }

    //配置WebView并注册JS桥接处理，然后加载游戏页面
    private void setupWebView() {
        // The settings below turn on JavaScript, DOM storage, the database and the app cache,
        // which the bridge and the H5 game need to run in this WebView.
        WebSettings settings = webView.getSettings();
        // setSafeBrowsingEnabled exists only from API 26 (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setSupportZoom(false);//是否支持缩放
        settings.setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        settings.setJavaScriptEnabled(true);//支持js
        settings.setPluginState(WebSettings.PluginState.ON);//设置支持所有插件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        settings.setAllowFileAccess(true);//设置是否可以访问本地文件
        settings.setLoadWithOverviewMode(true);//页面加载时是否支持缩放

        settings.setTextSize(WebSettings.TextSize.NORMAL);//设置text的显示大小。
        settings.setUseWideViewPort(true);//页面支持viewport
        settings.setSaveFormData(true);//设置WebView是否保存表单数据

        settings.setSavePassword(true);//如果 \<input type="text" /\> 和 \<input type="password"/\> 是成对出现的，这个方法可以设置保存密码
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);//页面处于WebView缩放状态时的缩放密度
        settings.setSupportMultipleWindows(false);//WebView是否支持多窗口。默认false
        settings.setDefaultTextEncodingName("UTF-8");//设置在解码时使用的默认编码

        settings.setDomStorageEnabled(true);//设置是否支持HTML5的DomStorage

        settings.setDatabaseEnabled(true);//设置是否支持HTML5的Database

        settings.setAppCacheEnabled(true);//设置是否打开HTML5中的AppCache特性。

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存策略

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets an https page load http resources. The constant
            // exists from API 21.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Expects JSON with appid, cid, uniquekey and channel. getString throws a JSONException
        // when a key is missing, and the outer catch turns that into a code 2 reply.
        webView.registerHandler("initialAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String appId =jsonObject.getString("appid");
                    //这里去掉appid开头的BR
                    if (!TextUtils.isEmpty(appId) && appId.contains("BR")){
                        String[] strings = appId.split("BR");
                        if (1<strings.length){
                            appId = strings[1];
                        }
                    }
                    String cid = jsonObject.getString("cid");
                    String uniquekey = jsonObject.getString("uniquekey");
                    String channel = jsonObject.getString("channel");
                    LewanConfigBean bean = new LewanConfigBean();
                    bean.setAppid(appId);
                    bean.setCid(cid);
                    bean.setUniquekey(uniquekey);
                    bean.setChannelId(channel);
                    // The SDK version name is read from the manifest meta-data key LEWAN_VERSION.
                    bean.setSdkVersonName(AppUtils.getMetaDataString(WebGameActivity.this, "LEWAN_VERSION"));
                    // Setup finishes asynchronously, and the reply to the page is sent from
                    // onSuccess or onFail rather than from this handler.
                    LewanSDK.getInstance().initLewanSDK(WebGameActivity.this, bean, new InitCallback() {
                        @Override
                        public void onSuccess() {
                            LogUtils.log("webview initLewanSDK");
                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                //如果此时已经登录需要返回token
                                UserInfo user = AccountManager.getInstance().getUserInfo();
                                if (null != user) {
                                    returnJSONObject.put("token", user.getToken());
                                    returnJSONObject.put("uid", user.getUid());
                                    //获取登录时调用游戏初始化
                                    if(!userSynced) {
                                        UserInfoBean bean = new UserInfoBean();
                                        bean.setUid(user.getShort_uid());
                                        bean.setToken(user.getToken());
                                        loadGameResource(user.getUid());
                                        userSynced = true;
                                    }
                                    // Looks up the SDK's stored account by short uid and hands the
                                    // first match to AccountManager2, so the SDK knows the same
                                    // user as the app before its floating view is shown.
                                    List<com.jalvaza.sdk.bean.user.UserInfo> mDatas = UserConfigStore.getInstance().filterByUid(user.getShort_uid());
                                    if (null != mDatas && mDatas.size() > 0) {
                                        AccountManager2.getInstance().setUserInfo(mDatas.get(0));
                                    }
                                    LewanSDK.getInstance().showFloat(WebGameActivity.this);
                                } else {
                                    returnJSONObject.put("token", "");
                                    returnJSONObject.put("uid", "");
                                }
                                // Code 1 means setup succeeded, whether or not a user was found.
                                // onFail below replies with code 2.
                                returnJSONObject.put("code", 1);
                                returnJSONObject.put("msg", "initialSuccess");
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // If JSON building fails, the reply is the exception message as
                                // plain text rather than JSON.
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);

                        }

                        @Override
                        public void onFail(String erroInfo) {
                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                returnJSONObject.put("code", 2);
                                returnJSONObject.put("msg", "initialFail：" + erroInfo);
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);


                        }
                    });
                }catch (Exception e){
                    // Any failure before the SDK call, including a missing key or bad JSON, shows
                    // a toast and still replies to the page with code 2, so the page is not left
                    // waiting.
                    ToastUtil2.show(WebGameActivity.this,"初始化SDK失败:"+e.getMessage());
                    JSONObject returnJSONObject = new JSONObject();
                    try {
                        returnJSONObject.put("code", 2);
                        returnJSONObject.put("msg", "initialFail：" + e.getMessage());
                    } catch (JSONException ignored) {
                    }
                    function.onCallBack(returnJSONObject.toString());
                }
            }
        });
        webView.registerHandler("loginAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.log("webview loginAction");
                // The request data is ignored; performLogin alone decides between the stored user
                // and a new SDK login.
                performLogin(function);
            }
        });
        webView.registerHandler("payAction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject;
                try {
                    LogUtils.log("webview payAction");
                    // Reads notify_url, cp_order_id, ext and an integer amount. If a key is
                    // missing or amount is not a number, the catch below only shows a toast and
                    // the page gets no reply.
                    jsonObject = new JSONObject(data);
                    String notifyUrl = jsonObject.getString("notify_url");
                    String cpOrderId = jsonObject.getString("cp_order_id");
                    String ext = jsonObject.getString("ext");
                    int amount = jsonObject.getInt("amount");
                    // The notify URL is set on the SDK singleton before the payment starts, so the
                    // SDK holds it when the payment runs.
                    LewanSDK.getInstance().setNotifyUrl(notifyUrl);
                    // The amount is passed as its decimal string, for example 600 becomes "600".
                    // Result codes sent to the page are 1 success, 2 fail, 3 cancel and 4 still
                    // processing.
                    LewanSDK.getInstance().startPayment(WebGameActivity.this, cpOrderId, amount + "", ext, new IPaymentCallback() {
                        @Override
                        public void paySuccess() {
                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                returnJSONObject.put("code", 1);
                                returnJSONObject.put("msg", "paySuccess");
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);
                        }

                        @Override
                        public void payFail(int i, String s) {
                            // The SDK's failure code and message are not forwarded; the page only
                            // sees code 2 and "payFail".
                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                returnJSONObject.put("code", 2);
                                returnJSONObject.put("msg", "payFail");
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);
                        }

                        @Override
                        public void payCancel() {

                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                returnJSONObject.put("code", 3);
                                returnJSONObject.put("msg", "payCancel");
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);
                        }

                        @Override
                        public void payDealing() {
                            JSONObject returnJSONObject = new JSONObject();
                            String returnStr;
                            try {
                                returnJSONObject.put("code", 4);
                                returnJSONObject.put("msg", "payDealing");
                                returnStr = returnJSONObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                returnStr = e.getMessage();
                            }
                            function.onCallBack(returnStr);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil2.show(WebGameActivity.this,"打开充值窗口失败:"+e.getMessage());
                }

            }
        });
        // The new logout callback is installed before loginOut is called, so the logout completion
        // is not missed. Clearing the app-side user makes performLogin take the fresh SDK login
        // branch, and the page is answered from that login. The callback stays installed after
        // this.
        webView.registerHandler("changeLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LewanSDK.getInstance().setLoginOutCallback(new LoginOutCallback() {
                    @Override
                    public void onLoginOutSuccess() {
                        AccountManager.getInstance().setUserInfo(null);
                        performLogin(function);
                    }
                });
                LewanSDK.getInstance().loginOut();
            }
        });

        // Always reports the enter-game event type, with server, role, rank and balance fields
        // taken from the page's JSON. No reply is sent through the callback, and a missing or
        // mistyped field only logs the exception, so nothing is uploaded.
        webView.registerHandler("gameRoleReport", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    GameRoleDataEntity  mRoleBean =new GameRoleDataEntity();
                    mRoleBean.setDataType(GameRoleDataEntity.TYPE_ENTER_GAME);
                    mRoleBean.setServerID(jsonObject.getString("server_id"));
                    mRoleBean.setServerName(jsonObject.getString("server_name"));
                    mRoleBean.setRoleID(jsonObject.getString("role_id"));
                    mRoleBean.setRoleName(jsonObject.getString("role_name"));
                    mRoleBean.setRoleAddTime(jsonObject.getLong("role_add_time"));
                    mRoleBean.setRoleLevel(jsonObject.getString("role_level"));
                    mRoleBean.setCapacity(jsonObject.getString("capacity"));
                    mRoleBean.setLevelRank(jsonObject.getInt("level_rank"));
                    mRoleBean.setCapacityRank(jsonObject.getInt("capacity_rank"));
                    mRoleBean.setMoneyNum(jsonObject.getString("balance"));
                    mRoleBean.setOtherInfo(jsonObject.getString("ext"));
                    LewanSDK.getInstance().uploadGameRoleData(mRoleBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        webView.registerHandler("loginOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's logout request shows the SDK exit dialog instead of logging the
                // account out.
                showExitGameDialog();
            }
        });
        // Loaded only after every handler is registered, so calls the page makes at startup reach
        // them.
        String url = getIntent().getStringExtra(CLOUD_GAME_PLAY_H5_URL);
        webView.loadUrl(url);
    }

    /**
     * Sends the intent's game id and the given uid to the play-game endpoint. Success and failure
     * are both ignored, and the subscription is bound to the activity lifecycle through
     * bindToLifecycle.
     */
    private void loadGameResource(String uid) {
        CloudGameApi mApi = (CloudGameApi) mPresenter.createApiService(CloudGameApi.class);
        String resourceId = getIntent().getStringExtra(CLOUD_GAME_PLAY_GAME_ID);
        Map<String,String> params = new HashMap<>();
        params.put("resource_id",resourceId);
        params.put("uid",uid);
        Observable<BaseModel> model = mApi.playGame(params);
        mPresenter.subscribe(model, bindToLifecycle(), new BaseObserver() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailure(String e) {

            }
        });


    }

    /**
     * Copies the app-side user fields into the SDK's user type one by one, with the last account
     * name taken from the username.
     */
    private com.jalvaza.sdk.bean.user.UserInfo toSdkUserInfo(UserInfo user) {
        com.jalvaza.sdk.bean.user.UserInfo mUserInfo = new com.jalvaza.sdk.bean.user.UserInfo();
        mUserInfo.setToken(user.getToken());
        mUserInfo.setUsername(user.getUsername());
        mUserInfo.setUid(user.getUid());
        mUserInfo.setShort_uid(user.getShort_uid());
        mUserInfo.setAvatar_url(user.getAvatar_url());
        mUserInfo.setMobile(user.getMobile());
        mUserInfo.setPassword(user.getPassword());
        mUserInfo.setLastLoginTime(user.getLastLoginTime());
        mUserInfo.setLastLoginPackage(user.getLastLoginPackage());
        mUserInfo.setLastLoginGameName(user.getLastLoginGameName());
        mUserInfo.setLastAccountName(user.getUsername());
        mUserInfo.setAmount(user.getAmount());
        mUserInfo.setIs_underage(user.getIs_underage());
        mUserInfo.setHas_authentication(user.getHas_authentication());
        mUserInfo.setEmail(user.getEmail());
        return mUserInfo;
    }

    /**
     * Answers the page's login request. If the app already holds a user, it replies at once;
     * otherwise it starts the SDK login and replies from the listener.
     */
    private void performLogin(CallBackFunction function) {
        UserInfo mUserInfo = AccountManager.getInstance().getUserInfo();
        // Login reply codes differ from the other handlers: 1 success, 2 cancel, 3 failure or no
        // account data.
        final LoginCallbackListener listener = new LoginCallbackListener() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean) {
                if (userInfoBean == null) {
                    JSONObject returnJSONObject = new JSONObject();
                    String returnStr;
                    try {
                        returnJSONObject.put("code", 3);
                        returnJSONObject.put("msg", "获取账号信息失败咯!");
                        returnJSONObject.put("token", "");
                        returnJSONObject.put("uid", "");
                        returnStr = returnJSONObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        returnStr = e.getMessage();
                    }
                    function.onCallBack(returnStr);


                } else {

                    // Builds the app-side user from the SDK's AccountManager2 copy rather than
                    // from userInfoBean. The nickname and last account name both come from the SDK
                    // username.
                    com.jalvaza.sdk.bean.user.UserInfo mData = AccountManager2.getInstance().getUserInfo();
                    UserInfo appUserInfo = new UserInfo();
                    appUserInfo.setToken(mData.getToken());
                    appUserInfo.setNickname(mData.getUsername());
                    appUserInfo.setUsername(mData.getUsername());
                    appUserInfo.setUid(mData.getUid());
                    appUserInfo.setShort_uid(mData.getShort_uid());
                    appUserInfo.setAvatar_url(mData.getAvatar_url());
                    appUserInfo.setMobile(mData.getMobile());
                    appUserInfo.setPassword(mData.getPassword());
                    appUserInfo.setLastLoginTime(mData.getLastLoginTime());
                    appUserInfo.setLastLoginPackage(mData.getLastLoginPackage());
                    appUserInfo.setLastLoginGameName(mData.getLastLoginGameName());
                    appUserInfo.setLastAccountName(mData.getUsername());
                    appUserInfo.setHas_authentication(mData.getHas_authentication());
                    appUserInfo.setAmount(mData.getAmount());

                    // Stored both in memory and locally, so the next performLogin or initialAction
                    // finds this user without a new login.
                    AccountManager.getInstance().setUserInfo(appUserInfo);
                    AccountManager.getInstance().saveUserInfoToLocal(appUserInfo);
                    JSONObject returnJSONObject = new JSONObject();
                    String returnStr;
                    try {
                        returnJSONObject.put("code", 1);
                        returnJSONObject.put("msg", "success");
                        // The token, uid and flags sent to the page come from the login result
                        // bean.
                        returnJSONObject.put("token", userInfoBean.getToken());
                        returnJSONObject.put("uid", userInfoBean.getUid());
                        returnJSONObject.put("isBindMobile", userInfoBean.isBindMobile());
                        returnJSONObject.put("isAuthentication", userInfoBean.isAuthentication());
                        returnJSONObject.put("isUnderAge", userInfoBean.isUnderAge());
                        returnStr = returnJSONObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        returnStr = e.getMessage();
                    }
                    function.onCallBack(returnStr);
                    // Saves the short uid under key_user_uid in the sdk_pre preferences file.
                    SharedPrefsUtil.putValue(WebGameActivity.this, "sdk_pre", "key_user_uid", appUserInfo.getShort_uid());
                    setResult(CLOUD_GAME_PLAY_RESULTCODE);
                    // Reports the game play after every successful fresh login; unlike
                    // initialAction, this path is not limited by userSynced.
                    loadGameResource(appUserInfo.getUid());
                }
            }

            @Override
            public boolean onFail(String cause) {
                JSONObject returnJSONObject = new JSONObject();
                String returnStr;
                try {
                    returnJSONObject.put("code", 3);
                    returnJSONObject.put("msg", cause);
                    returnJSONObject.put("token", "");
                    returnJSONObject.put("uid", "");
                    returnStr = returnJSONObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnStr = e.getMessage();
                }
                function.onCallBack(returnStr);
                return false;
            }


            @Override
            public void onCancel() {

                JSONObject returnJSONObject = new JSONObject();
                String returnStr;
                try {
                    returnJSONObject.put("code", 2);
                    returnJSONObject.put("msg", "cancel");
                    returnJSONObject.put("token", "");
                    returnJSONObject.put("uid", "");
                    returnStr = returnJSONObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnStr = e.getMessage();
                }
                function.onCallBack(returnStr);

            }


        };
        // The listener is handed to AccountManager2 as well as to startLogin, so the SDK-side
        // manager holds the same listener for this request.
        AccountManager2.getInstance().setLoginCallbackListener(listener);
        // No app-side user means a fresh SDK login. Otherwise the stored user's token, uid and
        // flags are returned directly, with code 1.
        if (null == mUserInfo) {
            LewanSDK.getInstance().startLogin(this, listener);
        } else {
            JSONObject returnJSONObject = new JSONObject();
            String returnStr;
            try {
                returnJSONObject.put("code", 1);//code 1代表成功
                returnJSONObject.put("msg", "success");
                returnJSONObject.put("token", mUserInfo.getToken());
                returnJSONObject.put("uid", mUserInfo.getUid());
                returnJSONObject.put("isBindMobile", mUserInfo.isBindMobile());
                returnJSONObject.put("isAuthentication", mUserInfo.isAuthentication());
                returnJSONObject.put("isUnderAge", mUserInfo.isUnderAge());
                returnStr = returnJSONObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                returnStr = e.getMessage();
            }
            List<com.jalvaza.sdk.bean.user.UserInfo> mDatas = UserConfigStore.getInstance().filterByUid(mUserInfo.getShort_uid());
            // The stored account is looked up twice, and its first match goes to AccountManager2.
            // The floating view is shown only when the SDK has a record for this short uid, but
            // the page gets its success reply either way.
            if (null != mDatas && mDatas.size() > 0) {
                AccountManager2.getInstance().setUserInfo(UserConfigStore.getInstance().filterByUid(mUserInfo.getShort_uid()).get(0));
                LewanSDK.getInstance().showFloat(WebGameActivity.this);
            }
            function.onCallBack(returnStr);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to the SDK exit dialog, so the game cannot be left without
        // confirming there.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitGameDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //弹出退出游戏对话框
    private void showExitGameDialog() {

        // Choosing to go back to the game does nothing; choosing exit finishes the activity.
        LewanSDK.getInstance().showExitGameDialog(this, new IExitGameListenter() {
            @Override
            public void onBackGame() {

            }
            @Override
            public void onExitGame() {
                finish();
            }
        });
    }

    /**
     * Hides the progress bar at 100 percent. Any lower value shows the bar again if it was hidden
     * and sets it to that value.
     */
    private void setProgressClient(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The onStart, onStop and permission-result callbacks below are forwarded to the SDK after
        // the framework's own handling.
        LewanSDK.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LewanSDK.getInstance().onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LewanSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by onPause and cleared by onResume, so the WebView is resumed only after it was actually
     * paused here.
     */
    private boolean webPaused=false;
    @Override
    protected void onPause() {
        super.onPause();
        LewanSDK.getInstance().onPause();
        try {
            if (webView != null) {
                // WebView.onPause is public, so getMethod finds it. Any failure in the lookup or
                // the call is caught and printed, and the SDK pause above has already run.
                Method pauseMethod = webView.getClass().getMethod("onPause");
                pauseMethod.invoke(webView, (Object[]) null);
                webPaused = true;
                // Only landscape sessions save the WebView state, into webViewState.
                if(playDirection == 1) {
                    webView.saveState(webViewState);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView's history in the instance-state bundle. webView can be null before
        // initViews has run or after onDestroy.
        if(outState!=null && webView!=null){
            webView.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && webView != null) {
            webView.saveState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LewanSDK.getInstance().onResume();
        try {
            // Without a matching pause from onPause, the WebView is not resumed, and the flag is
            // cleared either way.
            if (webPaused) {
                if (webView != null) {
                    Method resumeMethod = webView.getClass().getMethod("onResume");
                    resumeMethod.invoke(webView, (Object[]) null);
                }
                webPaused = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroyed and set to null, so the null checks in later lifecycle callbacks skip the
            // released WebView.
            webView.destroy();
            webView = null;
        }
        LewanSDK.getInstance().onDestroy();
        LewanSDK.getInstance().initLewanSDK(this, null);
        webPaused = false;
    }
}
