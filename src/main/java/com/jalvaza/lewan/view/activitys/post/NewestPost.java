/*
 * Shows a single-page list of community posts whose kind is chosen by a view id passed in the
 * intent, and lets the user follow a post's game or praise a post from the list. initViews maps
 * that id to a request type string and a title, then wires the adapter callbacks and
 * pull-to-refresh. initData fetches the list through the presenter's API service, and showPosts
 * puts the result into the posts list the adapter is bound to. Follow and praise requests go
 * straight to the API. On success, addAttentionOrPraiseSuccess flips the flags of selectedPost
 * locally and redraws the list instead of reloading it.
 */
package com.jalvaza.lewan.view.activitys.post;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.adapters.PostRecyclerListAdapter;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.meldario.libcommunity.R;
import com.lib.base.BaseObserver;
import com.lib.base.activitys.BaseActivity;
import com.lib.base.manager.ActivityStack;
import com.lib.base.mvp.BasePresenter2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 最新热门帖子界面
 */
public class NewestPost extends BaseActivity {

    /**
     * Intent key holding the resource id of the view that opened this screen, not a type code;
     * initViews turns it into the request type.
     */
    public static final String NEWESTPOST_EXTRA = "NewestPostExtra";
    private SmartRefreshLayout refreshLayout;
    //帖子评论列表
    private RecyclerView postRecyclerView;
    //帖子列表适配器
    private PostRecyclerListAdapter postAdapter;
    //当前点击的评论bean
    private CommunityCommentItemBean selectedPost;
    //没有数据时显示
    private View noDataView;
    //帖子列表数据
    private List<CommunityCommentItemBean> posts = new ArrayList<>();
    /**
     * Request type sent as the "type" parameter. It stays "1" when the intent id matches none of
     * the three known buttons, for example when the extra is missing and defaults to 0.
     */
    private String type = "1";
    @Override
    public void initViews() {

        View titleBarRoot = findViewById(R.id.newest_titleBarRoot);
        mImmersionBar.titleBar(titleBarRoot).init();

        //无数据展示
        noDataView = findViewById(R.id.newest_noData);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.newest_mSmartRefreshLayout);
        //帖子评论列表
        postRecyclerView = (RecyclerView) findViewById(R.id.newest_postList);
        postRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //初始化帖子列表适配器
        postAdapter = new PostRecyclerListAdapter(R.layout.item_community_post,posts,
                0);
        // Binds the adapter to the same posts list that showPosts rewrites, so changes to the list
        // only need notifyDataSetChanged.
        postAdapter.bindToRecyclerView(postRecyclerView);

        postAdapter.setCommentActionListener(new PostRecyclerListAdapter.CommentActionListener() {
            @Override
            public void onAttentionClick(CommunityCommentItemBean postBean) {
                // Recorded before the request. Each request keeps the post it was started for, so
                // a second tap before the first reply does not move the target.
                selectedPost = postBean;
                attentionGame(postBean.getResource_id());
            }

            @Override
            public void onPraiseClick(CommunityCommentItemBean postBean) {
                selectedPost = postBean;
                // Praise is sent by the post's own id, while following uses its resource_id, which
                // attentionGame takes as the game id.
                praisePost(postBean.getId());
            }
        });
        postRecyclerView.setAdapter(postAdapter);



        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.newest_titleBar);
        titleBar.setIsHaveLine(false);
        titleBar.setLeftImage(R.drawable.ic_back_white);
        titleBar.setTitleLayoutBackground(getResources().getColor(R.color.color_249dec));
        titleBar.setTitleStyle(getString(R.string.community_bnt3), 18, getResources().getColor(R.color.white));

        // Example: opened from include_post_recycler_bntHotPost, type becomes "2" and the title
        // switches to community_bnt4. The three checks are separate ifs, but at most one matches
        // because the ids differ.
        int intentType = getIntent().getIntExtra(NEWESTPOST_EXTRA,0);
        if (intentType == R.id.include_post_recycler_bntNewPost){//最新
            type = "3";
            titleBar.setTitle(getString(R.string.community_bnt3));
        }
        if (intentType == R.id.include_post_recycler_bntHotPost){//最热
            type = "2";
            titleBar.setTitle(getString(R.string.community_bnt4));
        }
        if (intentType == R.id.community_mine_bntComment) {//评论回复
            type = "5";
            titleBar.setTitle(getString(R.string.news_comment_reply));
        }

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.getInstance().finishActivity(NewestPost.this);
            }
        });

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        //下拉刷新事件监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Refresh reruns the full first load, which replaces the list rather than adding
                // to it.
                initData();
            }
        });

    }

    @Override
    public void initData() {
        showLoading(0);

        CommunityApi communityApi = (CommunityApi) mPresenter.createApiService(CommunityApi.class);

        Map<String,String> params = new HashMap<>();
        params.put("type",type);
        // long_uid is added only for a logged-in user; a request without a login sends just the
        // type.
        if (AccountManager.getInstance().isLogin()){
            params.put("long_uid",AccountManager.getInstance().getUserInfo().getUid());
        }

        Observable<BaseModel<List<CommunityCommentItemBean>>> observable =
                communityApi.getCommentList(params);

        // Success and failure both stop the loading indicator and the refresh header, so a failed
        // pull-down does not keep spinning; a failure shows no message.
        mPresenter.subscribe(observable, bindToLifecycle(),
                new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> listBaseModel) {
                hideLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null model leaves the current list untouched, while a model with null data
                // clears it through showPosts.
                if (listBaseModel != null){
                    showPosts(listBaseModel.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoading();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });

    }



    /**
     * 显示帖子列表数据
     */
    private void showPosts(List<CommunityCommentItemBean> postList){
        // Clears before copying, so each load replaces the previous posts.
        posts.clear();
        if (postList != null){
            posts.addAll(postList);
        }
        if (postAdapter != null){
            postAdapter.notifyDataSetChanged();
        }
        // The no-data view is only hidden here; an empty result does not show it again.
        if (posts.size() > 0){
            noDataView.setVisibility(View.GONE);
        }

    }

    /**
     * 关注游戏
     * @param resouceId 游戏id
     */
    private void attentionGame(String resouceId){

        final CommunityCommentItemBean target = selectedPost;
        CommunityApi communityApi = (CommunityApi) mPresenter.createApiService(CommunityApi.class);
        Observable<BaseModel> observable =
                communityApi.addFavorite(resouceId);
        mPresenter.subscribe(observable,bindToLifecycle(),new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null){
                    selectedPost = target;
                    // Passing 1 selects the follow branch of addAttentionOrPraiseSuccess.
                    addAttentionOrPraiseSuccess(1);
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure the server message is shown as a toast and the post's flags are left
                // unchanged.
                ToastUtil2.show(NewestPost.this,msg);
            }
        });

    }

    /**
     * 点赞评论
     */
    private void praisePost(String commentId){

        final CommunityCommentItemBean target = selectedPost;
        CommunityApi communityApi = (CommunityApi) mPresenter.createApiService(CommunityApi.class);
        Observable<BaseModel> observable =
                communityApi.praiseComment(commentId);
        mPresenter.subscribe(observable,bindToLifecycle(),new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null){
                    selectedPost = target;
                    // Passing 0 selects the praise branch of addAttentionOrPraiseSuccess.
                    addAttentionOrPraiseSuccess(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.show(NewestPost.this,msg);
            }
        });
    }

    /**
     * 关注游戏 或者 评论点赞成功  刷新当前选中数据
     * @param addType 0 评论点赞, 1 关注游戏
     */
    public void addAttentionOrPraiseSuccess(int addType){
        // Nothing changes when no post was selected or the adapter is not built yet. An addType
        // other than 0 or 1 changes no flag but still redraws the list.
        if (postAdapter != null && selectedPost != null){
            switch (addType){
                //评论点赞操作
                case 0:
                    // Toggles rather than sets, so a post that is already praised gets unpraised.
                    // Example: is_praised 1 with praise_num 0 gives is_praised 0 and praise_num 0,
                    // since the count is floored at zero; is_praised 0 with praise_num 4 gives 1
                    // and 5.
                    if (1 == selectedPost.getIs_praised()){
                        selectedPost.setIs_praised(0);
                        int praise_num = selectedPost.getPraise_num() - 1;
                        if (praise_num < 0){
                            praise_num = 0;
                        }
                        selectedPost.setPraise_num(praise_num);
                    } else {
                        selectedPost.setIs_praised(1);
                        int praise_num = selectedPost.getPraise_num() + 1;
                        selectedPost.setPraise_num(praise_num);
                    }
                    break;
                //关注游戏操作
                case 1:
                    // Any value other than 1 counts as not followed and becomes 1.
                    if (1 == selectedPost.getIs_favorite()){
                        selectedPost.setIs_favorite(0);
                    } else {
                        selectedPost.setIs_favorite(1);
                    }
                    break;
            }
            // Redraws the whole list, because the changed post's position is not tracked.
            postAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public BasePresenter2 createPresenter() {
        // A plain BasePresenter2 is enough because this screen calls the API itself through
        // createApiService and subscribe.
        return new BasePresenter2(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_newest_post;
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the adapter after the base class teardown; the null check covers the case where
        // initViews never built it.
        if (postAdapter != null) {
            postAdapter.release();
        }
    }
}
