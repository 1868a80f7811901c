/*
 * Loads a user's posts for UserDetailActivity and sends attention and praise requests.
 * loadUserComments queries type "5" with the uid as long_uid. On either outcome it ends load-more
 * and hides the loading view before passing the list to getUserCommentListBack. addAttention and
 * praiseComment both report success through addAttentionOrPraiseSuccess, and failures show the
 * server message as a toast. All calls are bound to the activity's lifecycle.
 */
package com.jalvaza.lewan.presenter.user;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.lib.base.BaseObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDetailPresenter extends BasePresenter2<UserDetailActivity> {
    private UserDetailActivity activity;

    public UserDetailPresenter(UserDetailActivity activity) {
        super(activity, activity);
        this.activity = activity;
    }

    /**
     * This method hides the loading view in both callbacks but never shows it.
     */
    public void loadUserComments(String uid) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", "5");
        params.put("long_uid", uid);
        subscribe(communityApi.getCommentList(params), activity.bindToLifecycle(), new BaseObserver<BaseModel<List<CommunityCommentItemBean>>>() {
            @Override
            public void onSuccess(BaseModel<List<CommunityCommentItemBean>> listBaseModel) {
                // Load-more and the loading view are ended on both outcomes, before any data is
                // handed over.
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
                if (listBaseModel != null) {
                    // The list may be null when the body carries no data.
                    activity.getUserCommentListBack(listBaseModel.getData());
                }

            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
            }
        });
    }

    public void addAttention(String id) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.addFavorite(id), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    // The activity gets only the flag, 1 here and 0 from praiseComment, and no
                    // id.
                    activity.addAttentionOrPraiseSuccess(1);
                }

            }

            @Override
            public void onFailure(String msg) {
                // The toast uses the activity as its context, as in praiseComment.
                ToastUtil2.showToast(activity, msg);
            }
        });
    }

    public void praiseComment(String id) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.praiseComment(id), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess(0);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(activity, msg);
            }
        });
    }
}
