/*
 * Loads a game's detail and comments for GameInfoDetailActivity, handles follow and praise
 * requests, and builds comment rows into a layout. loadGameDetail passes the detail to the
 * activity and then always requests the comments, whose callbacks stop the refresh animations and
 * hide loading. renderComments turns a comment list into views. Each rendered row wires its
 * buttons back to addAttention and praiseComment, gates both on login, and opens other screens
 * through the inherited context.
 */
package com.jalvaza.lewan.community.presenter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BaseModel;
import com.jalvaza.lewan.CommunityApi;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivity;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.libcommunity.R;
import com.lib.base.BaseObserver;
import com.lib.base.ModelObserver;
import com.lib.base.mvp.BasePresenter2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInfoDetailPresenter extends BasePresenter2<GameInfoDetailActivity> {

    /**
     * Held as the concrete activity so the callbacks can reach its SmartRefreshLayout and result
     * methods.
     */
    private GameInfoDetailActivity activity;

    public GameInfoDetailPresenter(GameInfoDetailActivity activity) {
        super(activity,activity);
        this.activity = activity;
    }

    public void loadGameDetail(final String resource_id) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).getGameDetail(resource_id), activity.bindToLifecycle(), new ModelObserver<CommunityGameDetailBean>() {
            @Override
            public void onSuccess(CommunityGameDetailBean communityGameDetailBean) {
                activity.getGameInfoDetailBack(communityGameDetailBean);
                // Comments are requested only after the detail request finishes, in both branches.
                // The detail, when it arrives, therefore reaches the activity before the comments.
                loadComments(resource_id);
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(context,msg);
                loadComments(resource_id);
            }
        });
    }

    /**
     * Sends type "4" with the resource id to the shared comment-list endpoint; no page key is
     * sent.
     */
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
                   // Null data is forwarded as is, so the activity's callback must accept null.
                   activity.getGameInfoCommentListBack(datas);
                }
            }

            @Override
            public void onFailure(String msg) {
                activity.mSmartRefreshLayout.finishRefresh();
                activity.mSmartRefreshLayout.finishLoadMore();
                activity.hideLoading();
            }
        });
    }

    /**
     * Unlike GameInfoDetailNewPresenter, this sends the caller's resourceId directly and needs no
     * prior detail. The type is only passed back so the activity knows which action finished.
     */
    public void addAttention(final String resourceId, final int type) {
        subscribe(this.<CommunityApi>createApiService(CommunityApi.class).addFavorite(resourceId), activity.bindToLifecycle(), new BaseObserver<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    activity.addAttentionOrPraiseSuccess(type,resourceId);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtil2.showToast(activity,msg);
            }
        });
    }

    /**
     * Sends a praise for one comment and reports success to the activity with type 0 and the
     * comment id.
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

    /**
     * Rebuilds the layout from scratch. A null list leaves the existing rows untouched, while a
     * non-null list, even an empty one, first removes every child. For each comment it inflates
     * one row, fills the image, author, time, text, game name and phone model, and wires the click
     * handlers. Each handler closes over its own final comment, so later clicks act on that row's
     * data.
     */
    public void renderComments(LinearLayout commentsLayout, List<CommunityCommentItemBean> datas) {
        if (datas != null) {
            commentsLayout.removeAllViews();
            for (
                    final CommunityCommentItemBean comment: datas) {
                // Because the row is inflated with no parent, the root's layout_ attributes in the
                // XML are ignored, and addView applies the container's default layout params.
                View commentItem = LayoutInflater.from(context).inflate(R.layout.item_community_post,null);
                ImageView communityPostContentImg = (ImageView) commentItem.findViewById(R.id.communityPostContentImg);
                {
                    // TextUtils.isEmpty treats both null and empty as no picture. In that case the
                    // image is collapsed with GONE so it takes no space.
                    if (TextUtils.isEmpty(comment.getComment_pic())) {
                        communityPostContentImg.setVisibility(View.GONE);
                    } else {
                        communityPostContentImg.setVisibility(View.VISIBLE);

                        ImageLoader.loadWithType(communityPostContentImg,comment.getComment_pic(), 2);
                    }
                }
                CircleImageView communityPostUserImg = (CircleImageView) commentItem.findViewById(R.id.communityPostUserImg);
                {
                    ImageLoader.loadWithType(communityPostUserImg,comment.getAvatar_url(),2);
                }
                TextView communityPostUserName = (TextView) commentItem.findViewById(R.id.communityPostUserName);
                {
                    communityPostUserName.setText(comment.getNickname());
                }
                TextView communityPostUserTime = (TextView) commentItem.findViewById(R.id.communityPostUserTime);
                {
                    communityPostUserTime.setText(comment.getReply_time());
                }
                TextView communityPostContent = (TextView) commentItem.findViewById(R.id.communityPostContent);
                {
                    communityPostContent.setText(comment.getContent());
                }
                TextView communityPostGameName = (TextView) commentItem.findViewById(R.id.communityPostGameName);
                {
                    communityPostGameName.setText(comment.getResource_name());
                    // Tapping the game name opens the new-style detail screen for that comment's
                    // resource. The extra key must match the key that activity reads.
                    communityPostGameName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, GameInfoDetailActivityNew.class);
                            intent.putExtra("gameinfo_detail_resource_id_extra",comment.getResource_id());
                            context.startActivity(intent);
                        }
                    });
                }
                final TextView communityPostBtnAttention = (TextView) commentItem.findViewById(R.id.communityPostBtnAttention);
                {
                    // Only the value 1 counts as followed. Any other value, including 0, shows the
                    // follow label and style.
                    if (1 == comment.getIs_favorite()) {
                        communityPostBtnAttention.setText("已关注");
                        communityPostBtnAttention.setTextColor(context.getResources().getColor(R.color.color_989898));
                        communityPostBtnAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
                    } else {
                        communityPostBtnAttention.setText("+关注");
                        communityPostBtnAttention.setTextColor(context.getResources().getColor(R.color.color_249dec));
                        communityPostBtnAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attention));
                    }

                    communityPostBtnAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on an already followed item does nothing. Otherwise a
                            // logged-out user is sent to login first, and a logged-in user follows
                            // the resource with type 1.
                            if (!(1 == comment.getIs_favorite())) {
                                if (!AccountManager.getInstance().isLogin()) {
                                    // The cast requires context to be a FragmentActivity; any
                                    // other kind of context throws ClassCastException here.
                                    AccountManager.getInstance().userLogin((FragmentActivity) context);
                                } else {
                                    // The comment bean and the button are not updated in this
                                    // method; any change after success depends on the activity's
                                    // addAttentionOrPraiseSuccess.
                                    addAttention(comment.getResource_id(),1);
                                }
                            }
                        }
                    });
                }
                TextView communityPostPhoneMode = (TextView) commentItem.findViewById(R.id.communityPostPhoneMode);
                {
                    communityPostPhoneMode.setText(comment.getPhone_model());
                }
                final ImageView communityPostBtnPraise = (ImageView) commentItem.findViewById(R.id.communityPostBtnPraise);
                {
                    // The praised state only picks the icon. The click handler below sends a
                    // praise request whatever that state is.
                    if (1 == comment.getIs_praised()) {
                        communityPostBtnPraise.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
                    } else {
                        communityPostBtnPraise.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
                    }

                    communityPostBtnPraise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AccountManager.getInstance().isLogin()) {
                                AccountManager.getInstance().userLogin((FragmentActivity) context);
                            } else {
                                // Praise uses the comment id, while follow uses the comment's
                                // resource id.
                                praiseComment(comment.getId());
                            }
                        }
                    });
                }

                // Tapping elsewhere on the row opens the post detail screen for this comment.
                commentItem.findViewById(R.id.comment_list_ItemRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PostDetail.class);
                        intent.putExtra("comment_comment_id_extra",comment.getId());
                        context.startActivity(intent);
                    }
                });

                communityPostUserImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Rows are appended in list order, so the layout shows the comments in the order
                // the server returned them.
                commentsLayout.addView(commentItem);
            }
        }
    }
}
