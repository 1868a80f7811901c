/*
 * Hosts a full-screen home dialog with three tabs (rebate, VIP, open-server) whose buttons swap
 * child fragments inside the "sdk_home_container" view. createView inflates the layout and calls
 * bindViews, which wires the tab buttons. onViewCreated then shows the rebate tab first. Each tab
 * click shows its fragment through addAndShowFragment and then calls setCurrentIndex to restyle
 * the three buttons. The VIP and open-server fragments are created on first click and kept in
 * fields, so switching back reuses the same instance.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayRecordPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

/**
 * 功能：主页
 *
 */

public class HomeDialog extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {
    /**
     * Rebate tab button; it is given the "lewan_sdk_rebate_top_bar1" string in bindViews.
     */
    private Button listButton;
    private Button vipButton;
    /**
     * Stays null until the VIP button is first clicked.
     */
    private VipDialog vipDialog;
    private Button mineButton;
    /**
     * Created in onViewCreated rather than on first click, so it exists before either click
     * handler can run.
     */
    private RebateDialog rebateDialog;
    /**
     * Stays null until the third tab is first clicked.
     */
    private OpenServerFragment openServerFragment;


    @Override
    protected BasePresenter createPresenter() {
        // Builds the same PayRecordPresenter that newPresenter returns, bound to this view.
        return newPresenter();
    }

    @Override
    public void fetchData() {

    }

    public static HomeDialog newInstance() {
        return new HomeDialog();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rebate fragment is shown on open, but setCurrentIndex is not called here, so the
        // starting button colours come from the layout.
        rebateDialog = RebateDialog.newInstance();
        showFragment("sdk_home_container", rebateDialog);
    }

    /**
     * Must run before any tab click, because setCurrentIndex reads all three button fields.
     */
    private void bindViews(View root) {
        listButton = findView(root, "home_bntList");
        vipButton = findView(root, "home_vip");
        listButton.setText(getStringResWithId("lewan_sdk_rebate_top_bar1"));
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click before onViewCreated has created the rebate fragment; the
                // highlight still moves to index 0 either way.
                if (rebateDialog != null) {
                    addAndShowFragment("sdk_home_container", rebateDialog);
                }
                setCurrentIndex(0);
            }
        });

        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vipDialog == null)
                    vipDialog = new VipDialog();
                addAndShowFragment("sdk_home_container", vipDialog);
                setCurrentIndex(1);
            }
        });

        //判断是否开启VIP开关
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        // When the init info is missing, the VIP button keeps whatever visibility the layout
        // declares. Otherwise only a show_vip_tab value of 1 makes it visible, and any other
        // value, such as 0 or 2, hides it.
        if (initialInfo != null) {
            if (initialInfo.getShow_vip_tab() == 1) {
                vipButton.setVisibility(View.VISIBLE);
            } else {
                vipButton.setVisibility(View.GONE);
            }
        }

        mineButton = findView(root, "home_bntMine");
        mineButton.setText(getStringResWithId("lewan_sdk_rebate_top_bar2"));
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (openServerFragment == null) {
                    openServerFragment = OpenServerFragment.newInstance();
                }
                addAndShowFragment("sdk_home_container", openServerFragment);
                setCurrentIndex(2);
            }
        });
    }

    /**
     * 0代表返利tab选择
     * 1代表VIP tab选择
     * 2代表开服tab选择
     *
     * @param index
     */
    private void setCurrentIndex(int index) {
        // Gives the chosen tab a white background with black text, and the other two a light grey
        // background with grey text. An index other than 0, 1 or 2 leaves all three unchanged.
        if (index == 0) {
            listButton.setBackgroundColor(getColorResWithId("lewan_white"));
            listButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            vipButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            vipButton.setTextColor(getColorResWithId("lewan_color_858585"));
            mineButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            mineButton.setTextColor(getColorResWithId("lewan_color_858585"));

        } else if (1 == index) {
            vipButton.setBackgroundColor(getColorResWithId("lewan_white"));
            vipButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            listButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            listButton.setTextColor(getColorResWithId("lewan_color_858585"));
            mineButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            mineButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else if (2 == index) {
            mineButton.setBackgroundColor(getColorResWithId("lewan_white"));
            mineButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            vipButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            vipButton.setTextColor(getColorResWithId("lewan_color_858585"));
            listButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            listButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    @Override
    public View createView (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is found by resource name at runtime and inflated without a parent.
        View root = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_home_layout"), null);
        bindViews(root);
        return root;
    }

    /**
     * The presenter receives this dialog as its IPayRecordDialogView.
     */
    protected PayRecordPresenter newPresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View root) {
        // Styles the title bar found in the root view: a transparent background, white title text,
        // and no back arrow or icons.
        TitleBarLayout titleBarLayout = findView(root, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_home"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setRightImage(0);
        // The right-hand text acts as a close button. It dismisses every dialog tracked by
        // DialogManager, not only this one.
        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().dismissAll();
            }
        });
        // Returns null, so the base class gets no title bar reference even though the bar above
        // has been configured.
        return null;
    }
}
