/*
 * Opens a full-screen dialog with two buttons that switch the sdk_gift_my_container area between
 * GiftMyGetFragment, the type 0 list, and GiftMyWashFragment, the type 1 list. onViewCreated
 * creates and shows the first list. Each button creates its fragment on first use, shows it with
 * addAndShowFragment and then restyles both buttons through setCurrentIndex.
 */
package com.jalvaza.sdk.mvp.view.gift;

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

public class GiftMyTypeFragment extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {
    private Button myGetButton;
    private Button myWashButton;

    /**
     * Kept in fields so switching tabs shows the same instance again instead of building a new
     * one.
     */
    private GiftMyGetFragment getFragment;
    private GiftMyWashFragment washFragment;

    public static GiftMyTypeFragment newInstance() {
        return new GiftMyTypeFragment();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_my_layout"), null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setCurrentIndex is not called here, so the button look at start is whatever the layout
        // defines.
        getFragment = GiftMyGetFragment.newInstance();
        showFragment("sdk_gift_my_container", getFragment);
    }

    private void initViews(View view) {
        //领取
        myGetButton = (Button) findView(view, "gift_bntMyGet");
        myGetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates the fragment only if onViewCreated has not already done so.
                if (getFragment == null) {
                    getFragment = GiftMyGetFragment.newInstance();
                }
                addAndShowFragment("sdk_gift_my_container", getFragment);
                setCurrentIndex(0);
            }
        });
        //清洗
        myWashButton = (Button) findView(view, "gift_bntMyWash");
        myWashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second list is created only on the first click, so it does not exist until
                // this tab is opened.
                if (washFragment == null) {
                    washFragment = GiftMyWashFragment.newInstance();
                }
                addAndShowFragment("sdk_gift_my_container", washFragment);
                setCurrentIndex(1);
            }
        });
    }

    /**
     * Index 0 gives the left button the selected drawable and lewan_color_249dec text and puts the
     * right one in its normal state with lewan_color_858585; any other value does the reverse, so
     * callers pass only 0 or 1.
     */
    private void setCurrentIndex(int index) {
        if (index == 0) {
            myGetButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_app_tab_left_select"));
            myGetButton.setTextColor(getColorResWithId("lewan_color_249dec"));
            myWashButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_app_tab_right_normal"));
            myWashButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            myGetButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_app_tab_left_normal"));
            myGetButton.setTextColor(getColorResWithId("lewan_color_858585"));
            myWashButton.setBackgroundResource(ResourceUtil.getResourceId(mActivity, "drawable", "lewan_app_tab_right_select"));
            myWashButton.setTextColor(getColorResWithId("lewan_color_249dec"));
        }
    }

    /**
     * Nothing to load here; each child list starts its own request when its view is built.
     */
    @Override
    public void fetchData() {

    }

    /**
     * Delegates to createTypePresenter, so a subclass can supply a different PayRecordPresenter by
     * overriding that one protected method.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createTypePresenter();
    }

    protected PayRecordPresenter createTypePresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    /**
     * Unlike the two child lists, which return null, this dialog asks for full-screen window
     * parameters.
     */
    @Override
    protected BaseDialogParams initWindowParam() {
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View topView) {
        return null;
    }
}
