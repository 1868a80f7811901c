/*
 * Android fragment for a community feed: a pull-to-refresh list of post comments, with a header of
 * a banner carousel and navigation buttons, and a tap-to-see-more footer. The presenter from
 * createPresenter is asked to load banners on setup, on pull-to-refresh and after login.
 * showBanners, updateComments and toggleLocalState are public entry points that fill the header or
 * change the shared comments list that the adapter shows, and the list methods end with
 * notifyDataSetChanged. RxBus game events also rewrite favorite flags in that same list. The
 * fragmentType argument picks which screens two header buttons open; initView must run before the
 * update methods can refresh anything, since adapter starts null.
 */
package com.jalvaza.lewan.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.PostRecyclerListAdapter;
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.resource.HepaiHelper;
import com.jalvaza.lewan.presenter.community.CommunityFragmentPresenter;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.NewestPost;
import com.jalvaza.lewan.view.activitys.post.PostEditActivity;
import com.jalvaza.lewan.view.activitys.search.ChoosePostGameActivity;
import com.jalvaza.lewan.view.activitys.standfrag.StandBlockMyAttenActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.meldario.libcommunity.R;
import com.lib.base.utils.ScreenUtils;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.lib.base.smartrefreshhead.CustomMaterialHeader;
import com.alretec.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class CommunityFragmentNew extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public BannerViewPager bannerViewPager;
    private TransIndicator indicator;

    /**
     * Shows the comments list itself, not a copy of it, so changing comments and then notifying
     * this adapter updates the screen.
     */
    private PostRecyclerListAdapter adapter;
    /**
     * Remembers which adapter already got the load-more footer, so repeated updateComments calls
     * add it only once.
     */
    private PostRecyclerListAdapter footerAdapter;
    /**
     * Instance field, so newInstance reads it through the new fragment object when it builds the
     * arguments.
     */
    private final String fromShowKey = "fromShow";
    /**
     * A value of 1 sends the attention and hot-list buttons to AttentionGameActivity; any other
     * value sends them to StandBlockMyAttenActivity.
     */
    private int fragmentType = 1;


    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * Stores fromShow in the arguments; getLayoutId reads it back into fragmentType.
     */
    public static CommunityFragmentNew newInstance(int fromShow) {
        CommunityFragmentNew communityFragmentNew = new CommunityFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt(communityFragmentNew.fromShowKey, fromShow);
        communityFragmentNew.setArguments(bundle);
        return communityFragmentNew;
    }

    @Override
    public int getLayoutId() {

        // fragmentType is set only here, so it stays 1 until the base class asks for the layout
        // id; a missing key also gives 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentType = bundle.getInt(fromShowKey, 1);
        }

        return R.layout.fragment_community_layout_new;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again; hiding it leaves the status bar as it
        // is.
        if (!hidden) {
            ImmersionBar.with(CommunityFragmentNew.this).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        }
    }

    /**
     * Backing list for the adapter; updateComments replaces its contents, and toggleLocalState and
     * the RxBus consumer change its items in place.
     */
    private List<CommunityCommentItemBean> comments = new ArrayList<>();
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int id = v.getId();

            // New-post and hot-post buttons both open NewestPost and pass the clicked view id as
            // NewestPostExtra.
            if (id == R.id.include_post_recycler_bntNewPost || id == R.id.include_post_recycler_bntHotPost) {
                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", id);
                startActivity(intent);
            }
            if (id == R.id.include_post_recycler_bntMyAttention) {
                // In type 1, "my attention" needs a login: a logged-out user gets the login flow
                // instead of the screen. Other types open StandBlockMyAttenActivity with
                // click_frag_type 1 and no login check.
                if (fragmentType == 1) {
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().userLogin(getActivity());
                    } else {
                        Intent intentMyGame = new Intent(getActivity(), AttentionGameActivity.class);
                        intentMyGame.putExtra("gameattentionextra", R.id.include_post_recycler_bntMyAttention);
                        startActivity(intentMyGame);
                    }
                } else {
                    Intent intentGuild = new Intent(getActivity(), StandBlockMyAttenActivity.class);
                    intentGuild.putExtra("click_frag_type", 1);
                    startActivity(intentGuild);
                }

            }
            if (id == R.id.include_post_recycler_bntHotGameList) {
                // Type 1 reuses AttentionGameActivity and passes the hot-list button id; other
                // types pass click_frag_type 2 to StandBlockMyAttenActivity.
                if (fragmentType == 1) {
                    Intent intentHotGame = new Intent(getActivity(), AttentionGameActivity.class);
                    intentHotGame.putExtra("gameattentionextra", R.id.include_post_recycler_bntHotGameList);
                    startActivity(intentHotGame);
                } else {
                    Intent inHotGuild = new Intent(getActivity(), StandBlockMyAttenActivity.class);
                    inHotGuild.putExtra("click_frag_type", 2);
                    startActivity(inHotGuild);

                }

            }
//            新帖子
            if (id == R.id.fragment_community_goNewSetPost) {
                // Opens NewestPost as if the new-post header button had been tapped, by passing
                // that button's id.
                Intent newPostIntent = new Intent(getActivity(), NewestPost.class);
                newPostIntent.putExtra("NewestPostExtra", R.id.include_post_recycler_bntNewPost);
                startActivity(newPostIntent);
            }
//  搜索
            if (id == R.id.include_post_recycler_bntGoSearch) {
                Intent intent = new Intent(getActivity(), ChoosePostGameActivity.class);
                intent.putExtra("choose_post_extra", ChoosePostGameActivity.CHOOSE_TO_OPEN);
                startActivity(intent);
            }

        }
    };

    @Override
    public void initView() {
        ImmersionBar.with(CommunityFragmentNew.this).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        /**设置状态栏为透明**/
        View statusBarView = rootView.findViewById(R.id.statusBarView);
        // Sizes the placeholder view to the real status bar height, so content below it starts
        // under the transparent bar.
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);
        RecyclerView recyclerView = rootView.findViewById(R.id.frag_community_new_recyclerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The header is added before setAdapter, so it is row 0 from the first layout pass.
        adapter = new PostRecyclerListAdapter(R.layout.item_community_post, comments, 0);
        adapter.bindToRecyclerView(recyclerView);
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);

        refreshLayout = rootView.findViewById(R.id.frag_community_new_rLayout);
        CustomMaterialHeader header = new CustomMaterialHeader(getContext());
        refreshLayout.setRefreshHeader(header);
        // Only pull-to-refresh is on, and a refresh reloads just the banners through the
        // presenter.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ((CommunityFragmentPresenter) presenter).loadBanners();
            }
        });

        // Attention is keyed by resource id and praise by comment id. toggleLocalState matches on
        // the same fields: case 1 uses resource id, case 0 uses comment id.
        adapter.setCommentActionListener(new PostRecyclerListAdapter.CommentActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean bean) {
                ((CommunityFragmentPresenter) presenter).addAttention(bean.getResource_id());
            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean bean) {
                ((CommunityFragmentPresenter) presenter).praiseComment(bean.getId());
            }
        });
        //        获取到顶部栏引用
        final View hideTopBar = rootView.findViewById(R.id.fragment_community_hideTopBar2);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (dy > 0) shows the top bar; scrolling up, or a zero step, hides
                // it again.
                if (dy <= 0) {
                    hideTopBar.setVisibility(View.INVISIBLE);
                } else {
                    hideTopBar.setVisibility(View.VISIBLE);
                }
            }
        });
        ((CommunityFragmentPresenter) presenter).loadBanners();
        // The subscription is tied to the fragment lifecycle. Each CommunityGameItemBean posted
        // copies its is_favorite onto every comment whose resource_id equals the game id. For
        // example, game "12" with favorite 1 marks all comments about game 12 as favorite, then
        // redraws once.
        RxBus.getInstance().subscribeWithLifecycle(bindToLifecycle(), CommunityGameItemBean.class, new Consumer() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                updateGameItem(((CommunityGameItemBean) o));
            }

            public void updateGameItem(CommunityGameItemBean gameItemBean) throws Exception {
                // A null event changes nothing and skips the redraw.
                if (gameItemBean == null)
                    return;
                int size = comments.size();
                for (int i = 0; i < size; i++) {
                    CommunityCommentItemBean commentItemBean = comments.get(i);
                    if (commentItemBean.getResource_id().equals(gameItemBean.getId())) {
                        commentItemBean.setIs_favorite(gameItemBean.getIs_favorite());
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //        编辑帖子
        final View editPostButton = rootView.findViewById(R.id.community_game_fragNewBtnEditPost);
        // The edit-post button is shown and wired only when HepaiHelper allows it; otherwise its
        // visibility from the layout is left unchanged and it has no listener.
        if (HepaiHelper.shouldShowHepai(getActivity())) {
            editPostButton.setVisibility(View.VISIBLE);
            editPostButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentEditPost = new Intent(getActivity(), PostEditActivity.class);
                    startActivity(intentEditPost);
                }
            });
        }
    }

    /**
     * Builds the centered footer text; tapping it opens NewestPost with the
     * fragment_community_bntNewPost id as NewestPostExtra.
     */
    private View createLoadMoreFooter() {
        TextView view = new TextView(getContext());
        view.setTextSize(12f);
        view.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        view.setText(getResources().getString(R.string.community_load_more));
        view.setGravity(Gravity.CENTER);
        // The dp_15 dimension comes back in pixels and is cut to an int for the top and bottom
        // padding.
        int padding = (int) getResources().getDimension(R.dimen.dp_15);
        view.setPadding(0, padding, 0, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewestPost.class);
                intent.putExtra("NewestPostExtra", R.id.fragment_community_bntNewPost);
                startActivity(intent);
            }
        });
        return view;
    }

    private View createHeaderView() {
        // Inflated with no parent. All five header buttons share clickListener, which tells them
        // apart by view id.
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_recycler_community, null);

        bannerViewPager = headView.findViewById(R.id.include_post_recycler_bannerView);
        indicator = headView.findViewById(R.id.include_post_recycler_indicator);
        headView.findViewById(R.id.include_post_recycler_bntMyAttention).setOnClickListener(clickListener);
        headView.findViewById(R.id.include_post_recycler_bntHotGameList).setOnClickListener(clickListener);
        headView.findViewById(R.id.include_post_recycler_bntNewPost).setOnClickListener(clickListener);
        headView.findViewById(R.id.include_post_recycler_bntHotPost).setOnClickListener(clickListener);
        headView.findViewById(R.id.include_post_recycler_bntGoSearch).setOnClickListener(clickListener);
        return headView;
    }


    public void showBanners(List<CommunityBannerBean> list) {
        // A null list is ignored and the current banners stay; an empty list is still passed to
        // the pager.
        if (list == null) return;
        // Clears old indicator children before the builder attaches the indicator to the new list,
        // so a refresh does not stack dots from the previous set.
        indicator.removeAllViews();
        // This local named adapter shadows the list adapter field inside this method only.
        com.zhengsr.viewpagerlib.bean.PageBean adapter = new com.zhengsr.viewpagerlib.bean.PageBean.Builder<CommunityBannerBean>()
                .setDataObjects(list)
                .setIndicator(indicator)
                .builder();

        bannerViewPager.setPageListener(adapter, com.jalvaza.lewan.lib.R.layout.item_banner_loop_layout,
                new com.zhengsr.viewpagerlib.callback.PageHelperListener<CommunityBannerBean>() {
            @Override
            public void getItemView(View parent, final CommunityBannerBean bean) {
                // Each banner page loads its image and, when tapped, logs the OnclickTopAd
                // analytics event and opens the game detail screen with the banner's id.
                ImageView imageView = parent.findViewById(com.jalvaza.lewan.lib.R.id.loop_icon);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(getContext(), "OnclickTopAd");

                        Intent intentGameInfo = new Intent(activity, GameInfoDetailActivityNew.class);
                        intentGameInfo.putExtra("gameinfo_detail_resource_id_extra", bean.getId());
                        startActivity(intentGameInfo);
                    }
                });
                ImageLoader.loadWithType(imageView, bean.getPic_url(), 2);
            }
        });
    }

    public void updateComments(List<CommunityCommentItemBean> list) {
        // Replaces the contents rather than the list object, since the adapter holds this same
        // list; a null list just empties it.
        comments.clear();
        if (list != null) {
            comments.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // The footer is added on the first non-null list only. For example, a first call with
            // data adds it and sets footerAdapter; later calls find footerAdapter == adapter and
            // skip it. Calls with null never add it.
            if (list != null && footerAdapter != adapter) {
                footerAdapter = adapter;
                adapter.addFooterView(createLoadMoreFooter());
            }
        }
    }

    /**
     * 更新点赞或者关注
     */
    public void toggleLocalState(int type, String id) {
        switch (type) {
            case 0:
                for (int i = 0, size = comments.size(); i < size; i++) {
                    CommunityCommentItemBean commentItemBean = comments.get(i);
                    if (commentItemBean.getId().equals(id)) {
                        if (1 == commentItemBean.getIs_praised()) {
                            commentItemBean.setIs_praised(0);
                            // Keeps the count from going negative: is_praised 1 with praise_num 0
                            // becomes is_praised 0 with praise_num still 0.
                            int praise_num = commentItemBean.getPraise_num() - 1;
                            if (praise_num < 0)
                                praise_num = 0;
                            commentItemBean.setPraise_num(praise_num);
                        } else {
                            commentItemBean.setIs_praised(1);
                            commentItemBean.setPraise_num(commentItemBean.getPraise_num() + 1);
                        }
                    }
                }
                break;
            case 1:
                for (int i = 0, size = comments.size(); i < size; i++) {
                    CommunityCommentItemBean commentItemBean = comments.get(i);
                    if (commentItemBean.getResource_id().equals(id)) {
                        if (1 == (commentItemBean.getIs_favorite())) {
                            commentItemBean.setIs_favorite(0);
                        } else
                            commentItemBean.setIs_favorite(1);
                    }
                }
                break;
            default:
                break;

        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


    }


    /**
     * Gives the presenter this fragment, which it can use to call showBanners, updateComments and
     * toggleLocalState.
     */
    public CommunityFragmentPresenter newPresenter() {
        return new CommunityFragmentPresenter(this);
    }

    /**
     * Left empty; the first load starts in initView instead.
     */
    @Override
    public void initData() {

    }

    @Override
    public void loginSuccess(UserInfo info) {
        // A null login result does not trigger a reload.
        if (info != null) {
            ((CommunityFragmentPresenter) presenter).loadBanners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter after the base class teardown, and only if initView created it.
        if (adapter != null)
            adapter.release();
    }
}
