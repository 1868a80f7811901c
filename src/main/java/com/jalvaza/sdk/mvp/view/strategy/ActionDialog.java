/*
 * Hosts two tabs, activities and notices, in one full-screen dialog, each showing a
 * StrategyListDialog in the "sdk_action_container" area. createView inflates the layout, and
 * bindViews wires both tab buttons. onViewCreated then creates the activity list and shows it as
 * the default tab. Each button creates its list once, adds or shows it in the container, and calls
 * setCurrentIndex to swap the two buttons' drawables and text colors. The presenter is a
 * PayRecordPresenter built from the activity and this view.
 */
package com.jalvaza.sdk.mvp.view.strategy;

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
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class ActionDialog extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {
    /**
     * The two child lists are cached once created, so switching back to a tab reuses the same
     * instance and its loaded pages instead of building a new one.
     */
    private StrategyListDialog actionListDialog;
    private StrategyListDialog gongListDialog;


    @Override
    protected BasePresenter createPresenter() {
        // createPresenter delegates to buildPresenter, which builds the presenter with mActivity
        // and this view.
        return buildPresenter();
    }

    @Override
    public void fetchData() {

    }

    public static ActionDialog newInstance() {
        return new ActionDialog();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //默认选中
        actionListDialog = StrategyListDialog.newInstance(StrategyListDialog.TYPE_ACTION);
        // setCurrentIndex is not called here, so the buttons keep the look defined in the layout
        // until one of them is pressed.
        showFragment("sdk_action_container", actionListDialog);
    }

    private void bindViews(View rootView) {
        actionButton = (Button) findView(rootView, "action_bntAct");
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The activity list may already exist from onViewCreated; it is only rebuilt if
                // that field is still null.
                if (actionListDialog == null) {
                    actionListDialog = StrategyListDialog.newInstance(StrategyListDialog.TYPE_ACTION);
                }
                addAndShowFragment("sdk_action_container", actionListDialog);
                setCurrentIndex(0);
            }
        });
        gongButton = (Button) findView(rootView, "action_bntGong");
        gongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice list is built lazily on the first press of its tab with TYPE_GONG.
                if (gongListDialog == null) {
                    gongListDialog = StrategyListDialog.newInstance(StrategyListDialog.TYPE_GONG);
                }
                addAndShowFragment("sdk_action_container", gongListDialog);
                setCurrentIndex(1);

            }
        });

    }

    /**
     * Index 0 selects the left (activity) tab; any other value selects the right (notice) tab, so
     * each call restyles both buttons and exactly one shows as selected.
     */
    private void setCurrentIndex(int index) {
        if (index == 0) {
            actionButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_left_select"));
            actionButton.setTextColor(getColorResWithId("lewan_color_249dec"));
            gongButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_right_normal"));
            gongButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            actionButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_left_normal"));
            actionButton.setTextColor(getColorResWithId("lewan_color_858585"));
            gongButton.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_app_tab_right_select"));
            gongButton.setTextColor(getColorResWithId("lewan_color_249dec"));
        }
    }


    /**
     * Both buttons are assigned in bindViews, which createView runs before any click can reach
     * setCurrentIndex.
     */
    private Button actionButton;
    private Button gongButton;

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // bindViews runs before the root view is returned, so the tab listeners exist as soon as
        // the view is shown.
        View rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_action_gong_layout"), null);
        bindViews(rootView);
        return rootView;
    }

    protected PayRecordPresenter buildPresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        // The title bar gets a transparent background and white title, with no left image and no
        // right image.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(rootView, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_action"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);

        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setRightImage(0);

        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close text dismisses every dialog tracked by DialogManager, including the
                // child lists' owner.
                DialogManager.getInstance().dismissAll();
            }
        });
        return null;
    }
}
