/*
 * Shows two GameRaidersFragment pages in tabs inside StrategyActivity. onCreateView builds both
 * fragments and a TabPagerAdapter on the child fragment manager that serves them in list order,
 * with titles from a string array. It then links a sliding tab strip whose page changes are
 * forwarded to the host activity. StrategyActivity uses the public tag to find an already attached
 * instance.
 */
package com.jalvaza.lewan.lib.resource.strategy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.dao.GameDetailMainInfo;
import com.jalvaza.lewan.lib.resource.detail.GameRaidersFragment;
import com.github.ksoichiro.android.observablescrollview.CacheFragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class StrategyTabFragment extends Fragment {

    /**
     * StrategyActivity adds this fragment under this tag and looks it up by the same tag to avoid
     * adding it twice.
     */
    public static final String tabFragmentTag = "strategy_tab_fragment";
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private GameRaidersFragment raidersFragmentOne;
    private GameRaidersFragment raidersFragmentTwo;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_detail_tab_parent, container, false);
        fragments = new ArrayList<Fragment>();
        raidersFragmentOne = new GameRaidersFragment("1", 1, 21);
        raidersFragmentTwo = new GameRaidersFragment("2", 1, 21);
        // Page order is "2" first and then "1", so tab 0 shows the fragment built with "2". The
        // title array is indexed by the same positions.
        fragments.add(raidersFragmentTwo);
        fragments.add(raidersFragmentOne);

        StrategyActivity activity = (StrategyActivity) getActivity();
        // The child fragment manager nests the page fragments inside this fragment rather than the
        // activity.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((StrategyActivity) getActivity()).onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        return view;
    }

    private Fragment getCurrentFragment() {
        // Looks up the adapter's cached page for the pager's current index.
        return pagerAdapter.getItemAt(viewPager.getCurrentItem());
    }

    protected int getContentHeight() {
        Activity activity = getActivity();
        // Returns 0 while the fragment has no activity, instead of dereferencing null.
        if (activity == null) {
            return 0;
        }
        return activity.findViewById(android.R.id.content).getHeight();
    }

    private class TabPagerAdapter extends CacheFragmentStatePagerAdapter {

        private String[] titles = null;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Titles are read once when the adapter is built. getPageTitle indexes them by
            // position, so the array needs at least as many entries as fragments, here two.
            titles = getResources().getStringArray(R.array.strategy_tab_titles);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        protected Fragment createItem(int position) {
            // Returns the prebuilt instance from the list instead of creating a new fragment per
            // request.
            return fragments.get(position);
        }

    }

    public void setDetailInfo(GameDetailMainInfo obj) {
    }

}
