/*
 * Full-screen dialog listing the user's payment records, with two tabs that each show a
 * CostAndLeCoinRecordRechargeFragment: type 0 for the game tab and type 1 for the LeCoin tab.
 * createView inflates the layout and initViews fills in the account line and wires the tab
 * buttons. It also hides the tab bar when init info is missing or Lb pay is hidden. onViewCreated
 * then reads the starting type set by setCurrentIndex and shows the matching fragment in the
 * shared container. Each tab's fragment is created lazily and kept in a field, so switching back
 * reuses the same instance.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseMultipleDialogView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.presenter.pay.PayRecordPresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class PayRecordDialog extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {

    private Button gameButton;
    private Button leCoinButton;

    private CostAndLeCoinRecordRechargeFragment gameFragment;
    private CostAndLeCoinRecordRechargeFragment leCoinFragment;

    /**
     * Starting tab read from the "currentType" argument; 0 shows game records and any other value
     * shows LeCoin records.
     */
    private int recordType;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to beginTransaction2, which builds a PayRecordPresenter bound to this dialog.
        return beginTransaction2();
    }

    /**
     * Builds a new dialog whose starting tab is the given index, stored under "currentType" for
     * onViewCreated to read.
     */
    public static PayRecordDialog setCurrentIndex(int currentIndex) {
        PayRecordDialog dialog = new PayRecordDialog();

        Bundle bundle = new Bundle();

        bundle.putInt("currentType", currentIndex);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments, no record fragment is placed in the container.
        if (null == arguments) {
            return;
        }

        recordType = arguments.getInt("currentType");

        // The starting fragment is kept in its field, so the matching tab button reuses it instead
        // of creating a second one.
        if (0 == recordType) {
            gameFragment = CostAndLeCoinRecordRechargeFragment.newInstance(0);
            showFragment("sdk_pay_record_container", gameFragment);
        } else {
            leCoinFragment = CostAndLeCoinRecordRechargeFragment.newInstance(1);
            showFragment("sdk_pay_record_container", leCoinFragment);
        }
    }

    private void initViews(View view) {

        TextView recodTipTextView = (TextView) findView(view, "tv_personal_uid_recharge_personal_dialog");

        UserInfo userInfo = AccountManager2.getInstance().getUserInfo();
        if (userInfo != null) {
            // Formats the "lewan_account" string with the username and short uid; the line is left
            // unchanged when no user is logged in.
            String tip = mActivity.getString(ResourceUtil.getStringId(mActivity, "lewan_account"), userInfo.getUsername(), userInfo.getShort_uid());
            recodTipTextView.setText(tip);
        }

        View tabLayoutRoot = view.findViewById(ResourceUtil.getViewId(mActivity, "recharge_recordTabRoot"));
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();

        // When init info is absent or hide_lbpay equals 1, the tab bar is hidden, so only the
        // starting fragment's records can be reached.
        if (initialInfo == null || initialInfo.getHide_lbpay() == 1) {
            // 隐藏标签栏
            tabLayoutRoot.setVisibility(View.GONE);
        }

        gameButton = (Button) findView(view, "recharge_recordGame");

        gameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Created on first click and reused on later clicks.
                if (null == gameFragment) {
                    gameFragment = CostAndLeCoinRecordRechargeFragment.newInstance(0);
                }

                addAndShowFragment("sdk_pay_record_container", gameFragment);
                // Restyles the buttons so the game tab looks selected.
                selectTab(0);
            }
        });

        leCoinButton = (Button) findView(view, "recharge_recordLeCoin");

        leCoinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (null == leCoinFragment) {
                    leCoinFragment = CostAndLeCoinRecordRechargeFragment.newInstance(1);
                }

                addAndShowFragment("sdk_pay_record_container", leCoinFragment);
                selectTab(1);
            }
        });
    }

    /**
     * Highlights the chosen tab with a white background and black text, and dims the other with a
     * light grey background and grey text. 0 selects the game tab, and any other value selects the
     * LeCoin tab.
     */
    private void selectTab(int position) {
        if (0 == position) {

            gameButton.setBackgroundColor(getColorResWithId("lewan_white"));
            gameButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));

            leCoinButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            leCoinButton.setTextColor(getColorResWithId("lewan_color_858585"));

        } else {
            leCoinButton.setBackgroundColor(getColorResWithId("lewan_white"));
            leCoinButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));

            gameButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            gameButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int layoutId = ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_recharge_record_layout");
        @SuppressLint("ResourceType")
        View view = inflater.inflate(layoutId, null);
        initViews(view);

        return view;
    }

    protected PayRecordPresenter beginTransaction2() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // The dialog window fills the whole screen.
        BaseDialogParams params = new BaseDialogParams(mActivity)
                .setFullScreen(true);
        return params;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        // Styles the title bar found in the content view with a white back icon at 18dp, a
        // transparent background, a white title and no right image or bottom line.
        TitleBarLayout titleBarLayout = (TitleBarLayout) findView(contentView, "tbl_account_layout");

        titleBarLayout.setIsLeftBackView(false);

        titleBarLayout.setLeftImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_back_white"));
        titleBarLayout
                .setLeftImageIconSize(getDimenResWithId("lewan_dp_18"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_recharge_record"));
        titleBarLayout.setTitleColor(getColorResWithId("lewan_white"));
        titleBarLayout.setRightImage(0);
        titleBarLayout.setBottomLineStyle(false, 0, 0);
        titleBarLayout.setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left icon passes this dialog to clickBack.
                clickBack(PayRecordDialog.this);
            }
        });

        titleBarLayout.setRightText(getStringResWithId("lewan_main_activity_sdk_close"), getColorResWithId("lewan_white"));
        titleBarLayout.setRightTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right text closes every dialog through DialogManager, not just this one.
                DialogManager.getInstance().closeAll();
            }
        });
        return titleBarLayout;
    }
}
