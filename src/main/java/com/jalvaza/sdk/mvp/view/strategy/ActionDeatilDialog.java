/*
 * Shows one activity's detail as HTML in a full-screen dialog. newInstance stores the activity id
 * in the arguments. createView inflates the layout and calls loadDetail, which reads the id, shows
 * the loading state and sends a GET to the article-detail URL with the id as "id". On success the
 * body is rendered in the WebView; an empty body or a request error hides the loading state and
 * shows a toast. The title bar's left image steps back through clickBack, its right text closes
 * every dialog through DialogManager, and onDestroyView destroys the WebView before the base
 * teardown.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class ActionDeatilDialog extends BaseDialogNewView {

    /**
     * Assigned in loadDetail before any early return, so it is set whenever createView has run;
     * the request callback and onDestroyView both rely on that.
     */
    private WebView webView;


    /**
     * The id goes under "actionId"; loadDetail reads it back with an empty-string default, so a
     * missing key still sends a request with an empty id.
     */
    public static ActionDeatilDialog newInstance(String actionId) {
        ActionDeatilDialog dialog = new ActionDeatilDialog();
        Bundle bundle = new Bundle();
        bundle.putString("actionId", actionId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        super.onDestroyView();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourceUtil rather than through a
        // generated R constant.
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_action_detail_layout"), null);
        loadDetail(rootView);
        return rootView;
    }

    private void loadDetail(View rootView) {
        webView = (WebView) findView(rootView, "action_detail");
        Bundle arguments = getArguments();
        // With no arguments the method returns before showLoading, so no request is sent and no
        // loading state is left to clear.
        if (arguments == null)
            return;
        String actionId = arguments.getString("actionId", "");
        showLoading();

        HttpParams httpParams = new HttpParams();
        httpParams.put("id", actionId);
        // The callback runs after the request completes, and both of its branches call hideLoading
        // to end the state started just above.
        HttpClient.getInstance().get(this.getTag(), SdkConfig.getArticleDetailUrl(), httpParams, new StringCallback() {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                hideLoading();
                if (!TextUtils.isEmpty(result)) {
                    // The first load uses the body converted through Html.fromHtml; the
                    // loadDataWithBaseURL call two lines down then replaces it with the raw HTML,
                    // after JavaScript has been enabled.
                    webView.loadData(Html.fromHtml(result).toString(), "text/html", "utf-8");
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
                    //设置适应屏幕
                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

                } else {
                    // An empty body counts as a failure, and the toast uses the application
                    // context rather than the dialog's activity.
                    ToastUtil.show_long(ActionDeatilDialog.this.getActivity().getApplicationContext(), "活动详情获取失败");
                }

            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                // Transport errors show the exception message as the toast text.
                super.onError(call, response, e);
                hideLoading();
                ToastUtil.showToast(mActivity, e.getMessage());
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }


    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        // The default back view is turned off, so the left side shows the custom white back
        // drawable at the size of the lewan_dp_18 dimension.
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_action_detail"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));

        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left image leaves only this dialog through clickBack, whereas the right text
                // closes the whole stack.
                clickBack(ActionDeatilDialog.this);
            }
        });

        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAll closes every dialog tracked by DialogManager, not just this one.
                DialogManager.getInstance().dismissAll();
            }
        });
        return titleBarLayout;
    }
}
