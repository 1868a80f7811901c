/*
 * Serves as the single entry point of the SDK: a singleton that forwards each public call to one
 * of the manager singletons it gathers in its constructor, namely the initializer, account,
 * floating ball, payment and role-upload managers. Initialization comes first. It requests
 * phone-state and storage permissions and only then passes the activity, optional config and
 * callback to the initializer. Calls that need a running SDK (payment, login, floating ball, role
 * upload, version, real-name) check isInitialized first and stop with a toast or a log. Payment
 * and real-name authentication also require a logged-in account. Both exit dialogs release the
 * managers before telling the game.
 */
package com.jalvaza.sdk;

import android.Manifest;
import android.app.Activity;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.interfaces.AccountService;
import com.jalvaza.sdk.manager.interfaces.FloatBallController;
import com.jalvaza.sdk.manager.interfaces.GameRoleUploadController;
import com.jalvaza.sdk.manager.interfaces.IPaymentManager;
import com.jalvaza.sdk.manager.interfaces.ISdkInitializer;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.GameRoleUploader;
import com.jalvaza.sdk.manager.PaymentManager;
import com.jalvaza.sdk.manager.RealNameManager;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.ShakeFloatManager;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.quit.QuitGameDialog;
import com.jalvaza.sdk.mvp.view.usercenter.UserAuthenticationDialog;
import com.jalvaza.sdk.publics.bean.GameRoleDataEntity;
import com.jalvaza.sdk.publics.callback.IExitGameListenter;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.publics.callback.IRealNameAuthenticationCallback;
import com.jalvaza.sdk.publics.callback.InitCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.jalvaza.sdk.publics.interfaces.ILewanSDK;
import com.jalvaza.sdk.thirdcore.permission.PermissionCallback;
import com.jalvaza.sdk.thirdcore.permission.PermissionHelper;
import com.jalvaza.sdk.utils.LogUtils;
import com.jalvaza.sdk.utils.ToastUtil;

import java.util.List;

/**
 * <p/>
 * Description: 乐玩SDK 入口类
 */
public class LewanSDK implements ILewanSDK {

    private ISdkInitializer mILewanSdkInitModel;
    private AccountService mIAccountModel;
    private FloatBallController mISpiritMenModel;
    private IPaymentManager mIPaymentModel;
    private GameRoleUploadController mUploadGameRoleImpl;
    private Activity mActivity = null;

    /**
     * Each field is bound once here to a manager singleton; nothing else in this class reassigns
     * them.
     */
    private LewanSDK() {
        mILewanSdkInitModel = SdkInitializer.getInstance();
        mIAccountModel = AccountManager2.getInstance();
        mISpiritMenModel = ShakeFloatManager.getInstance();
        mIPaymentModel = PaymentManager.getInstance();
        mUploadGameRoleImpl = GameRoleUploader.getInstance();
    }

    /**
     * The holder class is initialized on its first access, which the JVM does once and
     * thread-safely, so the SDK instance is built once without locking.
     */
    public static ILewanSDK getInstance() {
        return ILewanSDKFactory.INSTANCE;
    }

    /**
     * SDK初始化
     *
     * @param activity
     * @param initCallback
     */
    @Override
    public void initLewanSDK(final Activity activity, final InitCallback initCallback) {
        mActivity = activity;
        // A null activity fails at once through the callback, if one is given, and no permissions
        // are requested.
        if (activity == null) {
            if (initCallback != null) {
                initCallback.onFail("乐玩SDK初始化失败 参数 Activity is null");
            }
            return;
        }
        // If requestPermissions returns false, initSdk runs right away. Otherwise it runs only
        // from onPermissionsGranted, and onPermissionsDenied reports failure. Request code 100 is
        // used with the same PermissionHelper that onRequestPermissionsResult forwards to.
        if (!PermissionHelper.getInstance().requestPermissions(activity,
                null,
                100, new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        initSdk(activity, null, initCallback);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (initCallback != null) {
                            initCallback.onFail("权限申请失败");
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initSdk(activity, null, initCallback);
        }
    }

    /**
     * SDK初始化
     *
     * @param activity
     * @param lewanConfigBean
     * @param initCallback
     */
    @Override
    public void initLewanSDK(final Activity activity, final LewanConfigBean lewanConfigBean, final InitCallback initCallback) {
        // Follows the same flow as the overload above, but passes the config bean on to initSdk;
        // the other overload passes null.
        mActivity = activity;
        if (activity == null) {
            if (initCallback != null) {
                initCallback.onFail("乐玩SDK初始化是啊比 参数 Activity is null");
            }
            return;
        }
        if (!PermissionHelper.getInstance().requestPermissions(activity,
                null,
                100, new PermissionCallback() {

                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> perms) {
                        initSdk(activity, lewanConfigBean, initCallback);
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> perms) {
                        if (initCallback != null) {
                            initCallback.onFail("权限申请失败");
                        }
                    }
                }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initSdk(activity, lewanConfigBean, initCallback);
        }
    }

    /**
     * SDK初始化
     *
     * @param activity
     * @param lewanConfigBean
     * @param initCallback
     */
    private void initSdk(Activity activity, LewanConfigBean lewanConfigBean, InitCallback initCallback) {
        // All initialization work is delegated, and a null config is passed on as it is.
        if (mILewanSdkInitModel != null)
            mILewanSdkInitModel.init(activity, lewanConfigBean, initCallback);
    }

    @Override
    public void setDebug(boolean debug) {
        // Writes a static flag in SdkConfig, so it needs no initialization and applies wherever
        // that flag is read.
        SdkConfig.debugEnabled = debug;
    }

    @Override
    public boolean isDebug() {
        return SdkConfig.debugEnabled;
    }

    @Override
    public void setNotifyUrl(String notifyUrl) {
        // Forwarded to setPayData without any initialization check.
        if (mIPaymentModel != null)
            mIPaymentModel.setPayData(notifyUrl);
    }

    @Override
    public void startPayment(Activity activity, String commodityPrice,
                             String commodityName, String commodityId,
                             IPaymentCallback paymentCallback) {
        // Checks run in order, initialized and then logged in. Either failure shows a long toast
        // and opens nothing, though mActivity has already been updated.
        this.mActivity = activity;
        if (!mILewanSdkInitModel.isInitialized()) {
            ToastUtil.show_long(activity, "请先初始化乐玩SDK");
            return;
        }
        if (!mIAccountModel.isLoggedIn()) {
            ToastUtil.show_long(activity, "请先登录乐玩SDK");
            return;
        }
        if (mIPaymentModel != null)
            mIPaymentModel.openPayCenter(activity, commodityPrice,
                    commodityName,
                    commodityId,
                    paymentCallback);
    }

    @Override
    public void setConfigParameterForAssets(boolean isAlternateConfig) {
        if (mILewanSdkInitModel != null) {
            mILewanSdkInitModel.setAlternateConfig(isAlternateConfig);
        }
    }


    @Override
    public void startLogin(Activity activity, final LoginCallbackListener loginCallbackListener) {
        // Unlike payment, the argument checks come before the initialization check, and the login
        // state is not checked here.
        if (activity == null) {
            ToastUtil.showToast(activity, "activity is empty");
            return;
        }
        this.mActivity = activity;
        if (loginCallbackListener == null) {
            ToastUtil.showToast(activity, "loginCallbackListener is empty");
            return;
        }

        if (!mILewanSdkInitModel.isInitialized()) {
            ToastUtil.show_long(activity, "请先初始化乐玩SDK");
            return;
        }
        if (mIAccountModel != null)
            mIAccountModel.login(activity, loginCallbackListener);
    }

    @Override
    public void setLoginOutCallback(LoginOutCallback loginOutCallback) {
        if (mIAccountModel != null)
            mIAccountModel.setLogoutCallback(loginOutCallback);
    }

    @Override
    public void loginOut() {
        if (mIAccountModel != null)
            mIAccountModel.logout();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null permissions array is dropped. Otherwise the result goes to the PermissionHelper
        // used in initLewanSDK.
        if (permissions != null) {
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The lifecycle hooks from here to onRestart accept the game's calls but do nothing.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public String getSdkVersion() {
        // Returns null both when the SDK is not initialized (after a log) and when the initializer
        // is null. Only an initialized SDK reads the version name from its config.
        if (mILewanSdkInitModel != null) {
            if(mILewanSdkInitModel.isInitialized())
                return mILewanSdkInitModel.getLewanConfig().getSdkVersonName();
            else {
                LogUtils.log("请先初始化乐玩SDK");
            }
        }
        return null;
    }

    @Override
    public void setRealNameAuthenticationCallback(IRealNameAuthenticationCallback realNameAuthenticationCallback) {
    }

    @Override
    public void uploadGameRoleData(GameRoleDataEntity gameRoleDataEntity) {
        // Unlike payment, a missing initialization is only logged, not shown as a toast. A null
        // entity is logged and dropped.
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtils.log("请先初始化乐玩SDK");
            return;
        }
        if (gameRoleDataEntity != null) {
            if (mUploadGameRoleImpl != null)
                mUploadGameRoleImpl.upload(gameRoleDataEntity);
        } else {
            LogUtils.log("上传游戏扩展数据失败，扩展数据为空！");
        }
    }

    @Override
    public void showFloat(Activity activity) {
        // mActivity is recorded before the initialization check, so it changes even when nothing
        // is shown.
        this.mActivity = activity;
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtils.log("请先初始化乐玩SDK");
            return;
        }
        mISpiritMenModel.show(activity);
    }

    @Override
    public void hideFloat() {
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtils.log("请先初始化乐玩SDK");
            return;
        }
        mISpiritMenModel.hide();
    }

    @Override
    public void releaseLewanSdk() {
        // Each manager is released; payment uses reset instead of release. RealNameManager is
        // released through its singleton with no null check. Both exit dialogs call this before
        // onExitGame.
        if (mILewanSdkInitModel != null) {
            mILewanSdkInitModel.release();
        }
        if (mIAccountModel != null) {
            mIAccountModel.release();
        }
        if (mISpiritMenModel != null) {
            mISpiritMenModel.release();
        }
        if (mIPaymentModel != null) {
            mIPaymentModel.reset();
        }
        RealNameManager.getInstance().release();
    }

    @Override
    public void showRealNameAuthentication(Activity activity) {
        this.mActivity = activity;
        if (!mILewanSdkInitModel.isInitialized()) {
            LogUtils.log("请先初始化乐玩SDK");
            return;
        }
        if (!mIAccountModel.isLoggedIn()) {
            if (activity != null) {
                ToastUtil.show_short(activity, "请先登录乐玩SDK");
            }
            return;
        }
        UserInfo userInfo = mIAccountModel.getUserInfo();
        if (userInfo != null) {
            // A dialog appears only when the initial info exists, its game_show_authentication is
            // 1 and the user is not authenticated yet. An authenticated user gets a toast instead,
            // and any other case does nothing.
            if (SdkInitializer.getInstance().getInitialInfo() != null) {
                int game_show_authentication = SdkInitializer.getInstance().getInitialInfo().getGame_show_authentication();
                if (game_show_authentication == 1) {//开启做实名认证
                    if (!userInfo.isAuthentication()) {
                        UserAuthenticationDialog.newInstance(userInfo, null, false, CallingLocationEnum.MANUALCALL)
                                .show(activity.getFragmentManager(), "UserAuthenticationDialog");

                    } else {
                        ToastUtil.show_short(activity, "当前账号已完成实名认证！");
                    }
                }
            }
        }
    }

    @Override
    public void showExitGameDialog(Activity activity, final IExitGameListenter iExitGameListenter) {
        this.mActivity = activity;
        // The custom QuitGameDialog is used only when the SDK is initialized, the initial info
        // exists, and both quit_popup_set and resource_status are 1; otherwise a plain confirm
        // dialog is shown. In both, exiting releases the SDK and then calls onExitGame, but only
        // when a listener was given. With no listener the SDK is not released.
        if (mILewanSdkInitModel.isInitialized() && SdkInitializer.getInstance().getInitialInfo() != null &&
                SdkInitializer.getInstance().getInitialInfo().getQuit_popup_set() == 1 &&
                SdkInitializer.getInstance().getInitialInfo().getResource_status() == 1) {
            QuitGameDialog.newInstance(new IExitGameListenter() {
                @Override
                public void onExitGame() {
                    if (iExitGameListenter != null) {
                        releaseLewanSdk();
                        iExitGameListenter.onExitGame();
                    }
                }

                @Override
                public void onBackGame() {
                    if (iExitGameListenter != null) {
                        iExitGameListenter.onBackGame();
                    }
                }
            }).show(activity.getFragmentManager(), "QuitGameDialog");
        } else {
            BaseWarnDialog baseWarnDialog = BaseWarnDialog.newInstance("是否退出游戏？", "退出");
            baseWarnDialog.setWarnDialogListener(new BaseWarnDialog.WarnDialogListener() {
                @Override
                public void onConfirm() {
                    if (iExitGameListenter != null) {
                        releaseLewanSdk();
                        iExitGameListenter.onExitGame();
                    }
                }

                @Override
                public void onCancel() {
                    if (iExitGameListenter != null) {
                        iExitGameListenter.onBackGame();
                    }
                }
            });
            baseWarnDialog.show(activity.getFragmentManager(), "BaseWarnDialog");
        }
    }

    /**
     * <p>
     * Description: 单例持有类
     */
    private static class ILewanSDKFactory {
        /**
         * The constructor runs here, so each manager's getInstance is first called on the first
         * LewanSDK.getInstance.
         */
        private static ILewanSDK INSTANCE = new LewanSDK();
    }


}
