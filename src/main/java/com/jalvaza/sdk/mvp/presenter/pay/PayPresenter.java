/*
 * Runs the payment flow: a first request creates a game order, and its reply decides which channel
 * request follows or whether the coin payment dialog opens instead. Each channel request sends the
 * amount, the game order id from the first reply, the optional cp order id and ext, and the pay
 * value. It then hands the parsed order info to the IPayBaseCallBackView, or reports ERROR_CODE
 * with a toast. Separately, buildPayUrl rewrites pay page URLs on jalvaza.com, adding device,
 * config and login details taken from DeviceInfo, SdkInitializer and AccountManager2.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.LewanConfigBean;
import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.BaseOrderInfo;
import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.PaymentManager;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.pay.operate.LeCoinPayDialog;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayBaseCallBackView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.DeviceInfo;
import com.jalvaza.sdk.utils.ToastUtil;

import java.util.Locale;

/**
 * 支付功能链接Presenter
 */

public class PayPresenter<I extends IPayBaseCallBackView> extends BasePresenter<IPayBaseCallBackView> {

    /**
     * Set from the constructor's view argument and typed as IPayBaseCallBackView so the
     * pay-specific callbacks can be called on it.
     */
    private IPayBaseCallBackView payView;
    /**
     * Reused by appendSdkParams across calls: it is created lazily and cleared before each build,
     * so the returned string holds only the latest URL.
     */
    private StringBuffer urlBuffer;

    /**
     * Passed as the first argument of simpleMethod on every failure path in this class, with the
     * error text as the second argument.
     */
    public static final int ERROR_CODE = -1;
    /**
     * This value and LECOIN_PAY_TYPE match cases 1 and 2 of the switch in createPayOrder.
     */
    public static final int ALIPAY_PAY_TYPE = 1;//支付宝
    public static final int LECOIN_PAY_TYPE = 2;//乐币

    public PayPresenter(Activity a, IPayBaseCallBackView v) {
        super(a, v);
        payView = v;
    }

    /**
     * 创建公有订单信息 1-支付宝 0-微信 2-乐币 3-微信
     *
     * @param type
     * @param cpOrderId
     * @param ext
     * @param pay       渠道
     */
    public void createPayOrder(final int type, final String cpOrderId, final String ext, String notify, final String amount, final String pay) {
        // Only notify_url and the optional cp_order_id and ext go in this request. amount and pay
        // are held for the channel request made from the callback. An empty cpOrderId or ext is
        // left out rather than sent blank.
        HttpParams params = new HttpParams();
        params.put("notify_url", notify);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        HttpClient.getInstance().post(getClass(), SdkConfig.getRechargeOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        // data is read as the base order info, and its game order id becomes the
                        // order id for the next step.
                        BaseOrderInfo data = JSON.parseObject(codeBean.getData(), BaseOrderInfo.class);
                        if (data != null) {
                            String orderId = data.getGame_orderid();
                            // type picks the next step: 0 posts a WeChat order, 1 an Alipay order
                            // and 3 the V2 WeChat order, while 2 opens the coin dialog with no
                            // further request. Any other value, or a null data object, ends the
                            // flow here with no view callback.
                            switch (type) {
                                case 0:
                                    createWeChatOrder(amount, orderId, cpOrderId, ext, pay);
                                    break;
                                case 1:
                                    createAlipayOrder(amount, orderId, cpOrderId, ext, pay);
                                    break;
                                case 2:
                                    // The coin order carries the cp order id, amount and ext, plus
                                    // the game order id as pre_orderid. The dialog reports its
                                    // result through the callback PaymentManager holds.
                                    UserPayBean leCoinBean = new UserPayBean(cpOrderId, amount, ext);
                                    leCoinBean.setPre_orderid(orderId);
                                    LeCoinPayDialog dialog = LeCoinPayDialog.newInstance(leCoinBean);
                                    dialog.setPaymentCallback(PaymentManager.getInstance().getCallback());
                                    // The dialog is shown on the activity's fragment manager under
                                    // the tag LeCoinPayContainer.
                                    dialog.show(mContext.getFragmentManager(), "LeCoinPayContainer");
                                    break;
                                case 3:
                                    createWeChatOrderV2(amount, orderId, cpOrderId, ext, pay);
                                    break;
                            }
                        }
                    } else {
                        payView.simpleMethod(ERROR_CODE, codeBean.getMessage());
                        ToastUtil.showToast(mContext, codeBean.getMessage());
                    }
                } else {
                    payView.simpleMethod(ERROR_CODE, "服务器返回信息异常");
                    ToastUtil.showToast(mContext, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                payView.simpleMethod(ERROR_CODE, e.getMessage());
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }

    /**
     * Posts the Alipay order for a game order id obtained from createPayOrder, leaving out an
     * empty cp order id or ext. On code 0 the reply's data becomes AliPayOrderInfo for
     * createOrderAlipaySuccess, and a null parse sends nothing. Any other code, an empty body or a
     * transport error reports ERROR_CODE with the message and a toast.
     */
    public void createAlipayOrder(String amount, String gameOrderId, String cpOrderId, String ext, final String pay) {
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        HttpClient.getInstance().post(getClass(), SdkConfig.getAlipayOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        AliPayOrderInfo data = JSON.parseObject(codeBean.getData(), AliPayOrderInfo.class);
                        if (data != null) {
                            payView.createOrderAlipaySuccess(data);
                        }
                    } else {
                        String errorMsg = codeBean.getMessage();
                        payView.simpleMethod(ERROR_CODE, errorMsg);
                        ToastUtil.showToast(mContext, errorMsg);
                    }
                } else {
                    payView.simpleMethod(ERROR_CODE, "服务器返回信息异常");
                    ToastUtil.showToast(mContext, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String errorMsg = e.getMessage();
                payView.simpleMethod(ERROR_CODE, errorMsg);
                ToastUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * @param amount
     */
    public void createWeChatOrder(String amount, String gameOrderId, String cpOrderId, String ext, final String pay) {
        // Sends the same parameters as createAlipayOrder to the wap WeChat order URL. On code 0
        // the reply's data is parsed as WeChatOrderInfo for createOrderWeChatSuccess, and failures
        // follow the same ERROR_CODE path.
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        HttpClient.getInstance().post(getClass(), SdkConfig.getWapWechatOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        WeChatOrderInfo data = JSON.parseObject(codeBean.getData(), WeChatOrderInfo.class);
                        if (data != null) {
                            payView.createOrderWeChatSuccess(data);
                        }
                    } else {
                        String errorMsg = codeBean.getMessage();
                        payView.simpleMethod(ERROR_CODE, errorMsg);
                        ToastUtil.showToast(mContext, errorMsg);
                    }
                } else {
                    payView.simpleMethod(ERROR_CODE, "服务器返回信息异常");
                    ToastUtil.showToast(mContext, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                String errorMsg = e.getMessage();
                payView.simpleMethod(ERROR_CODE, errorMsg);
                ToastUtil.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Used for type 3. It builds the same parameters as createWeChatOrder but posts to a different
     * order URL, and reports the data of a code 0 reply as WeChatOrderInfo through
     * createOrderWeChatSuccess.
     */
    public void createWeChatOrderV2(String amount, String gameOrderId, String cpOrderId, String ext, final String pay) {
        HttpParams params = new HttpParams();
        params.put("amount", amount);
        params.put("game_order_id", gameOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            params.put("cp_order_id", cpOrderId);
        }
        if (!TextUtils.isEmpty(ext)) {
            params.put("ext", ext);
        }
        params.put("pay", pay);
        HttpClient.getInstance().post(getClass(), SdkConfig.getWapAlipayOrderUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    int code = codeBean.getCode();
                    if (code == 0) {
                        WeChatOrderInfo data = JSON.parseObject(codeBean.getData(), WeChatOrderInfo.class);
                        if (data != null) {
                            payView.createOrderWeChatSuccess(data);
                        }
                    } else {
                        String errorMsg = codeBean.getMessage();
                        payView.simpleMethod(ERROR_CODE, errorMsg);
                        ToastUtil.showToast(mContext, errorMsg);
                    }
                } else {
                    payView.simpleMethod(ERROR_CODE, "服务器返回信息异常");
                    ToastUtil.showToast(mContext, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                payView.simpleMethod(ERROR_CODE, e.getMessage());
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }


    /**
     * Adds SDK parameters to pay pages on the jalvaza.com domain. The URL comes back unchanged
     * when it is not http(s), is on another host, or contains "tenpay". url must be non-null.
     */
    public String buildPayUrl(String url){
        if(url.startsWith("http")
                && isJalvazaHost(url)
                && !url.contains("tenpay")){
            LewanConfigBean bean = SdkInitializer.getInstance().getLewanConfig();
            // A URL already built by appendSdkParams contains the appid, so passing it in again
            // returns it as is rather than appending the parameters a second time.
            if(bean != null && url.contains(bean.getAppid())){
                return url;
            } else {
                return appendSdkParams(url);
            }
        }
        return url;
    }

    private boolean isJalvazaHost(String url) {
        // A string without a scheme or host yields null for that part, which the check below
        // treats as not matching.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.US);
        // Only http and https count, compared after folding case, so HTTPS in capitals passes
        // here.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        // The host must match exactly or be a subdomain: "x.jalvaza.com" passes, while
        // "notbaoruan.com" fails because the suffix needs the leading dot. Case is folded first,
        // so "X.JalvaZa.com" also passes.
        return host.equals("jalvaza.com") || host.endsWith(".jalvaza.com");
    }

    private String appendSdkParams(String url) {
        if(urlBuffer == null){
            urlBuffer = new StringBuffer();
        } else {
            urlBuffer.setLength(0);
        }
        LewanConfigBean bean = SdkInitializer.getInstance().getLewanConfig();
        if(bean != null){
            urlBuffer.append(url)
                    .append(url.contains("?") ? "" : "?")
                    .append("&network_mode=")
                    .append(DeviceInfo.networkMode)
                    .append("&channel=")
                    .append(bean.getChannelId())
                    .append("&imei=")
                    .append(DeviceInfo.imei)
                    .append("&version=")
                    .append(bean.getSdkVersonName())
                    .append("&appid=")
                    .append(bean.getAppid())
                    .append("&cid=")
                    .append(bean.getCid());
            // The token is read at build time and appended last, only when it is non-empty, so
            // without a held token the URL carries no token parameter.
            final String token = AccountManager2.getInstance().getToken();
            if(!TextUtils.isEmpty(token)){
                urlBuffer.append("&token=")
                        .append(token);
            }
        }
        return urlBuffer.toString();
    }


}
