/*
 * Drives the community block fragment: loadBlock fetches the forum list and shows its hot and
 * latest games, then, for a logged-in user, chains into loadMyFavorites to show followed games.
 * The success and failure paths of the first request make the same login check. The fragment's
 * loading view is therefore hidden either by the favorites request or, when the user is logged
 * out, right away.
 */
package com.jalvaza.lewan.community.presenter;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityBlockHotAndBrowseBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.fragments.BlockFragment;
import com.lib.base.BaseObserver;
import com.lib.base.ModelObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.List;

public class BlockPresenter extends BasePresenter2<BlockFragment> {

    private BlockFragment fragment;

    public BlockPresenter(BlockFragment fragment) {
        super(fragment,fragment);
        this.fragment = fragment;
    }

    public void loadBlock() {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getForumList(), fragment.bindToLifecycle(), new ModelObserver<CommunityBlockHotAndBrowseBean>() {
            @Override
            public void onSuccess(CommunityBlockHotAndBrowseBean communityBlockBean) {
                // The hot and latest lists are checked separately, so a response carrying only one
                // of them still fills that section.
                if (communityBlockBean != null) {
                    List<CommunityGameItemBean> hots = communityBlockBean.getHot();
                    List<CommunityGameItemBean> latests = communityBlockBean.getLatest();
                    if (hots != null) {
                        fragment.showHot(hots);
                    }
                    if (latests != null) {
                        fragment.showBrowse(latests);
                    }
                }
                // Loading is not hidden here for logged-in users; the favorites callbacks below
                // are the ones that end it.
                if (AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().getUserInfo();
                    loadMyFavorites(1);
                } else {
                    fragment.hideLoading();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The forum-list failure is reported, but the favorites request still runs, so the
                // followed section can load on its own.
                ToastUtil2.showToast(context,msg);
                if (AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().getUserInfo();
                    loadMyFavorites(1);
                } else {
                    fragment.hideLoading();
                }
            }
        });
    }


    public void loadMyFavorites(int page) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getMyFavorite(), fragment.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> models) {
                // Hides loading before checking the result, which ends the loading state for the
                // whole block screen even when the data is null or the request fails.
                fragment.hideLoading();
                if (models != null) {
                    List<CommunityGameItemBean> datas = models.getData();
                    if (datas != null) {
                        fragment.showAttention(datas);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                fragment.hideLoading();
                ToastUtil2.showToast(context,msg);
            }
        });
    }
}
