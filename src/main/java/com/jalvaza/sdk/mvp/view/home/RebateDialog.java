/*
 * Shows rebate content in a full-screen view, stale-while-refresh style: bindViews first renders
 * any JSON cached in SpUtil under "key_rebate_content", or shows a loading view if nothing is
 * cached. It then requests fresh data with the resource_id from SdkInitializer. A successful
 * response with code 0 is cached again and passed to showRebate. Any failure hides both the
 * loading view and the content root and shows a toast. showRebate also wires a button that asks
 * for confirmation through BaseWarnDialog before opening an external chat link.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.home.RebateBean;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseWarnDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 功能：GM返利
 */

public class RebateDialog extends BaseDialogNewView {
    private LinearLayout rootLayout;
    private LinearLayout topRootLayout;
    private TextView contentText;
    private TextView jumpQQButton;
    /**
     * Made visible only when no cached content exists; every server response path hides it again.
     */
    private View loadingView;

    public static RebateDialog newInstance() {
        return new RebateDialog();
    }

    @Override
    public View createView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_rebate_layout"), null);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        loadingView = findView(root, "include_loading_dataRoot");
        rootLayout = findView(root, "sdk_rebate_root");
        topRootLayout = findView(root, "sdk_rebate_topRoot");
        contentText = findView(root, "rebate_web_content");
        jumpQQButton = findView(root, "rebate_bnt_jumpQQ");
        // Declared final so the anonymous network callbacks below can read it to tell whether
        // cached content existed.
        final String content = SpUtil.getString(mActivity, "key_rebate_content");
        if (!TextUtils.isEmpty(content)) {
            // Cached content is drawn at once, before the network request, so the screen is filled
            // while the refresh runs.
            showRebate(JSON.parseObject(content, RebateBean.class));
        } else {//本地数据为空时显示加载中
            loadingView.setVisibility(View.VISIBLE);
        }
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        // Without init info no request is sent, so with an empty cache the loading view stays
        // visible.
        if (initialInfo != null) {
            HttpParams params = new HttpParams();
            params.put("resource_id", initialInfo.getResource_id());
            HttpClient.getInstance().get(getActivity(), SdkConfig.getRebateHomeUrl(), params, new StringCallback() {
                @Override
                public void onSuccess (String result, Call call, Response response) {
                    if (!TextUtils.isEmpty(result)) {
                        CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                        // Code 0 is treated as success. The data field is then parsed again into a
                        // RebateBean, so the payload is JSON nested inside the response.
                        if (codeBean.getCode() == 0) {
                            //获取GM返利的信息正常
                            loadingView.setVisibility(View.GONE);
                            RebateBean rebateBean = JSON.parseObject(codeBean.getData(), RebateBean.class);
                            if (rebateBean != null) {
                                // The bean is serialized back to JSON and stored under the same
                                // key read above, so the next open renders it without waiting for
                                // the network.
                                SpUtil.putString(mActivity, "key_rebate_content", JSON.toJSONString(rebateBean));
                                showRebate(rebateBean);
                            } else {
                                // Reached when the data field yields no bean; loading is already
                                // hidden and the content is hidden too.
                                rootLayout.setVisibility(View.GONE);
                            }
                        } else {
                            //获取GM返利的信息异常
                            loadingView.setVisibility(View.GONE);
                            // A non-zero code hides the content even if cached data was just
                            // displayed, then toasts the server's message.
                            rootLayout.setVisibility(View.GONE);
                            ToastUtil.showToast(mActivity, codeBean.getMessage());
                            if (TextUtils.isEmpty(content)) {//当本地数据为空的时候
                                rootLayout.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        //获取GM返利的信息异常
                        loadingView.setVisibility(View.GONE);
                        // An empty response body is handled like a failure, with a fixed toast
                        // message.
                        rootLayout.setVisibility(View.GONE);
                        ToastUtil.showToast(mActivity, "服务器返回信息异常");
                        if (TextUtils.isEmpty(content)) {//当本地数据为空的时候
                            rootLayout.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError (Call call, Response response, Exception e) {
                    // Transport errors follow the same path as server errors, hiding loading and
                    // content and toasting the exception's message.
                    super.onError(call, response, e);
                    //获取GM返利的信息异常
                    loadingView.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.GONE);
                    ToastUtil.showToast(mActivity, e.getMessage());
                    if (TextUtils.isEmpty(content)) {//当本地数据为空的时候
                        rootLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 展示返利信息
     *
     * @param rebateBean
     */
    private void showRebate(final RebateBean rebateBean) {
        // A null bean returns early and leaves all view visibility untouched.
        if (rebateBean == null) {
            return;
        }
        topRootLayout.setVisibility(View.VISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        // The rebate text is rendered as HTML, so markup in the content is shown as formatting.
        contentText.setText(Html.fromHtml(rebateBean.getRebate_content()));
        // The listener is replaced on each call, so after a refresh a click uses the newest bean's
        // jump_qq value.
        jumpQQButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseWarnDialog warnDialog = BaseWarnDialog.newInstance(
                        getStringResWithId("lewan_jump_qq_warn_content"),
                        getStringResWithId("lewan_Ensure")
                );
                warnDialog.setListener(new BaseWarnDialog.WarnDialogListener() {
                    @Override
                    public void onConfirm () {
                        try {
                            // Appends the bean's jump_qq value to a fixed URI scheme and opens it
                            // with an ACTION_VIEW intent.
                            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + rebateBean.getJump_qq();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.show_short(mActivity, "请安装手机QQ");
                        }
                    }

                    @Override
                    public void onCancel () {

                    }
                });
                // The confirmation dialog is shown through the activity's framework
                // FragmentManager.
                warnDialog.show(mActivity.getFragmentManager(), "BaseWarnDialog");
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        // A plain BasePresenter, because this view does its loading directly through HttpClient in
        // bindViews.
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root) {
        return null;
    }

    @Override
    public void fetchData() {

    }
}
