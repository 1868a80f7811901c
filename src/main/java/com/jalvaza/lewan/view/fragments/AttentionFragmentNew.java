/*
 * Shows the signed-in user's followed games as a header grid of at most four tiles above a
 * vertically scrolling comment list, with load-more paging and empty placeholders.
 * AttentionFragmentPresenter is built with this fragment and receives load, follow and praise
 * requests. showGames, showComments and updateCommentState are the public entry points that render
 * results. commentList is the same list object the list adapter was built on, so every update
 * mutates it in place and then notifies the adapter. Game beans posted on RxBus copy their
 * favorite flag onto matching comments, and loginSuccess either empties everything or reloads for
 * the new user.
 */
package com.jalvaza.lewan.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvaza.lewan.adapters.BlockGridAdapter;
import com.jalvaza.lewan.adapters.PostRecyclerListAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.custom.MeasureGridView;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.presenter.user.AttentionFragmentPresenter;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.meldario.libcommunity.R;
import com.lib.base.fragments.BaseFragment;
import com.lib.base.mvp.BasePresenter2;
import com.lib.base.utils.ScreenUtils;
import com.alretec.RxBus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注 ， 无限下啦
 */
public class AttentionFragmentNew extends BaseFragment {
    private MeasureGridView gridView;
    private View emptyView;//游戏关注为空View
    private View moreView;//游戏关注更多View
    private View emptyCommentView;//全部关注空View
    private TextView emptyText;

    /**
     * Set only when loginSuccess receives null. showComments reads it to choose between the
     * no-follows text and the login prompt.
     */
    private boolean loggedOut;

    private PostRecyclerListAdapter adapter;

    /**
     * Bundle key for the show type. It is an instance field, so newInstance reads it through the
     * new fragment, and it has the same value in every instance.
     */
    private final String showTypeKey = "showType";
    /**
     * Accumulates followed games across showGames calls. Only the first four reach the grid.
     */
    private ArrayList<CommunityGameItemBean> gameList = new ArrayList<>();
    /**
     * Handed to the adapter at construction, which is why showComments clears and refills it
     * instead of assigning a new list.
     */
    private List<CommunityCommentItemBean> commentList = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;

    @Override
    public BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * Stores showType in the arguments. A value of 1 makes setupBackButton show a back button that
     * finishes the host activity, and any other value hides it.
     */
    public static AttentionFragmentNew newInstance(int showType) {
        AttentionFragmentNew fragment = new AttentionFragmentNew();
        Bundle bundle = new Bundle();
        bundle.putInt(fragment.showTypeKey, showType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_attention_layout_new;
    }

    @Override
    public void initView() {
        // Makes the status bar transparent, then sizes the placeholder view to the status bar
        // height so content starts below it.
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.transparent).init();
        View statusBarView = rootView.findViewById(R.id.statusBarView);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(getActivity());
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = statusBarHeight;
        statusBarView.setLayoutParams(layoutParams);


        emptyCommentView = rootView.findViewById(R.id.community_game_detailNoComment);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.myAttentionFrag_xListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter works directly on commentList. The game header is added before the adapter
        // is attached to the RecyclerView.
        adapter = new PostRecyclerListAdapter(R.layout.item_community_post, commentList, 0);
        adapter.bindToRecyclerView(recyclerView);
        adapter.addHeaderView(createHeaderView());
        recyclerView.setAdapter(adapter);
        // The two callbacks pass different ids: the resource id to addAttention and the comment id
        // to praiseComment.
        adapter.setCommentActionListener(new PostRecyclerListAdapter.CommentActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean bean) {
                ((AttentionFragmentPresenter) presenter).addAttention(bean.getResource_id());
            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean bean) {
                ((AttentionFragmentPresenter) presenter).praiseComment(bean.getId());
            }
        });
        emptyText = (TextView) rootView.findViewById(R.id.myAttentionFrag_PostEmpty);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.myAttentionFrag_SmartRefreshLayout);
        // Pull-to-refresh is off, so paging is the only gesture here that requests more comments.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Paging needs a signed-in uid. When signed out, no request is made.
                if (AccountManager.getInstance().isLogin()) {
                    UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                    ((AttentionFragmentPresenter) presenter).loadUserComments(userInfo.getUid());
                }
            }
        });

        // The first load happens here only for a signed-in user. Otherwise loading waits for
        // loginSuccess.
        if (AccountManager.getInstance().isLogin()) {
            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            ((AttentionFragmentPresenter) presenter).loadFollowing(userInfo);
        }


        // The subscription is tied to the fragment lifecycle through bindToLifecycle.
        RxBus.getInstance().subscribeWithLifecycle(bindToLifecycle(),
                CommunityGameItemBean.class, new Consumer<CommunityGameItemBean>() {

                    @Override
                    public void accept(CommunityGameItemBean communityGameItemBean) throws Exception {
                        onGame(communityGameItemBean);
                    }

                    public void onGame(CommunityGameItemBean game) throws Exception {
                        if (game == null) {
                            return;
                        }
                        // Every comment whose resource id equals the game id takes the game's
                        // favorite flag. For example, a game matching two comments updates both,
                        // and one notify then redraws the list.
                        int size = commentList.size();
                        for (int i = 0; i < size; i++) {
                            CommunityCommentItemBean comment = commentList.get(i);
                            String resourceId = comment.getResource_id();
                            if (resourceId.equals(game.getId())) {
                                comment.setIs_favorite(game.getIs_favorite());
                            }
                        }
                        if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                });
        setupBackButton();
    }

    /**
     * Without arguments the back button keeps the visibility set in the layout.
     */
    private void setupBackButton() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        int showType = bundle.getInt(showTypeKey, 0);
        View btnBack = rootView.findViewById(R.id.attention_bnt_back);
        if (1 == showType) {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } else {
            btnBack.setVisibility(View.INVISIBLE);
        }
    }

    private View createHeaderView() {
        // Inflated without a parent. initView attaches it to the adapter as the list header.
        View headView = LayoutInflater.from(activity).inflate(R.layout.head_recycler_my_attention, null);

        moreView = headView.findViewById(R.id.include_post_recycler_MoreList);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关注▣
                Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                // The extra carries a view id that selects the mode of AttentionGameActivity. The
                // same ids are used by BlockFragment's click listener.
                intent.putExtra("gameattentionextra", R.id.community_blockAttentionMoreList);
                startActivity(intent);
            }
        });
        emptyView = headView.findViewById(R.id.include_post_recycler_Empty);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the empty placeholder, signed-out users are sent to login, and signed-in
                // users open AttentionGameActivity in the mode keyed by the hot-games more id.
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().userLogin(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), AttentionGameActivity.class);
                    intent.putExtra("gameattentionextra", R.id.community_blockHotMoreList);
                    startActivity(intent);
                }
            }
        });
        gridView = (MeasureGridView) headView.findViewById(R.id.include_post_recycler_GridView);
        return headView;
    }

    @Override
    public void initData() {

    }

    /**
     * Appends instead of replacing, so a reload must clear gameList first, as loginSuccess does.
     * With 3 stored games and 2 new ones, the list holds 5 and the grid gets subList(0, 4), a view
     * backed by gameList. A null argument skips the grid update but still refreshes placeholder
     * visibility.
     */
    public void showGames(List<CommunityGameItemBean> newGames) {
        if (null != newGames) {
            gameList.addAll(newGames);
            if (4 < gameList.size()) {
                List<CommunityGameItemBean> games = gameList.subList(0, 4);
                BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), games);
                gridView.setAdapter(adapter);
            } else {
                BlockGridAdapter adapter = new BlockGridAdapter(getActivity(), gameList);
                gridView.setAdapter(adapter);
            }
        }
        // The more link is shown from four games up and hidden only when the list is empty. For 1
        // to 3 games its visibility is left as it was.
        if (gameList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            if (gameList.size() >= 4) {
                moreView.setVisibility(View.VISIBLE);
            }
        } else {
            moreView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Replaces the list contents, and null counts as empty. When empty, the placeholder text
     * depends on loggedOut: a no-follows hint when signed in, a login prompt when signed out.
     */
    public void showComments(List<CommunityCommentItemBean> newComments) {
        commentList.clear();
        if (null != newComments) {
            commentList.addAll(newComments);
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        if (commentList.size() > 0) {
            emptyCommentView.setVisibility(View.GONE);
        } else {
            emptyCommentView.setVisibility(View.VISIBLE);
            if (!loggedOut) {
                emptyText.setText("还未关注任何版块");
            } else {
                emptyText.setText("登录后查看已评论游戏列表");
            }
        }
    }

    /**
     * Action 0 toggles praise on each comment whose id equals id. Action 1 toggles favorite on
     * each comment whose resource id equals id. Any other action only redraws the list.
     */
    public void updateCommentState(int action, String id) {
        switch (action) {
            case 0://点赞
                int size = commentList.size();
                for (int i = 0; i < size; i++) {
                    CommunityCommentItemBean comment = commentList.get(i);
                    if (comment.getId().equals(id)) {
                        if (1 == comment.getIs_praised()) {
                            comment.setIs_praised(0);
                            // Clamped at zero. For example, unpraising with praise_num 0 stores 0,
                            // not -1.
                            int num = comment.getPraise_num() - 1;
                            if (num < 0) {
                                num = 0;
                            }
                            comment.setPraise_num(num);
                        } else {
                            comment.setIs_praised(1);
                            comment.setPraise_num(comment.getPraise_num() + 1);
                        }
                    }
                }
                break;
            case 1://收藏
                int count = commentList.size();
                for (int j = 0; j < count; j++) {
                    CommunityCommentItemBean comment = commentList.get(j);
                    String resourceId = comment.getResource_id();
                    // Matches by resource id, so several comments on the same game flip together.
                    if (resourceId.equals(id)) {
                        if (1 == comment.getIs_favorite()) {
                            comment.setIs_favorite(0);
                        } else {
                            comment.setIs_favorite(1);
                        }
                    }
                }
                break;
            default:
                break;
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public AttentionFragmentPresenter newPresenter() {
        return new AttentionFragmentPresenter(this);
    }

    /**
     * A null user means signed out: loggedOut is set, comments are emptied and the game
     * placeholder is shown. showGames on the cleared gameList adds nothing and hides the more
     * link. A signed-in user gets paging re-enabled and a fresh followed-data load.
     */
    @Override
    public void loginSuccess(UserInfo userInfo) {
        if (userInfo == null) {
            loggedOut = true;
            showComments(null);
            emptyView.setVisibility(View.VISIBLE);
            gameList.clear();
            showGames(gameList);
        } else {
            // Logged in: reload for this user. gameList is cleared first because showGames appends.
            gameList.clear();
            refreshLayout.setEnableLoadMore(true);
            ((AttentionFragmentPresenter) presenter).loadFollowing(userInfo);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adapter) {
            adapter.release();
        }
    }

}
