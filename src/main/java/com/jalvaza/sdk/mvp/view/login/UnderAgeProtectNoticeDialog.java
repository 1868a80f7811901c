/*
 * Shows a fixed-size notice dialog whose body text comes from the "msg" argument stored by
 * newInstance. createView inflates the layout and hands it to initViews, which binds that text and
 * makes the single button dismiss the dialog.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class UnderAgeProtectNoticeDialog extends BaseDialogNewView<BasePresenter> {
    private TextView contentText;

    /**
     * Use this factory rather than the constructor: the text travels in the fragment arguments,
     * which Android restores when it recreates the fragment.
     */
    public static UnderAgeProtectNoticeDialog newInstance(String content) {
        UnderAgeProtectNoticeDialog noticeDialog = new UnderAgeProtectNoticeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg", content);
        noticeDialog.setArguments(bundle);
        return noticeDialog;
    }

    @Override
    public void fetchData() {

    }

    public void initViews(View rootView) {
        contentText = (TextView) rootView.findViewById(ResourceUtil.getId(getActivity(), "tv_content"));
        rootView.findViewById(ResourceUtil.getId(getActivity(), "btn_wzd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed avoids the exception Android throws if the
                // host has already saved its state.
                dismissAllowingStateLoss();
            }
        });

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String msg = bundle.getString("msg");
            // A missing bundle or an empty message leaves whatever text the layout itself defines.
            if (!TextUtils.isEmpty(msg)) {
                contentText.setText(msg);
            }
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "lewan_sdk_dialog_under_age_protect_notice_layout"), container, false);
        initViews(v);
        return v;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Sized from the two dimension resources, and a touch outside the window does not close
        // it, so the button is the way out.
        return getExactSizeWidthDialog("lewan_dp_270", "lewan_dp_300").setmCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // Returning null means no title bar is set up for this dialog.
        return null;
    }
}
