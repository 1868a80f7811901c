/*
 * Loads one game's detail and its comments for GameInfoDetailActivityNew, and handles follow and
 * praise actions. loadGameDetail stores the detail, hands it to the activity, then always chains
 * into loadComments. The comment callbacks are the step that stops the refresh animations and
 * hides loading. The stored detail gates addAttention, which cannot run until a detail request has
 * succeeded.
 */
package com.jalvaza.lewan.community.presenter;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.lib.base.BaseObserver;
import com.lib.base.ModelObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoDetailNewPresenter extends BasePresenter2<GameInfoDetailActivityNew> {

    private GameInfoDetailActivityNew activity;
    /**
     * Set only by a successful detail request; until then addAttention does nothing.
     */
    private CommunityGameDetailBean detail;

    public GameInfoDetailNewPresenter(GameInfoDetailActivityNew activity) {
        super(activity,activity);
        this.activity = activity;
    }

    public void loadGameDetail(final String resource_id) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getGameDetail(resource_id), activity.bindToLifecycle(), new ModelObserver<CommunityGameDetailBean>() {
            @Override
            public void onSuccess(CommunityGameDetailBean communityGameDetailBean) {
                GameInfoDetailNewPresenter.this.detail = communityGameDetailBean;
                activity.getGameInfoDetailBack(communityGameDetailBean);
                loadComments(resource_id);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context,msg);
                // Comments are still requested after a detail failure, so the comment callbacks
                // still hide the loading view.
                loadComments(resource_id);
            }
        });
    }

    private void loadComments(String resource_id) {
        Map<String,String> options = new HashMap<>();
        options.put("type","4");
        options.put("resource_id",resource_id);
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getCommentList(options), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> listBaseModel) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (listBaseModel != null) {
                    List<CommunityCommentItemBean> datas = listBaseModel.getData();
                    // The data list is passed on even when null, so the activity's callback must
                    // accept a null list.
                    activity.getGameInfoCommentListBack(datas);
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                // Comment failures are silent: no toast is shown, and only the refresh and loading
                // state are reset.
                activity.hideLoading();
            }
        });
    }

    public void addAttention(final String resourceId) {
        if (detail == null) {
            return;
        }
        // The request uses the id from the stored detail, not the resourceId argument. The
        // argument is only echoed back to the activity as the item to update.
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).addFavorite(detail.getId()), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null && detail != null) {
                    // The first argument tells the activity which action succeeded: 1 here for a
                    // follow, 0 in praiseComment.
                    activity.addAttentionOrPraiseSuccess(1,resourceId);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(activity,msg);
            }
        });
    }

    /**
     * A praise is sent on each call, with no check of the comment's current praised state.
     */
    public void praiseComment(final String commentId) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).praiseComment(commentId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess(0,commentId);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(activity,msg);
            }
        });
    }
}
