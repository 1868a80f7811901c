/*
 * Handles paying for an order with the user's coin balance and turns Alipay and WeChat results
 * into view callbacks. hasEnoughBalance checks the cached balance. payWithCoins posts the order
 * and, on success, deducts the cost from the cached user. appendSdkParams refetches the user from
 * the server to resync that balance. Payment results reach the view as messages sent to the
 * PayHandler from getHandler, and detachView drops any still queued. Every cached-user lookup uses
 * the uid stored under key_user_uid in SpUtil.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.pay.AliPayResult;
import com.jalvaza.sdk.bean.pay.WeChatPayBean;
import com.jalvaza.sdk.bean.pay.WeChatPayResult;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import okhttp3.Call;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CoinPayPresenter extends PayPresenter<IPayCenterCallBackView> {

    /**
     * Built in the constructor through Handler's no-argument constructor, so it runs on the
     * constructing thread's Looper; that constructor throws if the thread has none.
     */
    private PayHandler handler;
    /**
     * Same object passed to super; kept with its IPayCenterCallBackView type so the callbacks and
     * PayHandler can call simpleMethod and rechargeSuccessClosePayDialog.
     */
    private IPayCenterCallBackView payCenterView;
    private Activity activity;

    public CoinPayPresenter(Activity activity, IPayCenterCallBackView pBaseView) {
        super(activity, pBaseView);
        handler = new PayHandler(this);
        payCenterView = pBaseView;
        this.activity =activity;
    }

    public PayHandler getHandler() {
        return handler;
    }

    /**
     * True only when coin times b_rate is at most the cached amount: coin 10 at b_rate 10 needs
     * 100, so an amount of 80 gives false. Missing initial info, no cached user for the uid, or a
     * null first entry also give false, so an unknown balance counts as not enough.
     */
    public boolean hasEnoughBalance(float coin) {
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (initialInfo != null) {
            List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(activity, "key_user_uid"));
            if(userInfos != null && userInfos.size() > 0) {
                UserInfo userInfo = userInfos.get(0);
                if(userInfo != null) {
                    if ((coin * initialInfo.getB_rate()) <= userInfo.getAmount()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Posts amount, order number and password to the coin-pay URL, adding cp_order_id and ext only
     * when non-empty. The call is asynchronous, and its outcome reaches the caller only through
     * the view callbacks below.
     */
    public void payWithCoins(final String coin, String orderNo, String password, String cpOrderId, String ext) {
        HttpParams params = new HttpParams();
        params.put("amount", coin);
        params.put("game_order_id", orderNo);
        params.put("password", password);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        HttpClient.getInstance().post(getClass(), SdkConfig.getLbPayUrl(), params, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String pS, Call pCall, Response pResponse) {
                if (!TextUtils.isEmpty(pS)) {
                    CodeBean codeBean = JSON.parseObject(pS, CodeBean.class);
                    // Code 0 is the only success; any other code is reported as a failure using
                    // the server's message.
                    if (codeBean.getCode() == 0) {
                        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
                        if (initialInfo != null) {
                            List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(SpUtil.getString(activity, "key_user_uid"));
                            if(userInfos != null && userInfos.size() > 0) {
                                UserInfo userInfo = userInfos.get(0);
                                if(userInfo != null) {
                                    // Mirrors the server charge locally with the same formula as
                                    // hasEnoughBalance: coin "10" at b_rate 10 lowers the cached
                                    // amount by 100 before saving. coin must parse as a float,
                                    // since Float.valueOf throws on other text.
                                    userInfo.setAmount(userInfo.getAmount() - (Float.valueOf(coin) * initialInfo.getB_rate()));
                                    UserConfigStore.getInstance().saveUser(userInfo);
                                }
                            }
                        }
                        // Reported whether or not the cached balance could be updated; the
                        // server's code 0 alone decides success.
                        baseView.currentPaySuccess(0, "使用乐币支付成功!");
                    } else {
                        String message = codeBean.getMessage();
                        // Each failure path notifies the view twice: simpleMethod with the bare
                        // message, then currentPayFail with a prefixed one.
                        payCenterView.simpleMethod(-1, message);
                        baseView.currentPayFail(-1, "使用乐币支付失败了：" + message);
                    }
                } else {
                    payCenterView.simpleMethod(-1, "服务器返回信息异常");
                    baseView.currentPayFail(-1, "使用乐币支付失败了：" + "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call pCall, Response pResponse, Exception pE) {
                super.onError(pCall, pResponse, pE);
                String message = pE.getMessage();
                payCenterView.simpleMethod(-1, message);
                baseView.currentPayFail(-1, "使用乐币支付失败了：" + message);
            }
        });
    }

    /**
     * Loads the user from the server, overwrites the cached amount with the server's, posts the
     * fresh UserInfo on RxBus and asks the view to close the dialog. money is only passed through
     * to the view. The post and close happen even when no cached user matches the uid. A non-zero
     * code, an empty body or a network error only shows a toast.
     */
    public void appendSdkParams(String money) {
        HttpClient.getInstance().get(getClass(), SdkConfig.getUserInfoUrl(), null, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String pS, Call pCall, Response pResponse) {
                if (!TextUtils.isEmpty(pS)) {
                    CodeBean codeBean = JSON.parseObject(pS, CodeBean.class);
                    if (codeBean.getCode() == 0) {
                        UserInfo netUser = JSON.parseObject(codeBean.getData(), UserInfo.class);
                        if (netUser != null) {
                            String uid = SpUtil.getString(activity, "key_user_uid");
                            List<UserInfo> userInfos = UserConfigStore.getInstance().filterByUid(uid);
                            if(userInfos != null && userInfos.size() > 0) {
                                UserInfo userInfo = userInfos.get(0);
                                userInfo.setAmount(netUser.getAmount());
                                UserConfigStore.getInstance().saveUser(userInfo); //同步用户的乐币信息
                            }
                            RxBus.getInstance().post(netUser);
                            payCenterView.rechargeSuccessClosePayDialog(money);
                        }
                    } else {
                        ToastUtil.showToast(activity, codeBean.getMessage());
                    }
                } else {
                    ToastUtil.showToast(activity, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call pCall, Response pResponse, Exception pE) {
                super.onError(pCall, pResponse, pE);
                ToastUtil.showToast(activity, pE.getMessage());
            }
        });
    }

    /**
     * A null token removes every queued callback and message, so results still pending at detach
     * are not delivered to the view.
     */
    @Override
    public void detachView() {
        super.detachView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static and holding the presenter only through a WeakReference, so queued messages do not
     * keep the presenter or its Activity reachable. Once the presenter is collected, messages are
     * ignored.
     */
    public static class PayHandler extends Handler {
        private WeakReference<CoinPayPresenter> presenterRef;

        public PayHandler(CoinPayPresenter pPresenter) {
            presenterRef = new WeakReference<>(pPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            CoinPayPresenter presenter = presenterRef.get();
            if (null == presenter) {
                return;
            }
            IPayCenterCallBackView payCenterView = presenter.payCenterView;

            switch (msg.what) {
                case 1: //支付宝支付结果
                    // msg.obj must be a Map<String, String>; the cast is unchecked. Status "9000"
                    // goes to currentPaySuccess, "8000" to currentPayHold and any other status to
                    // currentPayFail, each with the status parsed to an int.
                    AliPayResult aliPayResult = new AliPayResult((Map<String, String>) msg.obj);
                    if (TextUtils.equals(aliPayResult.getResultStatus(), "9000")) {
                        payCenterView.currentPaySuccess(Integer.parseInt(aliPayResult.getResultStatus()), "支付宝支付成功");
                    } else {
                        if (TextUtils.equals(aliPayResult.getResultStatus(), "8000")) {
                            payCenterView.currentPayHold(Integer.parseInt(aliPayResult.getResultStatus()), "支付宝支付处理中");
                        } else {
                            payCenterView.currentPayFail(Integer.parseInt(aliPayResult.getResultStatus()), "支付宝支付失败了");
                        }
                    }
                    break;
                case 2: //微信支付结果
                    // msg.obj must be a WeChatPayResult JSON string; a null or empty string
                    // reports nothing to the view.
                    String tempResult = (String) msg.obj;
                    if (!TextUtils.isEmpty(tempResult)) {
                        WeChatPayResult wxPayResult = JSON.parseObject(tempResult, WeChatPayResult.class);
                        if (wxPayResult == null) {
                            payCenterView.currentPayFail(-1, "未获取到微信支付结果信息!");
                            return;
                        }
                        WeChatPayBean wxPayBean = wxPayResult.getData();

                        if (wxPayBean == null) {
                            payCenterView.currentPayFail(-1, "未获取到微信支付结果信息!");
                            return;
                        }
                        // Result 1 is the only success. Any other result becomes the failure code,
                        // with the server's msg appended to the text.
                        if (wxPayBean.getResult() == 1) {
                            payCenterView.currentPaySuccess(1, "微信支付" + wxPayBean.getMsg());
                        } else {
                            payCenterView.currentPayFail(wxPayBean.getResult(), "微信支付" + wxPayBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
