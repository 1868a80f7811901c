/*
 * Shows a server-list screen with three segmented buttons (today, upcoming, past) that swap
 * ServerListDialog instances inside "sdk_home_open_server_container". createView inflates the
 * layout and binds the buttons. onViewCreated then shows the today list, built with argument 1. A
 * click shows its list, creating it on first use with argument 1, 2 or 3, and calls
 * setCurrentIndex to swap the left, centre and right tab drawables.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayRecordPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 功能：开服列表
 */

public class OpenServerFragment extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {
    private Button todayButton;
    private Button beComeButton;
    private Button pastButton;
    /**
     * Each list fragment is cached after creation, so returning to a tab reuses the same instance.
     */
    private ServerListDialog todayDialog;
    private ServerListDialog beComeDialog;
    private ServerListDialog pastDialog;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so both paths yield a PayRecordPresenter tied to this view.
        return newPresenter();
    }

    @Override
    public void fetchData() {

    }


    public static OpenServerFragment newInstance() {
        return new OpenServerFragment();
    }

    @Override
    public View createView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_server_layout"), null);
        bindViews(root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replaces any earlier today fragment each time the view is created. No button highlight
        // is applied here, so the initial tab styling comes from the layout.
        todayDialog = ServerListDialog.newInstance(1);
        showFragment("sdk_home_open_server_container", todayDialog);
    }

    private void bindViews(View root) {
        todayButton = findView(root, "server_bntToday");
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a click before onViewCreated has assigned the today
                // fragment.
                if (todayDialog == null) {
                    todayDialog = ServerListDialog.newInstance(1);
                }
                addAndShowFragment("sdk_home_open_server_container", todayDialog);
                setCurrentIndex(0);
            }
        });
        beComeButton = findView(root, "server_bntBeCome");
        beComeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beComeDialog == null) {
                    // The upcoming list is built with argument 2 and kept for later clicks.
                    beComeDialog = ServerListDialog.newInstance(2);
                }
                addAndShowFragment("sdk_home_open_server_container", beComeDialog);
                setCurrentIndex(1);

            }
        });
        pastButton = findView(root, "server_bntPast");
        pastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pastDialog == null) {
                    // The past list is built with argument 3 and kept for later clicks.
                    pastDialog = ServerListDialog.newInstance(3);
                }
                addAndShowFragment("sdk_home_open_server_container", pastDialog);
                setCurrentIndex(2);

            }
        });
    }

    /**
     * 0代表今日开服
     * 1代表即将开服
     * 2代表历史开服
     *
     * @param index
     */
    private void setCurrentIndex(int index) {
        // Each case gives the chosen button its "_select" drawable with colour 249dec, and the
        // other two their "_normal" drawables with colour 858585. The left, centre and right
        // drawable names match the buttons' positions. Any index outside 0 to 2 falls through and
        // changes nothing.
        switch (index) {
            case 0:
                todayButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_left_select"));
                todayButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                beComeButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_center_normal"));
                beComeButton.setTextColor(getColorResWithId("lewan_color_858585"));
                pastButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_right_normal"));
                pastButton.setTextColor(getColorResWithId("lewan_color_858585"));
                break;
            case 1:
                todayButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_left_normal"));
                todayButton.setTextColor(getColorResWithId("lewan_color_858585"));
                beComeButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_center_select"));
                beComeButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                pastButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_right_normal"));
                pastButton.setTextColor(getColorResWithId("lewan_color_858585"));
                break;
            case 2:
                todayButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_left_normal"));
                todayButton.setTextColor(getColorResWithId("lewan_color_858585"));
                beComeButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_center_normal"));
                beComeButton.setTextColor(getColorResWithId("lewan_color_858585"));
                pastButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_right_select"));
                pastButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                break;

        }
    }

    protected PayRecordPresenter newPresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Like the parent dialog, this view asks for full-screen window parameters.
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root) {
        // Returns null, so this view supplies no title bar.
        return null;
    }

}
