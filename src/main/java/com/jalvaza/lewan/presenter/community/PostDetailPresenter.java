/*
 * Runs the network calls of the post detail screen and hands the results back to the PostDetail
 * activity. loadPostDetail and postComment show the loading view first and hide it in both
 * callbacks, and loadPostDetail also ends the pull-to-refresh. addPraise keeps the list position
 * in its callback so the screen can update that row. addAttention reports success without any id.
 * Requests are bound to the activity's lifecycle, and toasts use the activity as their context.
 */
package com.jalvaza.lewan.presenter.community;

import android.os.Build;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.PostDetailBean;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.lib.base.BaseObserver;
import com.lib.base.ModelObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class PostDetailPresenter extends BasePresenter2<PostDetail> {

    private PostDetail postDetail;

    public PostDetailPresenter(PostDetail postDetail) {
        super(postDetail, postDetail);
        this.postDetail = postDetail;
    }

    /**
     * position is never sent to the server; the callback only captures it and hands it to
     * addPraiseSuccess.
     */
    public void addPraise(String id, final int position) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.praiseComment(id), postDetail.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    postDetail.addPraiseSuccess(position);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(postDetail, msg);
            }
        });
    }

    public void addAttention(String id) {
        CommunityApi communityApi = createApiService(CommunityApi.class);
        subscribe(communityApi.addFavorite(id), postDetail.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    postDetail.addAttentionOrPraiseSuccess();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(postDetail, msg);
            }
        });
    }

    public void loadPostDetail(String id) {
        postDetail.showLoading(0);
        CommunityApi communityApi = createApiService(CommunityApi.class);
        // ModelObserver hands onSuccess a PostDetailBean directly, not a BaseModel wrapper as the
        // other calls here do.
        subscribe(communityApi.getCommentDetail(id), postDetail.bindToLifecycle(), new ModelObserver<PostDetailBean>() {
            @Override
            public void onSuccess(PostDetailBean postDetailBean) {
                postDetail.hideLoading();
                postDetail.mSmartRefreshLayout.finishRefresh();
                if (postDetailBean != null) {
                    postDetail.getPostDetailReplyBack(postDetailBean);
                }
            }

            @Override
            public void onFailure(String msg) {
                postDetail.hideLoading();
                postDetail.mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 帖子的回复
     */
    public void postComment(String content, String commentId) {
        postDetail.showLoading(0);
        CommunityApi communityApi = createApiService(CommunityApi.class);
        // The reply goes out as a multipart form with three text fields: device model, reply text
        // and the id of the comment being answered.
        List<MultipartBody.Part> parts = new ArrayList<>();
        parts.add(createFormPart("phone_model", Build.MODEL));
        parts.add(createFormPart("content", content));
        parts.add(createFormPart("comment_id", commentId));
        subscribe(communityApi.postComment(parts), postDetail.bindToLifecycle(), new BaseObserver<BaseModel<CommunityCommentItemBean>>() {
            @Override
            public void onSuccess(BaseModel<CommunityCommentItemBean> communityCommentItemBeanBaseModel) {
                postDetail.hideLoading();
                // The returned comment item isn't used; the input box is cleared and only the
                // server's message is shown.
                postDetail.mEdtContent.setText("");
                ToastUtil2.showToast(postDetail, communityCommentItemBeanBaseModel.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                // On failure the box is not cleared, so the typed reply stays for another try.
                postDetail.hideLoading();
                ToastUtil2.showToast(postDetail, msg);
            }
        });
    }
}
