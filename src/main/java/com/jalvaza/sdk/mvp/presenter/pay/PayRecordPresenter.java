/*
 * Wires the pay-record dialog's tab indicator to its ViewPager. setupTabs sizes the indicator from
 * dimension resources looked up by name, links tab clicks to page changes, and installs a fragment
 * adapter that pairs fragments with titles.
 */
package com.jalvaza.sdk.mvp.presenter.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.jalvaza.sdk.adapter.BaseMultipleFragmentAdapter;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.pay.recordinterface.IPayRecordDialogView;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.viewpagerlib.indicator.TabIndicator;

import java.util.List;

public class PayRecordPresenter extends BasePresenter<IPayRecordDialogView> {

    private Activity activity;
    private IPayRecordDialogView view;

    public PayRecordPresenter(Activity activity, IPayRecordDialogView pBaseView) {
        super(activity, pBaseView);
        this.activity = activity;
        this.view = pBaseView;
    }

    /**
     * fragments and titles are handed to both the indicator and the adapter, so they should be the
     * same length and in the same order.
     */
    public void setupTabs(FragmentManager fragmentManager, final TabIndicator payIndicator,
                          final ViewPager payViewPager, List<Fragment> fragments, final List<String> titles) {
        //tab设置
        payIndicator.setTabIndicatorHeight((int) activity.getResources().getDimension(ResourceUtil.getResourceId(activity, "dimen", "lewan_dp_2")));
        // getDimension returns pixels as a float; the int cast truncates any fraction.
        payIndicator.setTabIndicatorTextsize((int) activity.getResources().getDimension(ResourceUtil.getResourceId(activity, "dimen", "lewan_dp_14")));
        //ViewPager切换速度
        payIndicator.setViewPagerSwitchSpeed(payViewPager, 500);
        //tab点击回调
        payIndicator.setTabData(payViewPager, titles, new TabIndicator.TabClickListener() {
            @Override
            public void onClick(int position) {
                payViewPager.setCurrentItem(position);
            }
        });
        //ViewPager的适配器
        BaseMultipleFragmentAdapter adapter = new BaseMultipleFragmentAdapter(fragmentManager, fragments, titles);
        // Set last, after the indicator has been bound to this ViewPager.
        payViewPager.setAdapter(adapter);
    }

}
