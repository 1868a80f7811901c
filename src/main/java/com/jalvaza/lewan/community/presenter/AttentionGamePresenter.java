/*
 * Loads lists of games for the attention screen, feeds them back to AttentionGameActivity, and
 * offers a follow action. Each loader shows the activity's loading view, builds a query map and
 * subscribes through the base presenter with the activity's lifecycle binding. On either outcome
 * it stops the refresh and load-more animations on the shared SmartRefreshLayout and hides
 * loading. Successful lists go to one of the activity's append callbacks, and a zero isContinue
 * flag from the server turns paging off.
 */
package com.jalvaza.lewan.community.presenter;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.activitys.block.AttentionGameActivity;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionGamePresenter extends BasePresenter2<AttentionGameActivity> {

    /**
     * Kept as the concrete activity so the callbacks can reach its public SmartRefreshLayout and
     * result methods directly.
     */
    private AttentionGameActivity activity;

    public AttentionGamePresenter(AttentionGameActivity activity) {
        super(activity,activity);
        this.activity = activity;
    }

    /**
     * Requests one fixed tag list with no page key, so every call asks for the same data. Results
     * are delivered through the same callback as loadHotGames.
     */
    public void loadTagGames() {
        activity.showLoading(0);
        Map<String,String> options = new HashMap<>();
        options.put("type","3");
        options.put("tag_id","457");
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getTagList(options), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> baseModel) {
                // Both finish calls run whether the request came from pull-to-refresh or
                // load-more, so neither indicator is left spinning.
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (baseModel != null) {
                    List<CommunityGameItemBean> models = baseModel.getData();
                    // A null data list skips the callback but still lets the isContinue check
                    // below run.
                    if (models != null) {
                        activity.getHotMoreGameInfoBack(models);
                    }
                    // Zero means the server has no further pages. Here paging is switched off
                    // entirely rather than marked as finished.
                    if (baseModel.getIsContinue() == 0) {
                        activity.mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                ToastUtil2.showToast(context,msg);
                activity.hideLoading();
            }
        });
    }

    /**
     * info must not be null, because uid and token are read from it. page is the page number sent
     * as text: 2 becomes "2".
     */
    public void loadMyAttentionGames(UserInfo info,int page) {
        activity.showLoading(0);
        Map<String,String> options = new HashMap<>();
        options.put("uid",info.getShort_uid());
        options.put("page",""+page);
        options.put("token",info.getToken());
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getFavoriteList(options), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (listBaseModel != null) {
                    List<CommunityGameItemBean> models = listBaseModel.getData();
                    if (models != null) {
                        // Favorites use their own activity callback, separate from the one shared
                        // by the hot and tag lists.
                        activity.getMyAttentionMoreGameInfoBack(models);
                    }
                    if (listBaseModel.getIsContinue() == 0) {
                        activity.mSmartRefreshLayout.setEnableLoadMore(false);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                ToastUtil2.showToast(context,msg);
            }
        });
    }

    /**
     * Follows the same flow as loadTagGames but adds a page key, so successive calls can append
     * further pages.
     */
    public void loadHotGames(final int page) {
        activity.showLoading(0);
        Map<String,String> options = new HashMap<>();
        options.put("type","2");
        options.put("page",""+page);
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getResourceList(options), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityGameItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityGameItemBean>> listBaseModel) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (listBaseModel != null) {
                    List<CommunityGameItemBean> models = listBaseModel.getData();
                    if (models != null) {
                        activity.getHotMoreGameInfoBack(models);
                    }
                    if (listBaseModel.getIsContinue() == 0) {
                        // Unlike the other loaders, this marks the footer as having no more data
                        // instead of disabling load-more, so the layout can show an end-of-list
                        // state.
                        activity.mSmartRefreshLayout.setNoMoreData(true);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                ToastUtil2.showToast(context,msg);
                activity.hideLoading();
            }
        });
    }

    /**
     * Follows one resource. No loading view is shown, and only a non-null response triggers the
     * activity's success callback.
     */
    public void addAttention(final String resourceId) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).addFavorite(resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure only shows the server message. Here the activity is passed as the
                // toast context, where the loaders use the inherited context.
                ToastUtil2.showToast(activity,msg);
            }
        });
    }
}
