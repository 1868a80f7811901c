/*
 * Each reply row shows an avatar, nickname, praise count, linkified text, device model with a
 * fallback label, and reply time, plus a praise icon chosen by the is-praised flag. Praise taps
 * pass through a login check first. The adapter never changes the praise state or count itself, so
 * the listener's owner must update the bean and refresh the list.
 */
package com.jalvaza.lewan.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.meldario.libcommunity.R;
import com.lib.base.adapter.BaseListViewAdapter;
import com.lib.base.adapter.ViewHolder;

import java.util.List;
import java.util.regex.Pattern;

/**
 * List adapter for replies under a post. A praise tap is passed to the listener set through
 * setOnClickPraiseBtn.
 */
public class PostDetailReplyAdapter extends BaseListViewAdapter<CommunityCommentItemBean> {


    public PostDetailReplyAdapter(Context context, List data) {
        super(context, data);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_post_detail_reply;
    }

    @Override
    public void getView(int position, ViewHolder holder) {
        // comment is final so the praise listener below captures this row's bean.
        final CommunityCommentItemBean comment = data.get(position);
        // A null entry returns early, leaving a recycled row showing its previous reply.
        if (comment == null) {
            return;
        }

        CircleImageView mUserIcon = (CircleImageView) holder.findView(R.id.item_reply_useImg);
        ImageLoader.loadWithType(mUserIcon, comment.getAvatar_url(), 2);
        TextView mUserName = (TextView) holder.findView(R.id.item_reply_useName);
        mUserName.setText(comment.getNickname());

        TextView mPraiseNum = (TextView) holder.findView(R.id.item_reply_count);
        // Appending "" turns the count into text, because a bare int passed to setText would be
        // resolved as a string resource id.
        mPraiseNum.setText(comment.getPraise_num() + "");

        TextView mComment = (TextView) holder.findView(R.id.item_reply_comment);
        String replyContent = comment.getContent();
        mComment.setText(replyContent);
        // Links are added only to non-empty text. The pattern matches an http, https or ftp URL,
        // or one starting with www; each has a host with a two-to-four-letter top-level domain, an
        // optional port and an optional path. The empty scheme argument keeps the matched text as
        // the link target without adding a prefix.
        if (!TextUtils.isEmpty(replyContent)) {
            Linkify.addLinks(mComment, Pattern.compile("((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)", Pattern.CASE_INSENSITIVE), "");
        }

        TextView deviceText = (TextView) holder.findView(R.id.item_reply_device);
        String deviceModel = comment.getPhone_model();
        // A null or empty model shows the fallback label instead, since TextUtils.isEmpty treats
        // both cases alike.
        deviceText.setText("型号: " + (TextUtils.isEmpty(comment.getPhone_model()) ? "未知型号" : deviceModel));

        TextView mReplyTime = (TextView) holder.findView(R.id.item_reply_time);
        mReplyTime.setText(comment.getReply_time());
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ImageView praiseButton = (ImageView) holder.findView(R.id.item_reply_btnPraise);
        // Only 1 counts as praised, and any other value shows the normal icon. Unlike the follow
        // button in the other adapter, this icon stays clickable in both states, so repeated taps
        // keep reaching the listener.
        if (1 == comment.getIs_praised()) {
            praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
        } else {
            praiseButton.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
        }
        praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    // This cast requires the context to be a FragmentActivity; otherwise the tap
                    // throws ClassCastException.
                    AccountManager.getInstance().userLogin((FragmentActivity) context);
                } else {
                    if (praiseListener != null) {
                        praiseListener.onPraiseClick(comment);
                    }
                }
            }
        });

    }

    private PraiseClickListener praiseListener;

    public interface PraiseClickListener {
        void onPraiseClick(CommunityCommentItemBean replyBean);
    }

    /**
     * A null argument is ignored, so a registered listener cannot be cleared through this method.
     */
    public void setOnClickPraiseBtn(PraiseClickListener praiseListener) {
        if (praiseListener != null) {
            this.praiseListener = praiseListener;
        }
    }
}
