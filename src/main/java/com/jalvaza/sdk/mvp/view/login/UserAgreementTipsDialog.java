/*
 * Gates login on accepting the service agreement and privacy policy: the agree button stores a
 * flag in shared preferences and opens the login dialog, while the decline button releases the SDK
 * and ends the process. setAgreementText builds the body from a string resource and turns two
 * fixed character ranges into links, each opening a WebDialog. The dialog can be closed neither by
 * back nor by an outside touch, so one of the two buttons has to be pressed.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.LewanSDK;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.TextHelper;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class UserAgreementTipsDialog extends BaseDialogNewView<BasePresenter> implements BaseView {
    private TextView contentText;

    public static UserAgreementTipsDialog newInstance() {
        return new UserAgreementTipsDialog();
    }

    @Override
    public void fetchData() {

    }

    private void initViews(View rootView) {
        // View ids are resolved by name through mActivity, so these names must match the inflated
        // layout.
        contentText = (TextView) rootView.findViewById(ResourceUtil.getIdentifier(mActivity, "id", "privacy_notice_content"));
        rootView.findViewById(ResourceUtil.getIdentifier(mActivity, "id", "privacy_notice_btn1")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录已经点击过同意
                SpUtil.put(getActivity(), "key_is_agree_service_policy", true);
                // This dialog is dismissed before the login dialog is shown on the same activity
                // fragment manager.
                dismissAllowingStateLoss();
                new LoginNewDialog().show(mActivity.getFragmentManager(), "LoginNewDialog");
            }
        });

        rootView.findViewById(ResourceUtil.getIdentifier(mActivity, "id", "privacy_notice_btn2")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK is released first because System.exit(0) stops the process and nothing
                // after it runs.
                dismissAllowingStateLoss();
                LewanSDK.getInstance().releaseLewanSdk();
                System.exit(0);
            }
        });

        this.setAgreementText(getActivity(), contentText);
    }


    /**
     * Both links are applied to one SpannableStringBuilder; the text view gets it only after both
     * calls, and the movement method is what lets the spans receive taps.
     */
    public void setAgreementText(Activity activity, TextView tv_agreement) {
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
        String textViewString = getStringResWithId("lewan_privacy_notice_content");
        // Offsets 34 to 40 and 41 to 47 are character positions inside the resource string, so
        // editing that text means moving these numbers too.
        SpannableStringBuilder spannableStringBuilder = TextHelper.buildClickableText(
                textViewString, // 整体的字符串
                null,
                34, // 开始
                40, // 结束
                0,
                getColorResWithId("lewan_color_249dec"), // color
                0,
                0,
                false,
                false,
                new ClickableSpan() { // click
                    @Override
                    public void updateDrawState(TextPaint ds) { // override updateDrawState
                        // Painting the span background white and dropping the underline leaves the
                        // links marked only by the blue text colour.
                        ds.bgColor = getColorResWithId("lewan_white"); // 设置背景色
                        ds.setUnderlineText(false); // 设置是否显示下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        // isDoubleClick stops a rapid second tap from opening a second web dialog.
                        if (!isDoubleClick()) {
                            WebDialog webDialog = WebDialog.newInstance(getStringResWithId("lewan_register_account_agreement"), "https://user.sdkvendor.example/nativeapp/page/protocol", WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName());
                            webDialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                        }
                    }
                }
        );

        // 在同一个 builder 上追加第二个链接
        TextHelper.buildClickableText(
                textViewString, // 整体的字符串
                spannableStringBuilder,
                41, // 开始
                47, // 结束
                0,
                getColorResWithId("lewan_color_249dec"), // color
                0,
                0,
                false,
                false,
                new ClickableSpan() { // click
                    @Override
                    public void updateDrawState(TextPaint ds) { // override updateDrawState
                        ds.bgColor = getColorResWithId("lewan_white"); // 设置背景色
                        ds.setUnderlineText(false); // 设置是否显示下划线
                    }

                    @Override
                    public void onClick(View widget) {
                        if (!isDoubleClick()) {
                            // Both link dialogs are shown under the same fragment tag.
                            WebDialog webDialog = WebDialog.newInstance(getStringResWithId("lewan_register_privacy_clause"), "http://api.gameportal.example/v1/page/privacy", WebDialogLayoutEnums.LAYOUT_NAME_DEFAULT.getLayoutName());
                            webDialog.show(mActivity.getFragmentManager(), "WeChatPayWebDialog");
                        }
                    }
                }
        );

        // Set last, after both clickable ranges have been added.
        tv_agreement.setText(spannableStringBuilder);

    }


    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout attributes are not applied; the
        // window size comes from initWindowParam instead.
        View v = inflater.inflate(ResourceUtil.getIdentifier(mActivity, "layout", "lewan_sdk_dialog_account_agreement_tips"), null);
        initViews(v);
        return v;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Square 310 by 310 window with cancel turned off, so back and outside touches both leave
        // the dialog open.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_310").setmCanceledOnTouchOutside(false).setmCancelable(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }
}
