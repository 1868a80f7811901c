/*
 * Shows a paged, pull-to-refresh list of information articles for one type, fetched through
 * GetInformationListTask, with an auto-scrolling carousel header added only for type 10. initView2
 * wires the list, the loading animation and the no-network view; initData2 builds the data list,
 * adapter and request; onResume starts the first load whenever the list is empty. loadData runs
 * the request for the current type and page, and the LoadCallback methods end the refresh and
 * loading UI, replace or append rows and call updateEmptyView to choose between the list and the
 * no-network view. Pulling down resets page to 1, reaching the last row increments it, and a
 * failed load steps it back.
 */
package com.jalvaza.lewan.lib.information.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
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
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.GetInformationListTask;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.DensityUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CarouselViewPager;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.information.InformationAdapter;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.lib.resource.main.ZoomOutPagerTransformer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表UI
 *
 */
@SuppressLint("ValidFragment")
public class InformationListFragment extends BaseFragment implements LoadCallback,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * 资讯列表
     */
    private PullToRefreshListView listView;
    /**
     * 加载提示布局
     */
    private LinearLayout loadingLayout;
    /**
     * 加载提示动画View
     */
    private ImageView progressImage;
    /**
     * 加载动画
     */
    private AnimationDrawable progressAnimation;
    /**
     * 无网提示布局
     */
    private GameNoNetworkShow noNetworkView;

    /**
     * 所属Activity
     */
    private Activity activity;
    /**
     * 资讯数据
     */
    private ArrayList<InformationInfo> informations;
    /**
     * 资讯列表适配器
     */
    private InformationAdapter adapter;
    /**
     * 获取资讯列表的请求
     */
    private GetInformationListTask informationRequest;
    /**
     * 请求数据的页面
     */
    private int page;
    /**
     * 是否还有下一页的数据
     */
    private int isContinue;
    /**
     * 资讯列表的搜索条件
     */
    private int type;

    /**
     * 热点资讯头部
     */
    private CarouselViewPager headerPager;
    /**
     * 热点资讯
     */
    private ArrayList<InformationInfo> headInformations;
    /**
     * 头部滚动 Pager 适配器
     */
    private HeaderPagerAdapter headerAdapter;

    /**
     * The type is fixed at construction and drives the request, the adapter, whether the carousel
     * exists and the empty-view text.
     */
    @SuppressLint("ValidFragment")
    public InformationListFragment(int type) {
        this.type = type;
    }


    @Override
    public int getLayoutId() {
        return R.layout.informationlist_fragment_layout;
    }

    @Override
    protected void initView2() {

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_information);
        // The fragment handles both pull-down refresh and the last-row event itself, which reset
        // and advance the page counter.
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.getRefreshableView().setSelector(R.drawable.item_background_selector);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header views, so they are subtracted: with one header at
                // position 0, tapping position 3 opens informations[2].
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                // A negative index is a header tap and an index at or past the size is a row
                // beyond the data, so both are ignored.
                if (index < informations.size() && informations.size() > 0 && index >= 0) {
                    Intent intent = new Intent(activity, ArticleWebViewActivity.class);
                    intent.putExtra("resource_id", informations.get(index).getId());
                    // Started through the activity, so any result is delivered to the activity
                    // rather than to this fragment.
                    activity.startActivityForResult(intent, 0);
                }
            }
        });

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.layout_loading);
        progressImage = (ImageView) rootView.findViewById(R.id.img_sina_progress);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        progressAnimation = (AnimationDrawable) progressImage.getDrawable();
        noNetworkView = (GameNoNetworkShow) rootView.findViewById(R.id.information_list_no_network_view);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Uses the same check as loadData, so when no request can run the no-network view
                // stays up and only a tip is shown.
                if (AppUrlConfig.networkType == -1 || informationRequest == null) {
                    ToastUtil2.showTip(activity, R.string.str_game_cant_connect);
                } else {
                    noNetworkView.setVisibility(View.GONE);
                    showLoading();
                    loadData();
                }
            }
        });
    }

    /**
     * 添加头部布局
     */
    public void addHotHeader() {
        View view = View.inflate(activity, R.layout.information_hot_header, null);
        headerPager = (CarouselViewPager) view.findViewById(R.id.vp_information_header);
        int mPageMargin = DensityUtil.dip2px(getContext(), 10.0F);
        headerPager.setPageTransformer(false, new ZoomOutPagerTransformer());
        headerPager.setPageMargin(mPageMargin);
        headerPager.setClipChildren(false);
        // Keeps two pages on each side of the current one attached to the pager.
        headerPager.setOffscreenPageLimit(2);
        // initData2 calls this before setAdapter, and listView must already be found by initView2.
        listView.getRefreshableView().addHeaderView(view);

    }

    @Override
    protected void initData2() {
        // initData2 uses listView from initView2, so it has to run after that method and before
        // onResume reads informations.
        page = 1;
        activity = getActivity();
        informations = new ArrayList<InformationInfo>();
        adapter = new InformationAdapter(activity, informations, type);
        // Only type 10 gets the carousel, so headerPager stays null for other types, hence the
        // null checks in onResume, onPause and onRefresh. The header goes in before the adapter,
        // as lists before Android 4.4 refuse one added after it.
        if (type == 10) {
            addHotHeader();
        }
        listView.setAdapter(adapter);
        // One request object serves every page; onSuccessLoad matches results against its task id.
        informationRequest = new GetInformationListTask();
        informationRequest.setListener(this);
    }

    /**
     * 发出请求数据的请求
     */
    private void loadData() {

        // Loads only when networkType is not -1 and the request exists; otherwise the else branch
        // ends the refresh and shows the cannot-connect tip.
        if (AppUrlConfig.networkType != -1 && informationRequest != null) {
            noNetworkView.setVisibility(View.GONE);
            informationRequest.execute(type, page);
        } else {
            hideLoading();
            // Rows already loaded stay visible; the no-network view replaces the list only when
            // there is nothing to show.
            if (informations.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            // Ends the pull-to-refresh state even though no request was sent, so the header does
            // not stay spinning.
            listView.onRefreshComplete();

            ToastUtil2.showTip(activity, R.string.str_game_cant_connect);
        }
    }

    /**
     * 隐藏首次请求动画
     */
    private void hideLoading() {
        progressAnimation.stop();
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示首次请求动画
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the animation shows; hideLoading makes it
        // VISIBLE again.
        listView.setVisibility(View.INVISIBLE);
        progressAnimation.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when no rows exist yet, so returning to a filled list does not refetch; page
        // and isContinue are reset as in onRefresh.
        if (informations.isEmpty()) {
            page = 1;
            isContinue = 1;
            listView.hideLoadMoreView();
            showLoading();
            loadData();
        }
        // headerPager is null unless type is 10, so the carousel is resumed and paused only when
        // it exists.
        if (headerPager != null) {
            headerPager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (headerPager != null) {
            headerPager.pause();
        }
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    protected void onViewClick(View view, int viewId) {

    }

    @Override
    public void onPreLoad(int taskId) {

    }

    @Override
    public void onSuccessLoad(int taskId, Object result) {
        // The refresh and loading UI are ended before the result is checked, so they stop even for
        // a null result.
        listView.onRefreshComplete();
        hideLoading();
        if (result != null) {
            // Results whose task id differs from the list request are ignored, though
            // updateEmptyView still runs.
            if (taskId == informationRequest.getTaskId()) {
                InformationListResponse response = (InformationListResponse) result;
                isContinue = response.getIsContinue();
                ArrayList<InformationInfo> currentList = response.getData();

                // Both branches show the load-more view; when isContinue is not 1 the list is also
                // told that all data is loaded.
                if (isContinue == 1) {
                    listView.showLoadMoreView();
                } else {
                    listView.showLoadMoreView();
                    listView.notifyLoadFullData();
                }

                // Page 1 replaces the rows (first load or refresh); any later page appends, so
                // page 3 adds to pages 1 and 2.
                if (page == 1) {
                    informations.clear();
                }

                informations.addAll(currentList);

                listView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();

                // Runs on every successful load for type 10, not only page 1, rebuilding the
                // carousel whenever head data arrives.
                if (type == 10) {
                    headInformations = response.getHead();/*取得头部轮播数据*/
                    if (headInformations != null) {
                        showHeader(headInformations);
                    }
                }
            }
        } else {
            ToastUtil2.show(activity, R.string.str_game_detail_load_error);
        }
        updateEmptyView();
    }

    @Override
    public void onFailLoad(int taskId, int rspCode, String msg) {
        // Steps page back after a failed load-more so the same page is requested next time: a
        // failed page 3 leaves page 2, and the next last-row event asks for 3 again.
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
        hideLoading();
        updateEmptyView();
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        if (page > 1) {
            page--;
        }
        listView.onRefreshComplete();
        hideLoading();
        updateEmptyView();
    }

    @Override
    public void onLastItemVisible() {
        // page is incremented before the request; the failure callbacks undo it.
        if (AppUrlConfig.networkType != -1) {
            page++;
            loadData();
        } else {
            ToastUtil2.showTip(activity, R.string.str_game_cant_connect);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page to 1 makes onSuccessLoad clear the old rows before adding the new ones.
        page = 1;
        isContinue = 1;
        listView.hideLoadMoreView();
        if (headerPager != null) {
            // The carousel stays stopped until a successful type-10 load brings head data and
            // showHeader starts it again.
            headerPager.stop();
        }
        loadData();
    }

    @Override
    public Handler getHandler() {
        // No handler is provided; callers receive null.
        return null;
    }

    /**
     * 根据资讯list多寡 显示当前相应的布局
     */
    private void updateEmptyView() {
        // With no rows the no-network view replaces the list; for types 600 and 100 its default
        // content is swapped for the second container with a type-specific message.
        if (informations == null || informations.isEmpty()) {
            listView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            if (type == 600 || type == 100) {
                noNetworkView.findViewById(R.id.nonetworkContainer1).setVisibility(View.GONE);
                View view = noNetworkView.findViewById(R.id.nonetworkContainer2);
                TextView mTextView = (TextView) noNetworkView.findViewById(R.id.game_hall_noDataText);
                if (type == 600) {
                    mTextView.setText(R.string.game_hall_no_data_text2);
                }
                if (type == 100) {
                    mTextView.setText(R.string.game_hall_no_data_text1);
                }
                view.setVisibility(View.VISIBLE);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示轮播头部布局
     */
    private void showHeader(List<InformationInfo> subList) {
        // A new adapter is built on every call, replacing the previous pages.
        headerAdapter = new HeaderPagerAdapter(subList);
        headerPager.setAdapter(headerAdapter);
        headerPager.setTime(6000L);
        headerPager.start();
        // With more than two items the carousel opens on the second page rather than the first.
        if (subList.size() > 2) {
            headerPager.setCurrentItem(1);
        }
    }

    /**
     * 轮播头部Pager 适配器
     */
    class HeaderPagerAdapter extends PagerAdapter {
        private List<InformationInfo> infos;
        /**
         * Page views are built once in the constructor and reused by instantiateItem and
         * destroyItem.
         */
        private List<View> pageViews;

        public HeaderPagerAdapter(List<InformationInfo> infos) {
            this.infos = infos;

            pageViews = new ArrayList<View>();
            for (final InformationInfo info : this.infos) {
                // Type 6 items are skipped while HepaiHelper.isInExtraList() is true, so
                // getCount() can be smaller than infos.size() and positions index pageViews, not
                // infos.
                if (HepaiHelper.isInExtraList() && info.getType() == 6) {
                    continue;
                }

                // Each item gets its own inflated layout, title, click handler and image load,
                // done once per adapter instance.
                final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                        R.layout.information_hot_header_item, null);
                ImageView pic = (ImageView) relativeLayout.findViewById(R.id.riv_pic);
                TextView title = (TextView) relativeLayout.findViewById(R.id.tv_title);
                title.setText(info.getTitle());
                pic.setScaleType(ImageView.ScaleType.FIT_XY);
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(activity, ArticleWebViewActivity.class);
                        intent.putExtra("resource_id", info.getId());
                        activity.startActivity(intent);
                    }
                });
                // The image load starts while the page is built, before the page is attached to
                // the pager.
                ImageLoader.loadWithType(pic, info.getPic_url(), 1);
                pageViews.add(relativeLayout);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view itself as the page key, which isViewFromObject matches by
            // identity.
            View view = pageViews.get(position);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same prebuilt view that instantiateItem added for this position.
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
