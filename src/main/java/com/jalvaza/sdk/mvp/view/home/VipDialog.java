/*
 * Shows a full-screen dialog whose web view renders HTML fetched by ServerNoticeLoader. createView
 * inflates the layout and starts the fetch, keeping a loading indicator up until the callback
 * arrives. Success loads the HTML with JavaScript enabled, and failure shows the message as a
 * toast. The web view is destroyed when the dialog's view is torn down.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvaza.sdk.manager.callback.DataCallback;
import com.jalvaza.sdk.manager.ServerNoticeLoader;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class VipDialog extends BaseDialogNewView {

    private WebView webView;

    public static VipDialog newInstance() {
        return new VipDialog();
    }
    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate((ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_vip_price_layout")), null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        webView = (WebView) findView(rootView, "webview");
        showLoading();
        // Load the VIP page HTML and show it in the web view
        ServerNoticeLoader.getInstance().fetchNotice(new DataCallback() {
            @Override
            public void onSuccess(String html) {
                webView.getSettings().setJavaScriptEnabled(true);
                // The HTML string is rendered as UTF-8 text/html with no base URL; these settings
                // are applied only on success, so a failed fetch leaves the web view blank.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                webView.getSettings().setLayoutAlgorithm(
                        WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                hideLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                // Both outcomes end by hiding the loading indicator shown before the fetch.
                ToastUtil.show_short(getActivity(), msg);
                hideLoading();
            }
        });

    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onDestroyView() {
        // The web view is released before the base class tears down the rest of the view.
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity)
                .setFullScreen(true);
    }
}
