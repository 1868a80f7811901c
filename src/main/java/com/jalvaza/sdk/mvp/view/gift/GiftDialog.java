/*
 * Hosts the gift screen, where two tab buttons switch one container between the all-gifts list and
 * the user's own gifts. createView inflates the layout and wires the buttons first, and
 * onViewCreated then creates the list fragment and shows it as the opening page. Each tab creates
 * its fragment on first use and reuses that instance afterwards, and setCurrentIndex restyles both
 * buttons so the chosen one stands out.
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
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

public class GiftDialog extends BaseMultipleDialogView<PayRecordPresenter> implements IPayRecordDialogView {

    private Button listButton;
    private Button mineButton;

    public static GiftDialog newInstance() {
        return new GiftDialog();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after createView, so the buttons are already wired; the opening page
        // goes through showFragment, while tab taps use addAndShowFragment.
        allTypeListFragment = GiftAllTypeListFragment.newInstance();
        showFragment("sdk_gift_main_container", allTypeListFragment);
    }

    @Override
    public void fetchData() {

    }

    /**
     * Usually set by onViewCreated before any tap, so the null check in the list tab mostly reuses
     * the same instance.
     */
    private GiftAllTypeListFragment allTypeListFragment;

    /**
     * Stays null until the "mine" tab is first tapped.
     */
    private GiftMyTypeFragment myTypeFragment;

    private void bindViews(View view) {
        //全部礼包button
        listButton = findView(view, "gift_bntList");
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allTypeListFragment == null) {
                    allTypeListFragment = GiftAllTypeListFragment.newInstance();
                }
                // Shows the cached instance in the shared container, then restyles the tabs for
                // index 0.
                addAndShowFragment("sdk_gift_main_container", allTypeListFragment);
                setCurrentIndex(0);
            }
        });
        //我的礼包button
        mineButton = findView(view, "gift_bntMine");
        mineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myTypeFragment == null) {
                    myTypeFragment = GiftMyTypeFragment.newInstance();
                }
                // Same container as the list tab, so only one of the two pages shows at a time.
                addAndShowFragment("sdk_gift_main_container", myTypeFragment);
                setCurrentIndex(1);
            }
        });
    }

    /**
     * set the current button with the current fragment
     *
     * @param index current fragment position
     */
    private void setCurrentIndex(int index) {
        // Index 0 selects the list tab; any other value selects the "mine" tab. The selected
        // button gets a white background and black text, and the other a light grey background and
        // grey text.
        if (index == 0) {
            listButton.setBackgroundColor(getColorResWithId("lewan_white"));
            listButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            mineButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            mineButton.setTextColor(getColorResWithId("lewan_color_858585"));
        } else {
            mineButton.setBackgroundColor(getColorResWithId("lewan_white"));
            mineButton.setTextColor(getColorResWithId("lewan_TextColorBlack"));
            listButton.setBackgroundColor(getColorResWithId("lewan_light_gary_white"));
            listButton.setTextColor(getColorResWithId("lewan_color_858585"));
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates by resource name with no parent and wires the tab buttons before the view is
        // returned.
        View view = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_giftlist_mine_layout"), null);
        bindViews(view);
        return view;
    }

    protected PayRecordPresenter newPresenter() {
        return new PayRecordPresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Makes the dialog window fill the screen.
        return new BaseDialogParams(mActivity).setFullScreen(true);
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        // The title bar shows a white title on a transparent background, with no back view, no
        // left or right image and no bottom line.
        TitleBarLayout titleBarLayout = findView(view, "tbl_account_layout");
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_transparent"));
        titleBarLayout.setTitle(getStringResWithId("lewan_main_activity_sdk_gift"));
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
                // The close text closes every dialog DialogManager tracks, including any detail
                // dialog opened from this screen.
                DialogManager.getInstance().dismissAll();
            }
        });
        return null;
    }
}
