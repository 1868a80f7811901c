/*
 * Builds the cloud game home screen: a search bar, a banner carousel, a row of recently played
 * games and four tabbed game lists in a ViewPager under a pull-to-refresh layout. initView looks
 * up and wires every view first and only then calls loadData, which asks the
 * CloudGameMainPresenter for hot search keys, banners and recent plays. The public setSearchHint,
 * showBanners and showHistory methods take loaded data and render it. The shared field currentTab
 * is kept in step with tab clicks and page swipes, and the refresh listener and loginSuccess use
 * it or fixed indices to reach the matching list fragment in the fragments list.
 */
package com.meldario.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.account.ui.RegistAgreementActivity;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.api.ApiClient;
import com.jalvaza.lewan.lib.common.http.api.builder.GetBuilder;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.category.GameCategoryItemActivity;
import com.jalvaza.lewan.lib.resource.detail.GameDetailActivity;
import com.jalvaza.lewan.lib.resource.topic.TopicDetailActivity;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.jalvaza.sdk.widget.viewpagerlib.anim.MzTransformer;
import com.gyf.barlibrary.ImmersionBar;
import com.meldario.cloud.activitys.UserNearestPlayActivity;
import com.meldario.cloud.activitys.WebGameActivity;
import com.meldario.cloud.adapters.CloudGameAdapter;
import com.meldario.cloud.beans.CloudGameBannerBean;
import com.meldario.cloud.beans.CloudGameItemBean;
import com.meldario.cloud.fragment.CloudGameListFragment;
import com.meldario.cloud.header.CloudGameRefreshHeader;
import com.meldario.cloud.presenter.CloudGameMainPresenter;
import com.lib.base.adapter.BaseMultipleFragmentAdapter;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhengsr.viewpagerlib.indicator.TabIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CloudGameMainFragment extends BaseFragment {

    /**
     * Page number a list fragment is reset to on pull-to-refresh, so a refresh always restarts
     * from the first page.
     */
    public static final int INITIAL_PAGE = 1;

    /**
     * Index into fragments; starts at 0, which matches the first tab shown, and is updated by both
     * tab clicks and onPageSelected.
     */
    private int currentTab;
    /**
     * Looked up lazily by showHistory, so it stays null until history is first shown and the hide
     * branch in loginSuccess does nothing before that.
     */
    private View historyRoot;
    public BannerViewPager bannerView;
    private TextView searchText;
    /**
     * Passed to the search screen; null until setSearchHint runs, and set to an empty string when
     * the hint equals the fixed string checked there.
     */
    private String hotSearch;
    /**
     * Injected from outside through setDragLayout; may still be null when the open button is
     * clicked.
     */
    private DragLayout dragLayout;
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Filled by initViewPager in tab order hot, new, activity, favorite; the switch in the refresh
     * listener and the index 3 check in loginSuccess rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public BasePresenter2 createPresenter() {
        // Delegates to newPresenter; loadData and loginSuccess cast presenter to
        // CloudGameMainPresenter, so newPresenter must keep returning that type.
        return newPresenter();
    }

    public static CloudGameMainFragment newInstance() {
        return new CloudGameMainFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_frag_cloud_main;
    }

    @Override
    public void initView() {
        // Views must exist before loadData runs so the presenter's results have somewhere to
        // render.
        initSearchBar();
        initRefreshLayout();
        initBanner();
        initViewPager();
        loadData();
    }

    /**
     * Fires three independent requests: hot search keys, banners of type "1" and recently played
     * games.
     */
    private void loadData() {
        ((CloudGameMainPresenter) presenter).loadHotKeys();
        ((CloudGameMainPresenter) presenter).loadBannersByType("1");
        ((CloudGameMainPresenter) presenter).loadRecentPlay();
    }

    @Override
    public void initData() {

    }

    private void initViewPager() {
        TabIndicator tabIndicator = rootView.findViewById(R.id.cloudGame_tabIndicator);
        ViewPager viewPager = rootView.findViewById(R.id.cloudGame_viewPager);
        // A limit of 4 keeps the three pages beside the current one alive, so switching tabs does
        // not tear down a list fragment that refresh may target.
        viewPager.setOffscreenPageLimit(4);
        List<String> tabNames = new ArrayList<>();
        tabNames.add(getString(R.string.cloud_game_tab1));
        tabNames.add(getString(R.string.cloud_game_tab2));
        tabNames.add(getString(R.string.cloud_game_tab3));
        tabNames.add(getString(R.string.cloud_game_tab4));
        // Tab clicks set currentTab themselves; swipes are covered by onPageSelected below.
        tabIndicator.setTabData(viewPager, tabNames, new TabIndicator.TabClickListener() {
            @Override
            public void onClick(int position) {
                currentTab = position;
                viewPager.setCurrentItem(position);
            }
        });
        // Order must match tabNames and the tab indices used in the refresh switch.
        fragments.add(CloudGameListFragment.newInstance(CloudGameListFragment.TYPE_HOT));
        fragments.add(CloudGameListFragment.newInstance(CloudGameListFragment.TYPE_NEW));
        fragments.add(CloudGameListFragment.newInstance(CloudGameListFragment.TYPE_ACTIVITY));
        fragments.add(CloudGameListFragment.newInstance(CloudGameListFragment.TYPE_FAVORITE));
        BaseMultipleFragmentAdapter adapter = new BaseMultipleFragmentAdapter(getChildFragmentManager(), fragments, tabNames);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initRefreshLayout() {
        smartRefreshLayout = rootView.findViewById(R.id.cloudGame_smartRefreshLayout);
        smartRefreshLayout.setRefreshHeader(new CloudGameRefreshHeader(getContext()));
        // Only pull-to-refresh is handled here; load-more is turned off on this outer layout.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Guards a refresh that arrives before initViewPager has filled the list, since
                // initRefreshLayout runs first.
                if (fragments.size() > 0) {
                    Fragment fragment = fragments.get(currentTab);
                    if (fragment instanceof CloudGameListFragment) {
                        CloudGameListFragment listFragment = (CloudGameListFragment) fragment;
                        // Resets paging, then reloads the current tab with the page as a string;
                        // for example tab 1 calls loadGames("1", "2"). A tab index outside 0 to 3
                        // reloads nothing.
                        listFragment.page = INITIAL_PAGE;
                        switch (currentTab) {
                            case 0:
                                listFragment.loadGames(listFragment.page + "", "1");
                                break;
                            case 1:
                                listFragment.loadGames(listFragment.page + "", "2");
                                break;
                            case 2:
                                listFragment.loadActivities(listFragment.page + "");
                                break;
                            case 3:
                                listFragment.loadFavoriteGames(listFragment.page + "");
                                break;
                        }
                    }
                }
            }
        });
    }

    private void initBanner() {
        bannerView = rootView.findViewById(R.id.cloudGame_bannerView);
        // The true flag reverses drawing order so MzTransformer can layer neighbouring pages.
        bannerView.setPageTransformer(true, new MzTransformer());
    }

    private void initSearchBar() {
        View searchBg = rootView.findViewById(R.id.cloudGame_ll_search);
        ImageView dragImage = rootView.findViewById(R.id.cloudGame_iv_openDragLayout);
        searchText = rootView.findViewById(R.id.cloudGame_tv_search);
        DownloadBadgeButton downloadBtn = rootView.findViewById(R.id.cloudGame_download_badge);

        searchBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_search = new Intent(getActivity(), GameSearchActivity.class);
                Bundle bundle = new Bundle();
                // May carry null if no hint has arrived yet, or an empty string after the fixed
                // default hint.
                bundle.putString("hot_search", hotSearch);
                bundle.putInt("type_search", GameSearchActivity.TYPE_GAME);
                intent_search.putExtras(bundle);
                startActivity(intent_search);
                getActivity().overridePendingTransition(com.jalvaza.lewan.lib.R.anim.push_top_in, -1);
                MobclickAgent.onEvent(getActivity(), "ArticleSearchingClicked");
            }
        });
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
                MobclickAgent.onEvent(getActivity(), "GameDownloadManagerClicked");
            }
        });
        dragImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setDragLayout is called are silently ignored.
                if (dragLayout != null) {
                    dragLayout.open();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPause and onStop both stop the carousel and onResume restarts it, so it only animates
        // while the fragment is in the foreground; the null check covers calls before initView.
        if (bannerView != null) {
            bannerView.stopAnim();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bannerView != null) {
            bannerView.stopAnim();
        }
    }

    public CloudGameMainPresenter newPresenter() {

        return new CloudGameMainPresenter(this);
    }

    /**
     * A non-null user with a presenter reloads recent plays; otherwise the history row is hidden
     * if it has ever been shown. The login is then forwarded only to the favorites list at index
     * 3, since the loop acts on that index alone.
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {
        if (userInfo != null && presenter != null) {
            ((CloudGameMainPresenter) presenter).loadRecentPlay();
        } else if (historyRoot != null) {
            historyRoot.setVisibility(View.GONE);
        }

        if (fragments != null && fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (i == 3) {
                    Fragment fragment = fragments.get(i);
                    if (fragment instanceof CloudGameListFragment) {
                        ((CloudGameListFragment) fragment).loginSuccess(userInfo);
                    }
                }
            }
        }
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    /**
     * Requires initSearchBar to have set searchText and hintSearch to be non-null, since equals is
     * called on it; the displayed text always gets the prefix, but the fixed default hint is not
     * kept as a search term.
     */
    public void setSearchHint(String hintSearch) {
        searchText.setText("\u5927\u5bb6\u6b63\u5728\u641c:" + hintSearch);
        if (!hintSearch.equals("\u6e38\u620f\uff0c\u4ece\u4e50\u73a9\u5f00\u59cb")) {
            hotSearch = hintSearch;
        } else {
            hotSearch = "";
        }
    }

    /**
     * A null list is ignored and leaves the previous banners; height is the usable width times
     * 0.562, e.g. a 1080 px screen with no view padding and a 30 px dp_10 gives (1080 - 60) *
     * 0.562 = 573 px.
     */
    public void showBanners(List<CloudGameBannerBean> banners) {
        if (banners != null) {
            com.zhengsr.viewpagerlib.bean.PageBean data = new com.zhengsr.viewpagerlib.bean.PageBean.Builder<CloudGameBannerBean>()
                    .setDataObjects(banners)
                    .builder();

            //设置轮播图大小
            ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
            int mPadding = (int) getResources().getDimension(R.dimen.dp_10);
            layoutParams.height = (int) ((DeviceInfo.screenWidth - bannerView.getPaddingLeft() - bannerView.getPaddingRight() - mPadding * 2) * 0.562);
            bannerView.setLayoutParams(layoutParams);

            bannerView.setPageListener(data, R.layout.item_cloud_game_banner, new com.zhengsr.viewpagerlib.callback.PageHelperListener<CloudGameBannerBean>() {
                @Override
                public void getItemView(View view, final CloudGameBannerBean banner) {
                    ImageView loop_icon = view.findViewById(R.id.cloud_game_loop_icon);
                    loop_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(getContext(), "OnclickTopAd");

                            // banner_type picks the target: 4 opens a category, 3 a topic, 2 an
                            // article, 5 a page showing the banner link and title, and any other
                            // value the game detail for the banner id.
                            if (banner.getBanner_type() == 4) {
                                GameCategoryItemActivity.start(getContext(), banner.getId(), banner.getBanner_title());
                            } else if (banner.getBanner_type() == 3) {
                                TopicDetailActivity.start(getActivity(), banner.getId(), banner.getBanner_title(), 0);
                            } else if (banner.getBanner_type() == 2) {
                                ArticleWebViewActivity.start(getContext(), banner.getId(), false);
                            } else if (banner.getBanner_type() == 5) {
                                Intent intent = new Intent(getActivity(), RegistAgreementActivity.class);
                                intent.putExtra("bannre_type_show_link", banner.getLink());
                                intent.putExtra("bannre_type_show_title", banner.getBanner_title());
                                intent.putExtra("RegistAgreementActivityTitle", RegistAgreementActivity.BANNRE_TYPE_SHOW_TYPE_NUMBER);
                                startActivity(intent);
                            } else {
                                GameDetailActivity.start(getContext(), banner.getId());
                            }
                        }
                    });
                    // The image loads after the click listener is attached, using load type 2.
                    ImageLoader.loadWithType(loop_icon, banner.getPic_url(), 2);
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The status bar style is reapplied each time the fragment becomes visible again.
            ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor(com.jalvaza.lewan.lib.R.color.main_theme_color).init();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startAnim();
        }
    }

    //最近玩过
    public void showHistory(List<CloudGameItemBean> histories) {
        // An empty list returns early and leaves any row already shown untouched; a null list
        // would throw here.
        if (histories.size() == 0) {
            return;
        }
        if (historyRoot == null) {
            historyRoot = rootView.findViewById(R.id.cloud_game_historyRoot);
        }
        historyRoot.setVisibility(View.VISIBLE);
        RecyclerView historyList = rootView.findViewById(R.id.cloud_game_historyList);
        // Horizontal layout with scrolling switched off, so the row shows only the items that fit.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        historyList.setLayoutManager(layoutManager);
        // Each call builds a new adapter and replaces the old one, along with its click listener.
        CloudGameAdapter historyAdapter = new CloudGameAdapter(R.layout.item_cloud_game_nearest, histories, CloudGameAdapter.STYLE_NEAREST);
        historyList.setAdapter(historyAdapter);
        historyAdapter.setOnGameClickListener(new CloudGameAdapter.OnGameClickListener() {
            @Override
            public void onPlayClicked(CloudGameItemBean item) {
                if (item != null) {
                    playGame(item);
                }
            }

            @Override
            public void onDetailClicked(CloudGameItemBean item) {
                Intent detailIntent = new Intent(getActivity(), GameDetailActivity.class);
                detailIntent.putExtra("id", item.getId());
                startActivity(detailIntent);
            }

            // Builds the device and channel parameters; a logged-in user also gets token and uid
            // when user info exists, and the game opens only after the verify request succeeds. A
            // failed verify does nothing, so the game does not open. Guests open the game
            // directly.
            private void playGame(final CloudGameItemBean item) {
                HashMap extra = new HashMap<>();
                extra.put("channelId", DeviceInfo.channelId);
                extra.put("channel", "100");
                extra.put("imei", DeviceInfo.imei);
                extra.put("version", DeviceInfo.version);
                extra.put("vt", "2");
                extra.put("appid", "YOUR_APP_ID");
                extra.put("cid", "116");
                extra.put("is_community", DeviceInfo.isCommunity);
                if (AccountManager.getInstance().isLogin()) {
                    UserInfo info = AccountManager.getInstance().getUserInfo();
                    if (info != null) {
                        extra.put("token", info.getToken());
                        extra.put("uid", info.getShort_uid());
                    }
                    GetBuilder builder = (GetBuilder) ApiClient.getInstance().getRequestBuilder()
                            .setUrl("https://user.cloudgame.example/nativeapp/member/verifytoken");
                    builder.replaceBodyParams(extra)
                            .setResponseClass(BaseResponse.class)
                            .build().enqueue(new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The callback can arrive after the fragment is detached, when
                            // getActivity would no longer be usable for an Intent.
                            if (!CloudGameMainFragment.this.isAdded()) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), WebGameActivity.class);
                            intent.putExtra("cloud_game_play_direction", item.getDirection());
                            intent.putExtra("cloud_game_play_h5_url", item.getH5_url());
                            intent.putExtra("cloud_game_play_game_id", item.getResource_id());
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
                } else {

                    // Guest path sends the same three extras as the verified path, with no
                    // verification request.
                    Intent intent = new Intent(getActivity(), WebGameActivity.class);
                    intent.putExtra("cloud_game_play_direction", item.getDirection());
                    intent.putExtra("cloud_game_play_h5_url", item.getH5_url());
                    intent.putExtra("cloud_game_play_game_id", item.getResource_id());
                    startActivity(intent);
                }
            }
        });
        // The more button opens the full recently played screen.
        rootView.findViewById(R.id.cloud_game_historyMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UserNearestPlayActivity.class));
            }
        });
    }


}
