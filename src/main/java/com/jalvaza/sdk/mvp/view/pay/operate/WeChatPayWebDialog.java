/*
 * Hosts a WebView that loads a pay page whose URL is built by CoinPayPresenter from the URL passed
 * to newInstance. Links with wallet-app schemes are handed to external apps. The page reports its
 * result through the PayJsBridge object, which posts it to the presenter's handler; the presenter
 * then calls the IPayCenterCallBackView methods here. Those methods notify the optional
 * IPaymentCallback at most once, guarded by paid, post HasPayOperationBean on RxBus, show
 * PayResultViewDialog and close this dialog. setPaymentCallback must be called before a result
 * arrives, or success messages go to the presenter's appendSdkParams instead.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvaza.sdk.bean.pay.AliPayOrderInfo;
import com.jalvaza.sdk.bean.pay.HasPayOperationBean;
import com.jalvaza.sdk.bean.pay.WeChatOrderInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.CoinPayPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.operateinterface.IPayCenterCallBackView;
import com.jalvaza.sdk.publics.callback.IPaymentCallback;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class WeChatPayWebDialog extends BaseDialogNewView implements IPayCenterCallBackView {
    private WebView webView;
    private IPaymentCallback paymentCallback;
    private ProgressBar progressBar;
    private ProgressBar loadingProgress;
    private View backButton;
    /**
     * Becomes true once a result has been reported to paymentCallback, so later results cannot
     * report again.
     */
    private boolean paid = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply another CoinPayPresenter; several
        // methods cast mPresenter to that type.
        return newPresenter();
    }

    protected CoinPayPresenter newPresenter() {
        CoinPayPresenter payPresenter = new CoinPayPresenter(mActivity, this);
        return payPresenter;
    }

    /**
     * 动态页面入口
     *
     * @param weChatPayBuildUrl 微信支付URL
     */
    public static WeChatPayWebDialog newInstance(String weChatPayBuildUrl) {
        WeChatPayWebDialog pay = new WeChatPayWebDialog();
        Bundle args = new Bundle();
        // Stored under "weChatPayUrl" and read back in initViews.
        args.putString("weChatPayUrl", weChatPayBuildUrl);
        pay.setArguments(args);
        return pay;
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Width is fixed from a dimension resource; height wraps the content.
        return new BaseDialogParams(mActivity)
                .setmExactWidth(getDimenResWithId("lewan_dp_310"))
                .setmExactHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets mActivity from the host before createView uses it for resource lookups.
        mActivity = getActivity();
    }

    /**
     * 配置WebView
     */
    private void initWebSettings() {
        // Clients and settings are applied before initViews calls loadUrl, so the first page load
        // already uses them.
        setWebViewClient();
        setChromeClient();
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT > 14) {
            // Pins text zoom at 100 percent so the system font scale does not resize the page.
            webSettings.setTextZoom(100);
        }
        //不支持缩放
        webSettings.setSupportZoom(false);
        //设置内置的缩放控件。若此项设置为false，则该WebView不可缩放
        webSettings.setBuiltInZoomControls(false);
        // 启用支持 javascript
        webSettings.setJavaScriptEnabled(true);
        // 启用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        //缩小内容以适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        // 适应不同屏幕分辨率
        webSettings.setUseWideViewPort(true);
        //表单数据存储
        webSettings.setSaveFormData(true);
        //密码存储
        webSettings.setSavePassword(true);
        //缩放比列
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 不支持多窗口视图
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 缓存 支持 localStorage
        webSettings.setDomStorageEnabled(true);
        // 启用数据库
        webSettings.setDatabaseEnabled(true);
        //启用 HTML 5 离线应用程序缓存
        webSettings.setAppCacheEnabled(true);
        //默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page is not allowed to load http subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // The page reaches the bridge as JavaScriptInterface.PayReturn(result).
        webView.addJavascriptInterface(new PayJsBridge(), "JavaScriptInterface");
    }

    /**
     * 加载进度条显示
     */
    private void setChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // A finished load hides both progress indicators and only then reveals the back
                // button.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    loadingProgress.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    // A new load after completion brings the top progress bar back.
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }


    public void setPaymentCallback(IPaymentCallback paymentCallback) {
        this.paymentCallback = paymentCallback;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading indicator appears on every resume, including the return from a wallet app,
        // and is hidden again when progress reaches 100.
        loadingProgress.setVisibility(View.VISIBLE);
    }

    private void setWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // These scheme prefixes are opened outside the WebView; returning true stops the
                // WebView from trying to load them itself.
                if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    openExternalApp(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }
        });
    }

    /**
     * @param url 激活微信
     */
    private void openExternalApp(final String url) {
        try {
            // ACTION_VIEW with the scheme URL; if no installed app handles it, startActivity
            // throws and the catch shows a toast.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show_short(mActivity, "打开微信失败");
        }
    }

    /**
     * 支付视图初始化
     */
    private void initViews(View view) {
        TitleBarLayout titleBarLayout = getTitleBarLayout(view);
        // The title and close listener are set after getTitleBarLayout has configured the bar.
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_center"));
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
            }
        });
        webView = (WebView) view.findViewById(ResourceUtil.getResId(mActivity, "id", "wv_jalvaza_lewan_sdk_web"));

        loadingProgress = (ProgressBar) view.findViewById(ResourceUtil.getResId(mActivity, "id", "web_dialog_progress"));
        backButton = view.findViewById(ResourceUtil.getResId(mActivity, "id", "web_dialog_backBnt"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtil.getResId(mActivity, "id", "progress_bar_web"));

        initWebSettings();
        // If the argument is missing or empty, no page is loaded; otherwise the presenter builds
        // the final URL.
        String weChatPayUrl = "";
        Bundle arguments = getArguments();
        if (arguments != null) {
            weChatPayUrl = arguments.getString("weChatPayUrl");
        }
        if (!TextUtils.isEmpty(weChatPayUrl)) {
            String url = ((CoinPayPresenter) mPresenter).buildPayUrl(weChatPayUrl);
            webView.loadUrl(url);
        }
        // This button only becomes visible after the page reaches 100 percent progress.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
            }
        });
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be shown even after the activity has saved its
        // state, at the cost of that transaction not being restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The WebView is destroyed when the dialog goes away, and the field is cleared so the
        // destroyed instance is not kept.
        webView.destroy();
        webView = null;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View source) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(source, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setRightImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_close_white"));
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().goBack(WeChatPayWebDialog.this);
            }
        });
        return titleBarLayout;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_wechat_pay_web"), null);
        initViews(v);
        return v;
    }

    @Override
    public void rechargeSuccessClosePayDialog(String msg) {
        PayResultViewDialog payResultView = PayResultViewDialog.newInstance(
                msg
                , mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game"))
                , null);
        payResultView.show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
    }

    @Override
    public void currentPaySuccess(int state, String msg) {
        // Reports success only when a callback exists and nothing was reported yet; otherwise the
        // message is passed to the presenter's appendSdkParams.
        if (paymentCallback != null && !paid) {
            paymentCallback.paySuccess();
            PayResultViewDialog payResultView = PayResultViewDialog.newInstance(
                    msg
                    , mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game"))
                    , null
            );
            payResultView.show(mActivity.getFragmentManager(), "PayResultViewDialog");
            DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
            // paid is set after the callback fires, and the RxBus event carries true.
            paid = true;
            RxBus.getInstance().post(new HasPayOperationBean(paid));
        } else {
            ((CoinPayPresenter) mPresenter).appendSdkParams(msg);
        }
    }

    @Override
    public void currentPayFail(int state, String msg) {
        // The callback fires at most once, but the result dialog is shown and this dialog closed
        // on every call.
        if (paymentCallback != null && !paid) {
            paymentCallback.payFail(state, msg);
            paid = true;
            RxBus.getInstance().post(new HasPayOperationBean(paid));
        }
        PayResultViewDialog payResultView = PayResultViewDialog.newInstance(
                msg
                , mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game"))
                , null
        );
        payResultView.show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
    }

    @Override
    public void currentPayHold(int state, String msg) {
        if (paymentCallback != null && !paid) {
            // paid is set before payDealing, so a result arriving during that call cannot report
            // again.
            paid = true;
            paymentCallback.payDealing();
            RxBus.getInstance().post(new HasPayOperationBean(paid));
        }
        PayResultViewDialog payResultView = PayResultViewDialog.newInstance(
                msg
                , mActivity.getResources().getString(ResourceUtil.getStringId(mActivity, "lewan_recharge_return_to_game"))
                , null
        );
        payResultView.show(mActivity.getFragmentManager(), "PayResultViewDialog");
        DialogManager.getInstance().closeDialog(WeChatPayWebDialog.this);
    }

    /**
     * Order creation is not handled here; this dialog only receives results from the web page.
     */
    @Override
    public void createOrderAlipaySuccess(AliPayOrderInfo info) {

    }

    @Override
    public void createOrderWeChatSuccess(WeChatOrderInfo info) {

    }

    @Override
    public void fetchData() {
    }

    public class PayJsBridge {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void PayReturn(final String result) {
            // JavascriptInterface methods run on a WebView background thread, so the result is
            // handed to the presenter's Handler in a Message with what = 2 and the raw string as
            // obj.
            Message msg = new Message();
            msg.obj = result;
            msg.what = 2;
            ((CoinPayPresenter) mPresenter).getHandler().sendMessage(msg);
        }
    }
}
