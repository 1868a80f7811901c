/*
 * Shows a two-page tabbed screen. A ViewPager, filled by PagerAdapter, holds a GiftHallFragment
 * first and a MyGiftFragment second, and a SlidingTabLayout bound to that pager draws the tabs.
 * initView builds the pages and wires the tabs. When the launching intent carries IS_GO_TO_MY_GIFT
 * as true, it then moves to the second page. onResume and onPause bracket the visible period with
 * analytics session and page calls keyed by TAG.
 */
package com.jalvaza.lewan.lib.gift.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.adapter.PagerAdapter;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GiftActivity extends NewBaseFragmentActivity implements LoadCallback {
    private static final String TAG = "GiftActivity";

    private ViewPager pager;

    private ArrayList<Fragment> fragments;

    /**
     * 是否直接跳转到我的礼包
     */
    public static final String IS_GO_TO_MY_GIFT = "is_go_to_my_gift";

    @Override
    protected int getLayoutId() {
        return R.layout.acitivity_gift;
    }

    @Override
    protected void initView() {

        setCenterTitle(R.string.recommend_new_gift);

        // Defaults to false when the extra is absent, so the first page stays selected.
        boolean isGoToMyGift = getIntent().getBooleanExtra(IS_GO_TO_MY_GIFT, false);

        // The order of this list fixes the page indices used below: 0 is GiftHallFragment and 1 is
        // MyGiftFragment.
        fragments = new ArrayList<>();
        fragments.add(new GiftHallFragment());
        fragments.add(new MyGiftFragment());
        PagerAdapter adapter = new PagerAdapter(
                this,
                getSupportFragmentManager(),
                fragments,
                R.array.game_list_tab_gift_first
        );
        pager = (ViewPager) findViewById(R.id.pager_activity_gift);
        pager.setAdapter(adapter);

        pager.setCurrentItem(0);
        // A limit of 2 with only two pages keeps both fragments attached while the user swipes
        // between them.
        pager.setOffscreenPageLimit(2);

        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs_activity_gift);
        slidingTabLayout.setCustomTabView(R.layout.tab_indicator_new, android.R.id.text1);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabLayout.setCustomIndicatorCorner(DensityUtil.dip2px(this, 1.0F));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(pager);
        // Page 1 is selected only after setViewPager, so the tab strip is already bound to the
        // pager when the selection changes.
        if (isGoToMyGift) {
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // The analytics calls run before super.onResume, and the page name is TAG.
        MobclickAgent.onResume(GiftActivity.this);
        MobclickAgent.onPageStart(TAG);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Ends the session and page tracking opened in onResume, matched to it by the same TAG.
        MobclickAgent.onPause(GiftActivity.this);
        MobclickAgent.onPageEnd(TAG);
        super.onPause();
    }

    @Override
    public void onPreLoad(int requestId) {

    }

    @Override
    public void onSuccessLoad(int requestId, Object obj) {

    }

    @Override
    public void onFailLoad(int requestId, int statusCode, String content) {

    }

    @Override
    public void onExceptionLoad(int requestId, Exception error) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }

    @Override
    public void refreshUI(Message msg) {

    }
}
