/*
 * Hosts three list fragments for category 369 in a ViewPager with sliding tabs, giving them types
 * 3, 2 and 1 in tab order, with titles from game_list_tab_titles. initData reports the stat,
 * builds the fragments and adapter, then links the tabs. Resume and pause bracket Umeng page
 * tracking under TAG.
 */
package com.jalvaza.lewan.lib.resource.main;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * ● 功    能: 精品页面 之 大神破解 活动
 */
public class Find_BoutiqueBigGameActivity extends NewBaseFragmentActivity {

    /**
     * Page name passed to MobclickAgent's onPageStart and onPageEnd, so both calls must use the
     * same value.
     */
    private static final String TAG = "Find_BoutiqueBigGameActivity";

    private ListFragment firstListFragment;
    private ListFragment secondListFragment;
    private ListFragment thirdListFragment;
    /**
     * Type values given to the fragments; tab order is 3, 2, then 1.
     */
    private final int typeThree = 3;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    /**
     * Category id shared by all three fragments, so the tabs differ only by type.
     */
    private final String categoryId = "369";

    private ViewPager viewPager;
    private Context activity;
    //ViewPager适配器的数据
    private ArrayList<Fragment> fragments;

    public Find_BoutiqueBigGameActivity() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void refreshUI(Message message) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }

    /**
     * Only sends the crack-list stat report; the list data itself is loaded by the fragments.
     */
    private void requestBoutiqueData() {
        ApiEndpoints.StatApi.reportCrackList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_boutique_crack;
    }

    @Override
    protected void initView() {
        activity = this;
        setCenterTitle(R.string.title_big_game);
    }

    @Override
    protected void initData() {
        // The stat is reported before the fragments are built, once per call of initData.
        requestBoutiqueData();
        //初始化每个位置的fragment
        firstListFragment = new ListFragment(10, false, typeThree, categoryId, 1);
        secondListFragment = new ListFragment(10, false, typeTwo, categoryId, 1);
        thirdListFragment = new ListFragment(10, false, typeOne, categoryId, 1);
        //ViewPager适配器的数据集合
        fragments = new ArrayList<>();
        fragments.add(firstListFragment);
        fragments.add(secondListFragment);
        fragments.add(thirdListFragment);

        /**
         * 设置ViewPager的适配器
         */
        PagerAdapter mPageAdapter = new PagerAdapter(this, getSupportFragmentManager(), fragments, R.array.game_list_tab_titles);
        viewPager = (ViewPager) findViewById(R.id.pager_activity_online_boutique_crack);
        viewPager.setAdapter(mPageAdapter);
        viewPager.setCurrentItem(0);
        // An offscreen limit of 3 keeps all three fragments alive, so switching tabs does not
        // recreate them or reload their lists.
        viewPager.setOffscreenPageLimit(3);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_boutique_crack);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        // Tab layout uses the custom tab_indicator view, the accent indicator color and equal tab
        // widths before being attached to the pager.
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        mSlidingTabLayout.setDistributeEvenly(true);
        //设置ViewPager上面的selectedindicator跟viewpager
        mSlidingTabLayout.setViewPager(viewPager);
    }
}
