/*
 * Shows a paged list of activity articles, with a swipe carousel of slideshow items as the list
 * header and a title bar holding download-manager, side-drawer and search entries. initView2 wires
 * the views and listeners and adds the carousel header. initData2 then creates the adapter and the
 * GetActivitiesListTask, whose callback drives everything else. Each load goes through loadData,
 * which either sends the current pageIndex or, when networkType is -1, falls back to the
 * no-network view. A page 1 response replaces the list and rebuilds the carousel, while later
 * pages are appended; pageIndex and carouselPaused are shared by the refresh, scroll and callback
 * paths, and initView2 must run before initData2 because the latter uses listView.
 */
package com.jalvaza.lewan.lib.resource;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetActivitiesListTask;
import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.DownloadBadgeButton;
import com.jalvaza.lewan.lib.common.view.DragLayout;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.jalvaza.lewan.lib.information.InformationAdapter;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.information.ui.ArticleWebViewActivity;
import com.jalvaza.lewan.lib.resource.main.ZoomOutPagerTransformer;
import com.jalvaza.lewan.lib.search.GameSearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏活动 界面
 */

public class ActivitiesFragment extends BaseFragment {
    /**
     * Pull-to-refresh list whose refreshable ListView carries the carousel header, so click
     * positions are offset by the header count.
     */
    private PullToRefreshListView listView;

    private AnimationDrawable progressAnimation;
    private LinearLayout loadingLayout;
    private ImageView progressImage;

    private GameNoNetworkShow noNetworkView;

    /**
     * Backing list shared with activitiesAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must not be reassigned after initData2 hands it to the adapter.
     */
    private ArrayList<InformationInfo> activities;
    private InformationAdapter activitiesAdapter;

    private GetActivitiesListTask activitiesRequest;

    /**
     * pageIndex is the 1-based page last requested; isContinue holds the response flag, where 1
     * means more pages follow.
     */
    private int pageIndex, isContinue;

    private RelativeLayout titleRoot = null;
    private DownloadBadgeButton downloadButton;
    private ImageView gameFindImage;

    private LinearLayout searchLayout;
    private TextView searchText;
    private DragLayout dragLayout;

    private ArrayList<InformationInfo> slideshowList;
    private CarouselViewPager carouselViewPager;
    private PagedHeaderAdapter carouselAdapter;
    private int unusedCounter;
    /**
     * Set when a pull-to-refresh stops the carousel; resumeCarousel restarts the pager only while
     * this is true, so each stop is matched by a single start.
     */
    private boolean carouselPaused;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_activities;
    }

    @Override
    protected void initView2() {
        downloadButton = (DownloadBadgeButton) rootView.findViewById(R.id.btn_download_badge);
        gameFindImage = (ImageView) rootView.findViewById(R.id.iv_left_screen_game_find);
        titleRoot = (RelativeLayout) rootView.findViewById(R.id.game_tittle_root);
        titleRoot.setTag("download");
        // Visibility of the title bar is decided once here from HepaiHelper.shouldShowHepai and is
        // not checked again on resume.
        titleRoot.setVisibility(HepaiHelper.shouldShowHepai(getContext()) ? View.VISIBLE : View.GONE);
        searchText = (TextView) rootView.findViewById(R.id.main_search_text);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Game_DownLoadActivity.class).putExtra("jump2management", 2));
                MobclickAgent.onEvent(getContext(), "GameDownloadManagerClicked");
            }
        });

        gameFindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dragLayout is only assigned through setDragLayout, so that setter must have run
                // before this button is tapped.
                dragLayout.open();
            }
        });
        searchLayout = (LinearLayout) rootView.findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GameSearchActivity.class);
                Bundle bun = new Bundle();
                bun.putInt("type_search", GameSearchActivity.TYPE_GAME);
                intent.putExtras(bun);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "GameSearchingClicked");
                getActivity().overridePendingTransition(R.anim.push_top_in, -1);

            }
        });

        listView = (PullToRefreshListView) findView(R.id.list_activities);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                // Going back to page 1 makes the success handler clear the list and rebuild the
                // carousel. The carousel is stopped here and started again when the response ends.
                pageIndex = 1;
                isContinue = 1;
                listView.hideLoadMoreView();
                if (carouselViewPager != null)
                {
                    carouselViewPager.stop();
                    carouselPaused = true;
                }
                loadData();

            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Skipped while a pull-to-refresh is running, so reaching the bottom cannot
                // request the next page on top of the page 1 reload.
                if (listView.isRefreshing()) {
                    return;
                }
                if (AppUrlConfig.networkType != -1) {
                    // pageIndex goes up before the request; on failure onFailLoad or
                    // onExceptionLoad steps it back, e.g. a failed page 3 leaves pageIndex at 2,
                    // so the next scroll asks for page 3 again.
                    pageIndex++;
                    loadData();
                } else
                    ToastUtil2.showMessage(getContext(), R.string.str_game_cant_connect);

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                final int headerViewsCount = listView.getRefreshableView().getHeaderViewsCount();
                // Positions include the list headers; e.g. with 2 headers, position 5 maps to
                // activities index 3, and a tap on a header gives a negative index that the check
                // below ignores.
                final int localIndex = position - headerViewsCount;
                if (localIndex < activities.size() && activities.size() > 0 && localIndex >= 0) {
                    Intent intent = new Intent(getContext(), ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", activities.get(localIndex).getId());
                    startActivityForResult(intent, 0);
                }

            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();

        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.activities_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry needs both a connection and the request created in initData2; it shows the
                // loading animation first, and every callback path hides it again.
                if (AppUrlConfig.networkType != -1 && activitiesRequest != null) {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    loadData();
                } else
                    ToastUtil2.showMessage(getContext(), R.string.str_game_cant_connect);
            }
        });

        // The carousel header is added here, before initData2 sets the adapter, because older
        // ListView versions only accept header views added before setAdapter.
        initCarouselHeader();
    }

    public void setDragLayout(DragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    @Override
    protected void initData2() {
        pageIndex = 1;
        activities = new ArrayList<InformationInfo>();
        activitiesAdapter = new InformationAdapter(getContext(), activities, 6);
        listView.setAdapter(activitiesAdapter);
        activitiesRequest = new GetActivitiesListTask();
        activitiesRequest.setListener(new LoadCallback() {
            @Override
            public Handler getHandler() {
                return null;
            }

            @Override
            public void onPreLoad(int requestId) {
            }

            @Override
            public void onSuccessLoad(int requestId, Object result) {
                // Every callback first ends the refresh spinner and hides the loading layout, so
                // neither is left running whatever the outcome.
                listView.onRefreshComplete();
                hideLoading();
                if (result != null) {
                    final ActivitiesListResponse entity = (ActivitiesListResponse) result;
                    isContinue = entity.getIsContinue();

                    ArrayList<InformationInfo> pageData = entity.getData();
                    if (isContinue == 1) {//显示加载更多
                        listView.showLoadMoreView();

                    } else {//不满就不显示加载更多了
                        listView.showLoadMoreView();
                        listView.notifyLoadFullData();
                    }

                    // Only a page 1 response clears the list and replaces the carousel;
                    // setupCarousel starts the new pager and clears carouselPaused, so the
                    // resumeCarousel call below then does nothing, while with no slideshow the old
                    // carousel is kept and restarted there.
                    if (pageIndex == 1) {
                        activities.clear();
                        slideshowList = entity.getSlideshow();
                        if (slideshowList != null) {
                            setupCarousel(slideshowList);
                        }
                    }
                    activities.addAll(pageData);
                    listView.setVisibility(View.VISIBLE);
                    activitiesAdapter.notifyDataSetChanged();//更新界面数据
                } else {
                    // A null result leaves the list as it was and only shows the load-error toast.
                    ToastUtil2.showToast(getContext(), R.string.str_game_detail_load_error);
                }
                resumeCarousel();
                // Runs after hideLoading has made the list visible, so an empty result ends with
                // the list hidden and noNetworkView shown in its place.
                updateEmptyState();
            }


            @Override
            public void onFailLoad(int requestId, int code, String errorInfo) {
                // Undoes the increment made by onLastItemVisible so the failed page is requested
                // again; page 1 is never lowered.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listView.onRefreshComplete();
                hideLoading();
                resumeCarousel();
                updateEmptyState();
            }

            @Override
            public void onExceptionLoad(int requestId, Exception e) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                listView.onRefreshComplete();
                hideLoading();
                resumeCarousel();
                updateEmptyState();
            }
        });
        loadData();
    }

    private void initCarouselHeader() {
        View headerView = View.inflate(getContext(),
                R.layout.information_hot_header, null);
        carouselViewPager = (CarouselViewPager) headerView
                .findViewById(R.id.vp_information_header);
        // The 10dp page gap is converted to pixels for the device density.
        int pageMargin = DensityUtil.dip2px(getContext(), 10f);
        //设置滑动动画
        carouselViewPager.setPageTransformer(false,
                new ZoomOutPagerTransformer());
        carouselViewPager.setPageMargin(pageMargin);
        // With clipping off, pages beside the current one can still be drawn outside the pager's
        // own bounds.
        carouselViewPager.setClipChildren(false);
        // 缓存屏幕外的view
        carouselViewPager.setOffscreenPageLimit(2);
        listView.getRefreshableView().addHeaderView(headerView);
    }

    private void setupCarousel(List<InformationInfo> slidList) {
        // Each call builds a new adapter with freshly inflated page views, so nothing is reused
        // from the previous slideshow.
        carouselAdapter = new PagedHeaderAdapter(slidList);
        carouselViewPager.setAdapter(carouselAdapter);
        carouselViewPager.setTime(6000);
        carouselViewPager.start();
        carouselPaused = false;
        // With three or more slides the pager opens on the second one, so there is a page on each
        // side of the one shown; with one or two slides it stays on the first.
        if (slidList.size() > 2) {
            carouselViewPager.setCurrentItem(1);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The download badge is refreshed on every resume, not only when the view is created.
        downloadButton.updateBadge();
    }

    /**
     * 分页加载数据
     */
    private void loadData() {

        // A request is sent only with a connection and after initData2 has created the task;
        // otherwise nothing is sent, and this branch settles the loading, refresh and carousel
        // state the way the callbacks would.
        if (AppUrlConfig.networkType != -1 && activitiesRequest != null) {
            noNetworkView.setVisibility(View.GONE);
            activitiesRequest.execute(Integer.valueOf(pageIndex));
        } else {
            hideLoading();
            // The no-network view replaces the list only when nothing has been loaded yet;
            // existing items stay visible and only the toast appears.
            if (activities.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            listView.onRefreshComplete();
            // Restarts a carousel stopped by onRefresh, because no callback will arrive to do it.
            resumeCarousel();
            ToastUtil2.showMessage(getContext(), R.string.str_game_cant_connect);
        }
    }

    private void resumeCarousel() {
        // Clearing the flag before starting means repeated calls start the pager only once.
        if (carouselPaused) {
            carouselPaused = false;
            carouselViewPager.start();
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        // The list is made visible here; updateEmptyState may hide it again straight afterwards.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    /**
     * 更新空数据界面
     */
    private void updateEmptyState() {
        // activities is null until initData2 runs, and that case is treated like an empty list.
        if (activities == null || activities.isEmpty()) {
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewClick(View v, int id) {

    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    class PagedHeaderAdapter extends PagerAdapter {
        /**
         * Inflates and binds one page view per slideshow item up front and keeps all of them in
         * pageViews for as long as the adapter lives.
         */
        public PagedHeaderAdapter(List<InformationInfo> slideshowList) {
            this.items = slideshowList;
            pageViews = new ArrayList<View>();
            for (final InformationInfo info : this.items) {
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.information_hot_header_item, null);
                ImageView pic = (ImageView) layout.findViewById(R.id.riv_pic);
                ((TextView) layout.findViewById(R.id.tv_title)).setText(info.getTitle());
                pic.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getContext(), "OnclickActivitiesAds");
                        Intent intent = new Intent(getContext(), ArticleWebViewActivity.class);
                        // Each listener captures its own info, so a tap opens that item's article
                        // by id and logs the ads event.
                        intent.putExtra("resource_id", info.getId());
                        startActivity(intent);
                    }
                });
                ImageLoader.loadWithType(pic, info.getPic_url(), 1);
                pageViews.add(layout);
            }

        }

        private List<InformationInfo> items;

        private List<View> pageViews;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt view for the position is attached and returned as the page key, which
            // isViewFromObject then matches by identity.
            View view = pageViews.get(position);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pageViews and is attached again when the pager
            // instantiates that position later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
