/*
 * Drives the community feed fragment's network calls and writes the results straight into the
 * fragment's public views and methods. loadBanners pauses the banner carousel and fetches the
 * banners. Whether that request succeeds or fails, it restarts the carousel and chains into
 * loadComments, so the post list always loads after the banner request ends. addAttention and
 * praiseComment each send one request and, on success, ask the fragment to flip one item's local
 * state by id, passing 1 for attention and 0 for praise. Every request is bound to the fragment's
 * lifecycle.
 */
package com.jalvaza.lewan.presenter.community;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.fragments.CommunityFragmentNew;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.List;

public class CommunityFragmentPresenter extends BasePresenter2<CommunityFragmentNew> {

    private CommunityFragmentNew fragment;

    public CommunityFragmentPresenter(CommunityFragmentNew fragment) {
        super(fragment, fragment);
        this.fragment = fragment;
    }

    /**
     * 加载banner，结束后（无论成功失败）再加载帖子列表
     */
    public void loadBanners() {
        // Stop the carousel before the request; both callbacks restart it, so a failed banner call
        // still leaves it running again.
        fragment.bannerViewPager.stopAnim();
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.getBanners(), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityBannerBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityBannerBean>> listBaseModel) {

                fragment.bannerViewPager.startAnim();
                // loadComments runs before the null checks, so the post list loads even when the
                // body or its banner data is null.
                loadComments();
                if (listBaseModel != null) {
                    List<CommunityBannerBean> list = listBaseModel.getData();
                    if (list != null) {
                        fragment.showBanners(list);
                    }
                }
            }

            @Override
            public void onFailure(String string) {
                fragment.bannerViewPager.startAnim();
                loadComments();
                ToastUtil2.showToast(context, string);
            }
        });
    }

    private void loadComments() {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        // The type is fixed to "1" and no page or id is sent, so each call asks for the same first
        // list.
        subscribe(communityApi.getCommentListByType("1"), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> listBaseModel) {
                // The refresh gesture and loading view are ended on both outcomes; updateComments
                // may receive a null list when the body carries no data.
                fragment.refreshLayout.finishRefresh();
                fragment.hideLoading();
                if (listBaseModel != null) {
                    fragment.updateComments(listBaseModel.getData());
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.refreshLayout.finishRefresh();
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
                    // 1 marks attention; praiseComment uses the same id-based update with 0.
                    fragment.toggleLocalState(1, id);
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
                    fragment.toggleLocalState(0, id);
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context, msg);
            }
        });
    }
}
