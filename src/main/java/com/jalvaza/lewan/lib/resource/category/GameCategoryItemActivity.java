/*
 * Shows one category's game list. The category id, title and type arrive as intent extras, either
 * from start() or from the click handlers in GameCategoryMain. initData reads them, sets the
 * centre title and places a single ListFragment in a ViewPager that is tied to a SlidingTabLayout.
 * onResume and onPause report the page to MobclickAgent.
 */
package com.jalvaza.lewan.lib.resource.category;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.oldhttp.ICondition;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.jalvaza.lewan.lib.resource.ListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description:
 * 二级分类界面（即查找页点击的item，显示出来的分类列表界面，列表是按照游戏列表的格式显示的）
 */
public class GameCategoryItemActivity extends NewBaseFragmentActivity implements ICondition {
    /**
     * initData replaces these empty defaults with the intent extras, and getStringExtra yields
     * null when an extra is absent.
     */
    private String categoryId = "";
    private String title = "";
    public static final String EXTRA_TYPE = "type";
    private int type = 1;

    /**
     * No EXTRA_TYPE is put here, so a screen opened this way reads the default type 1 in initData.
     */
    public static void start(Context context, String categoryId, String title) {
        Intent intent = new Intent(context, GameCategoryItemActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("tv_name", title);
        context.startActivity(intent);
    }

    private final int tabCount = 3;
    private final int firstTab = 1;
    private final int recommendedTab = 2;

    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private ListFragment listFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.game_find_cat_item_activity;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // The keys "categoryId" and "tv_name" must match the ones written by start() and by
        // GameCategoryMain.
        categoryId = getIntent().getStringExtra("categoryId");
        title = getIntent().getStringExtra("tv_name");
        type = getIntent().getIntExtra(EXTRA_TYPE, 1);

        setCenterTitle(title);

        fragments = new ArrayList<>();
        // The fragment receives the category id and type from the extras; its other three
        // arguments are fixed values.
        listFragment = new ListFragment(5, false, 3, categoryId, type);
        fragments.add(listFragment);
        PagerAdapter adapter = new PagerAdapter(this, getSupportFragmentManager(), fragments,
                R.array.category_detail_tab);

        viewPager = (ViewPager) findViewById(R.id.pager_activity_cat_item);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // tabCount - 1 is 2, so up to two pages on each side of the current one stay alive.
        viewPager.setOffscreenPageLimit(tabCount - 1);// 预加载

        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_cat_item);
        tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        tabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(this, 1.0F));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    protected void doAfterReConnectNetWork() {

    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        // The same page name string goes to onPageStart in onResume, which pairs the two calls.
        MobclickAgent.onPageEnd("GameCategoryItemActivity");
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("GameCategoryItemActivity");
        super.onResume();
    }
}
