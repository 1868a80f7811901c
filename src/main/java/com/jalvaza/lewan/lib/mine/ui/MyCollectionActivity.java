/*
 * Hosts two MyCollectionFragment pages, types 1 and 2, in a pager with sliding tabs, and owns the
 * edit toggle in the title bar. The toggle flips the cancel-collection mode on the game and
 * article adapters of both pages at once. setRight and refreshCancle are public, so other code can
 * show or hide the toggle and drop edit mode.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏：收藏的游戏（MyCollectionFragment 类型 1）与文章（类型 2）两个标签页。
 */
public class MyCollectionActivity extends NewBaseFragmentActivity {

    private final List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.hall_entry_favorite);
        fragments.add(new MyCollectionFragment(this, 1));
        fragments.add(new MyCollectionFragment(this, 2));
        ViewPager pager = (ViewPager) findViewById(R.id.pager_my_collection);
        pager.setAdapter(new PagerAdapter(this, getSupportFragmentManager(), fragments, R.array.my_collection_tabs));
        // With a limit of 2 neither page is destroyed while the other is shown, so setEditing can
        // reach both.
        pager.setOffscreenPageLimit(2);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_my_collection);
        tabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(this, 1.0F));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(pager);
        // “编辑”让两个标签页的每一行显示“取消收藏”，再点（“完成”）收起
        setOnRightViewClick(new OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {
                // The current label decides the new state: if it reads the edit text, editing
                // turns on; any other text, such as "完成", turns it off.
                setEditing(getString(R.string.collection_edit).contentEquals(rightTextView.getText()));
            }
        });
    }

    private void setEditing(boolean edit) {
        rightTextView.setText(edit ? "完成" : getString(R.string.collection_edit));
        for (Fragment f : fragments) {
            MyCollectionFragment tab = (MyCollectionFragment) f;
            // A page may have only one of the two adapters, or neither, so each is checked before
            // its mode changes.
            if (tab.getGameAdapter() != null) {
                tab.getGameAdapter().setCancelColl(edit);
            }
            if (tab.getArticleAdapter() != null) {
                tab.getArticleAdapter().setCancelColl(edit);
            }
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * 有收藏的游戏时显示右上角的编辑入口
     */
    public void setRight(boolean visible) {
        if (visible) {
            setRightText(R.string.collection_edit);
        } else {
            // Only hides the view; its text is left as it was.
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 列表重新加载后，右上角恢复为“编辑”，各行收起“取消收藏”
     */
    public void refreshCancle() {
        // Acts only while the toggle is visible; when it is hidden, the adapters keep their
        // current mode.
        if (rightTextView.getVisibility() == View.VISIBLE) {
            setEditing(false);
        }
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
