/*
 * Loads the attention page in two chained steps. loadFollowing shows the loading view and fetches
 * the followed games, then goes on to loadUserComments for the given user whether that fetch
 * succeeds or fails. loadUserComments ends the load-more state and hides the loading view.
 * addAttention and praiseComment report success back to the fragment with a flag, 1 or 0, and the
 * item id, so the fragment can update that entry. Requests are bound to the fragment's lifecycle.
 */
package com.jalvaza.lewan.presenter.user;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.fragments.AttentionFragmentNew;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionFragmentPresenter extends BasePresenter2<AttentionFragmentNew> {
    private AttentionFragmentNew fragment;

    public AttentionFragmentPresenter(AttentionFragmentNew fragment) {
        // Only the fragment's context goes to the base class, unlike the other presenters, which
        // pass the view twice. getContext() is read once here and is null if the fragment isn't
        // attached yet.
        super(fragment.getContext());
        this.fragment = fragment;
    }

    /**
     * userInfo must be non-null, since both callbacks read its uid to chain the comment load.
     */
    public void loadFollowing(final UserInfo userInfo) {
        fragment.showLoading(0);
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.getMyFavorite(), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                if (listBaseModel != null) {
                    List<CommunityGameItemBean> gameItemBeanList = listBaseModel.getData();
                    if (gameItemBeanList != null) {
                        fragment.showGames(gameItemBeanList);
                    }
                }
                // The comments still load when the body or its game list is null.
                loadUserComments(userInfo.getUid());
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context, msg);
                loadUserComments(userInfo.getUid());
            }
        });
    }


    public void loadUserComments(String uid) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        Map<String, String> params = new HashMap<>();
        // Same query as UserDetailPresenter.loadUserComments: type "5" with the user id sent as
        // long_uid.
        params.put("type", "5");
        params.put("long_uid", uid);
        subscribe(communityApi.getCommentList(params), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> listBaseModel) {
                // Both outcomes end load-more and hide the loading view; showComments may receive
                // a null list.
                fragment.refreshLayout.finishLoadMore();
                fragment.hideLoading();
                if (listBaseModel != null) {
                    fragment.showComments(listBaseModel.getData());
                }

            }

            @Override
            public void onFailure(String msg) {
                fragment.refreshLayout.finishLoadMore();
                fragment.hideLoading();
            }
        });
    }

    public void addAttention(final String id) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.addFavorite(id), fragment.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    // 1 marks attention and praiseComment passes 0, with the id selecting the
                    // entry to update.
                    fragment.updateCommentState(1, id);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context, msg);
            }
        });

    }

    public void praiseComment(final String id) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.praiseComment(id), fragment.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    fragment.updateCommentState(0, id);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context, msg);
            }
        });
    }
}
