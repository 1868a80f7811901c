/*
 * Shows the outcome of a recharge as a message plus one button, with both texts passed through
 * newInstance. initViews picks the button's action by comparing its text with four string
 * resources. Return-to-game closes all dialogs, ensure and lecoin-return close only this one, and
 * now-recharge opens RechargeLecoinDialog with the stored bean. The title bar's back arrow also
 * dismisses only this dialog. A button text matching none of the four gets no click listener.
 */
package com.jalvaza.sdk.mvp.view.pay.operate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.sdk.bean.pay.UserPayBean;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 充值结果提示页面
 */
public class PayResultViewDialog extends BaseDialogNewView {
    @Override
    public void fetchData() {
    }

    /**
     * The bean is read only by the now-recharge branch and may be null.
     */
    public static PayResultViewDialog newInstance(String content, String buttonContent, UserPayBean bean) {
        PayResultViewDialog pay = new PayResultViewDialog();
        Bundle bundle = new Bundle();
        bundle.putString("resultDialogContent", content);
        bundle.putString("resultDialogBntText", buttonContent);
        bundle.putParcelable("userPayBean", bean);
        pay.setArguments(bundle);
        return pay;
    }

    private void initViews(View rootView) {
        // getTitleBarLayout below configures the bar and returns it, so the title is set on the
        // styled bar.
        getTitleBarLayout(rootView).setTitle(getStringResWithId("lewan_recharge_center"));

        TextView tip = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id",
                "tv_result_msg_recharge_result_dialog"));
        TextView button = (TextView) rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id",
                "btn_function_recharge_result_dialog"));

        // These defaults apply only when there is no arguments bundle.
        String content = "获得支付结果失败了...";
        String btnText = mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                "lewan_recharge_return_to_game"));

        Bundle bundle = getArguments();

        if (bundle != null) {
            // With a bundle present, these replace the defaults even when a key is absent, because
            // getString then returns null. The equals checks below therefore need a non-null
            // button text.
            content = bundle.getString("resultDialogContent");
            btnText = bundle.getString("resultDialogBntText");
        }

        tip.setText(content);
        button.setText(btnText);

        // The button text is the dispatch key. This branch matches the failure and hold results
        // from PayChannelSelectDialog.
        if (btnText.equals(mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                "lewan_recharge_return_to_game")))) {

            // Only for results whose content lacks the 乐币 text, showRechargeTip is called first.
            if (!content.contains("乐币")) {
                showRechargeTip();
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // closeAll goes through DialogManager, so the channel dialog closes as well.
                    DialogManager.getInstance().closeAll();
                }
            });
        }

        if (btnText.equals(mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                "lewan_Ensure")))) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ensure closes only this result dialog.
                    DialogManager.getInstance().dismissDialog(PayResultViewDialog.this);
                }
            });
        }

        if (btnText.equals(mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                "lewan_now_recharge")))) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read at click time from the same arguments bundle and may be
                    // null.
                    Bundle userVariable = getArguments();

                    UserPayBean userPayBean = null;

                    if (userVariable != null) {
                        userPayBean = userVariable.getParcelable("userPayBean");
                    }

                    // The recharge dialog is shown before this one is dismissed.
                    RechargeLecoinDialog.newInstance(userPayBean).show(mActivity.getFragmentManager(),
                            RechargeLecoinDialog.class.getSimpleName());
                    DialogManager.getInstance().dismissDialog(PayResultViewDialog.this);
                }
            });
        }

        if (btnText.equals(mActivity.getResources().getString(ResourceUtil.getStringResource(mActivity,
                "lewan_recharge_lecoin_return")))) {
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only this dialog closes; rechargeSuccessClosePayDialog dismisses the
                            // channel dialog itself.
                            DialogManager.getInstance().dismissDialog(PayResultViewDialog.this);
                        }
                    }
            );
        }


    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound before the root is returned.
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout",
                "lewan_sdk_dialog_recharge_result"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        // A plain BasePresenter, because this dialog makes no requests of its own.
        return new BasePresenter<>();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Exact size comes from the 310dp and 223dp dimensions. Outside touches do not cancel it,
        // leaving the button or the back arrow.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_223").setmCanceledOnTouchOutside(false);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // The layout must contain this id, because the result is used without a null check.
        TitleBarLayout titleBarLayout = (TitleBarLayout) rootView.findViewById(ResourceUtil.getResourceId(mActivity,
                "id", "tbl_account_layout"));
        //设置背景颜色
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        //设置左侧图标的背景
        titleBarLayout.setLeftImage(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_sdk_bar_back"));
        //设置左侧图标的大小
        titleBarLayout.setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        //设置右侧图标的背景
        titleBarLayout.setRightImage(0);
        //设置title大小
        titleBarLayout.setTitleSize(18);
        //设置title的字色
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        //设置标题下面的分隔线
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));

        //左按钮的监听事件
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow dismisses only this dialog, even where the button would close all
                // of them.
                DialogManager.getInstance().dismissDialog(PayResultViewDialog.this);
            }
        });

        return titleBarLayout;
    }

    /**
     * Called only for return-to-game results whose content lacks 乐币; the body does nothing.
     */
    private void showRechargeTip() {
    }
}
