/*
 * Shows a web page inside a fixed-size dialog whose layout, title and URL come from the arguments
 * bundle that newInstance builds. createView inflates the named layout and calls bindViews, which
 * finds the WebView and progress bar, installs settings and clients, reads the title and URL, and
 * then loads the page. The web client sends package-download and chat links to confirmation
 * dialogs, which pass them to other apps through ACTION_VIEW intents. The chrome client drives the
 * progress bar and can fill the title bar. The argument title also decides the back and close
 * behaviour, and onDestroyView tears the WebView down.
 */
package com.jalvaza.sdk.mvp.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class WebDialog extends BaseDialogNewView{

    /**
     * Set by bindViews and nulled in onDestroyView, so code that runs after teardown sees null
     * here.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Caller-supplied title. While it is empty, the page's own title is shown instead (see
     * onReceivedTitle), and its exact text selects the back and close handling in
     * getTitleBarLayout.
     */
    private String title = "";
    /**
     * Kept so the chrome client can update the title once the page reports one. It is null until
     * getTitleBarLayout runs, which onReceivedTitle checks for.
     */
    private TitleBarLayout titleBarLayout;

    /**
     * Stores the values under the keys that bindViews ("webDialogTitle", "webUrl") and createView
     * ("layoutName") read back, so renaming a key here means renaming it there too.
     */
    public static WebDialog newInstance(String title, String webUrl, String layoutStr) {
        WebDialog dialog = new WebDialog();
        Bundle args = new Bundle();
        args.putString("webDialogTitle", title);
        args.putString("webUrl", webUrl);
        args.putString("layoutName", layoutStr);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity is used for resource lookups, the fragment manager and toasts throughout, so
        // it is captured before any view is created.
        mActivity = getActivity();
    }

    /**
     * Dereferences webView, so it must run after bindViews has found the view. Both clients are
     * installed before the settings are tuned.
     */
    private void configureSettings(){
        initWebViewClient();
        initChromeClient();
        WebSettings settings = this.webView.getSettings();
        // setTextZoom exists only from API 14. A fixed 100 percent keeps page text from following
        // the system font scale.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(100);
        }
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("UTF-8");//设置编码
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            settings.setSafeBrowsingEnabled(false);
        }
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//支持缓存
        // Mixed-content mode exists only from Lollipop; compatibility mode lets an HTTPS page load
        // some HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    private void initChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden. Any lower value shows it again if hidden and updates
                // it, so a later navigation shows progress again: 40 gives a visible bar at 40,
                // and 100 gives none.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when no title came in the arguments, so an argument
                // title is never overwritten.
                if (TextUtils.isEmpty(WebDialog.this.title) && titleBarLayout != null) {
                    titleBarLayout.setTitle(title);
                }
            }

        });
    }

    private void initWebViewClient(){
        this.webView.setWebViewClient(new WebViewClient() {

            // Returning true stops the WebView from loading the URL itself. The checks run in
            // order, so a URL that matches a package rule never reaches the chat checks.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果url 是apk或者是wpk 结尾，直接去浏览器
                if(url.endsWith(".apk") || url.endsWith(".wpk")){
                    showDownloadWarn(url);
                    return true;
                }else if(url.contains(".apk?")||url.contains(".wpk?")){
                    showDownloadWarn(url);
                    return true;
                }else if(url.startsWith("brlewan")){
                    final String uin = url.indexOf("=") >= 0 ? url.substring(url.indexOf("=")) : "";
                    showQqChatWarn(uin);
                    return true;
                } else if(url.contains("wpa.qq")){
                    showQqLinkWarn(url);
                    return true;
                }
                // All other URLs get default handling and the WebView navigates to them normally.
                return super.shouldOverrideUrlLoading(view,url);
            }

            // Any certificate error cancels the load rather than letting the page continue.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }

        });
    }

    /**
     * Only on confirm is the link handed to whichever app handles ACTION_VIEW for it; cancelling
     * leaves the page as it is.
     */
    private void showQqLinkWarn(final String url){
        BaseWarnDialog dialog = BaseWarnDialog.newInstance(
                getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
        dialog.setWarnDialogListener(new BaseWarnDialog.WarnDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                startActivity(intent);
            }
            @Override
            public void onCancel() {

            }
        });
        dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
    }

    private void showDownloadWarn(final String url){
        BaseWarnDialog dialog = BaseWarnDialog.newInstance(
                getStringResWithId("lewan_jump_down_browser_content"), getStringResWithId("lewan_Ensure"));
        dialog.setWarnDialogListener(new BaseWarnDialog.WarnDialogListener() {
            @Override
            public void onConfirm() {
                // An empty URL launches nothing on confirm.
                if(!TextUtils.isEmpty(url)){
                    Uri uri = Uri.parse(url);
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(viewIntent);
                }
            }
            @Override public void onCancel() {}
        });
        dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
    }

    private void showQqChatWarn(final String uin) {
        BaseWarnDialog dialog = BaseWarnDialog.newInstance(
                getStringResWithId("lewan_jump_qq_warn_content"), getStringResWithId("lewan_Ensure"));
        dialog.setWarnDialogListener(new BaseWarnDialog.WarnDialogListener() {
            @Override
            public void onConfirm() {
                if(!TextUtils.isEmpty(uin)){
                    // startActivity throws when no app handles the mqqwpa scheme; the catch turns
                    // that into a short toast instead of a crash.
                    try {
                        String url="mqqwpa://im/chat?chat_type=wpa&uin"+uin;
                        Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.show_short(mActivity, "请安装手机QQ");
                    }

                }
            }
            @Override public void onCancel() {}
        });
        dialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
    }

    /**
     * Nothing is fetched here; the content comes only from the URL loaded in bindViews.
     */
    @Override
    public void fetchData() {

    }

    private void bindViews(View rootView) {
        webView = (WebView) rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "wv_jalvaza_lewan_sdk_web"));
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtil.getResId(mActivity, "id", "progress_bar_web"));
        // Settings and clients go in before the loadUrl below, so the first load already passes
        // through the URL-override and progress handlers.
        configureSettings();
        Bundle arguments = getArguments();
        String url = "";
        // Without arguments, title stays "" and url stays "", so no page is loaded.
        if (arguments != null) {
            title = arguments.getString("webDialogTitle");
            url = arguments.getString("webUrl");
        }
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Width and height both use the lewan_dp_310 dimension, giving a square dialog that cannot
        // be cancelled; the float is truncated to whole pixels.
        float width310 = mActivity.getResources().getDimension(ResourceUtil.getResId(mActivity,"dimen", "lewan_dp_310"));
        return new BaseDialogParams(mActivity).setFullScreen(false).setmExactWidth((int) width310)
                .setmExactHeight((int) width310).setmCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Also kept in the field so onReceivedTitle can update the title later.
        titleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setTitle(title);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setLeftImage(ResourceUtil.getResId(mActivity,"drawable","lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three specific titles go back through clickBack; any other title removes this
                // dialog from DialogManager.
                if (title.equals(getStringResWithId("lewan_title_help_center"))
                        || title.equals(getStringResWithId("lewan_main_activity_sdk_gong_detail"))
                        || title.equals(getStringResWithId("lewan_main_activity_sdk_msg_detail"))) {
                    clickBack(WebDialog.this);
                } else {
                    DialogManager.getInstance().removeDialog(WebDialog.this);
                }
            }
        });

        // The same three titles get a close text on the right; for any other title the right text
        // is cleared.
        if (title.equals(getStringResWithId("lewan_title_help_center"))
                || title.equals(getStringResWithId("lewan_main_activity_sdk_gong_detail"))
                || title.equals(getStringResWithId("lewan_main_activity_sdk_msg_detail"))) {
            titleBarLayout.setRightText(getStringResWithId
                    ("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
            titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close first steps back through the page history, and it dismisses the top
                    // dialog only once there is nothing left to go back to.
                    if(webView.canGoBack()){
                        webView.goBack();
                    } else {
                        DialogManager.getInstance().dismissTop();
                    }
                }
            });
        } else {
            titleBarLayout.setRightText("");
        }
        return titleBarLayout;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>(mActivity, this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This default applies only when there is no arguments bundle; with arguments, the layout
        // name is taken from the bundle.
        String layoutName = "lewan_sdk_web";
        Bundle arguments = getArguments();
        if (arguments != null) {
            layoutName = arguments.getString("layoutName");
        }
        // Inflated with a null parent. bindViews runs before the view is returned, so the WebView
        // is ready when the base class receives it.
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", layoutName), null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped and removed from its parent before destroy(). Nulling the field
        // makes this check skip any repeated teardown.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
