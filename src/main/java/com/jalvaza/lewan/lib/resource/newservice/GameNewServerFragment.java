/*
 * Hosts three NewServerListFragment pages in a ViewPager, with a SlidingTabLayout above them. The
 * tab titles come from the R.array.game_new_server array passed to PagerAdapter.
 */
package com.jalvaza.lewan.lib.resource.newservice;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;

public class GameNewServerFragment extends BaseFragment {

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_game_new_server;
    }

    @Override
    protected void initView2() {
        fragments = new ArrayList<>();
        // The three pages share the first argument and differ only in the second: 1, 2 and 3.
        fragments.add(NewServerListFragment.newInstance(1, 1));
        fragments.add(NewServerListFragment.newInstance(1, 2));
        fragments.add(NewServerListFragment.newInstance(1, 3));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        PagerAdapter pageAdapter = new PagerAdapter(getContext(), getChildFragmentManager(), fragments, R.array.game_new_server);
        viewPager = (ViewPager) findView(R.id.pager_activity_game_new_service);
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // With three pages, a limit of 2 keeps every page alive when switching tabs, so none
        // reloads.
        viewPager.setOffscreenPageLimit(2);

        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findView(R.id.sliding_tabs_activity_game_new_service);
        mSlidingTabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        mSlidingTabLayout.setCustomIndicatorCorner(DensityUtil.dpToPx(getContext(), 1.0F));
        mSlidingTabLayout.setDistributeEvenly(true);
        // Linked last, after the tab view, indicator colour, corner and even spacing are set.
        mSlidingTabLayout.setViewPager(viewPager);

    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    protected void initData2() {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }
}
