/*
 * Binds each comment row of a RecyclerView: its text, device line, time, user, avatar, like state,
 * and a nested list of replies. Liking is optimistic: the model is bumped and redrawn first, then
 * a Volley GET is queued, and a rejection or error rolls the change back. Tapping a comment or one
 * of its replies opens GameCommentActivity for a result. The "more replies" footer instead sends a
 * local broadcast. Both paths carry the row's data index, the parent comment id and this adapter's
 * hash, so the receiver can locate the row again.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.api2.ApiUrls;
import com.jalvaza.lewan.lib.common.http.api2.RequestManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.SpanUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.common.view.ExpandableTextView;
import com.jalvaza.lewan.lib.common.view.InScrollListView;
import com.jalvaza.lewan.lib.resource.dao.Reply;

import org.json.JSONObject;

import java.util.List;

/**
 * 评论列表（RecyclerView 版）：评论内容、点赞、回复列表与“查看更多回复”。
 * type 0 用于全部评论页（CommentsActivity），1 用于详情页的评论摘要。
 * 查看更多回复发出 "action_refresh_reply_list" 广播，点击回复打开 GameCommentActivity。
 */
public class CommentRecyclerListAdapter extends BaseQuickAdapter<GameCommentListInfo, BaseViewHolder> {

    /**
     * Called after the "more replies" broadcast is sent. It receives the comment's data index and
     * the row view's current top offset in pixels.
     */
    public interface OnPositionChangeListener {
        void onPositionChange(int position, int top);
    }

    private final int type;
    /**
     * Passed as "game_id" in every launch made by openReply.
     */
    private final String gameId;
    private OnPositionChangeListener positionListener;

    public CommentRecyclerListAdapter(int layoutResId, @Nullable List<GameCommentListInfo> data, int type, String gameId) {
        super(layoutResId, data);
        this.type = type;
        this.gameId = gameId;
    }

    public void setPositionListener(OnPositionChangeListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * 在广播与返回结果中标识本适配器
     */
    public int getIdentityHash() {
        // This same value goes into both the broadcast and openReply's Intent, so whoever handles
        // the reply result or the broadcast can match it back to this adapter instance.
        return hashCode();
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GameCommentListInfo comment) {
        final Context context = helper.itemView.getContext();
        // Data index, not layout index: header views are subtracted. With one header, for example,
        // the first comment at layout position 1 gets index 0. The value is captured by the click
        // listeners at bind time.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();

        View topView = helper.getView(R.id.game_comment_isTop);
        // The pin marker can show only on the first data row. INVISIBLE keeps its space, so pinned
        // and unpinned rows share the same layout.
        topView.setVisibility(position == 0 && comment.getIs_top() == 1 ? View.VISIBLE : View.INVISIBLE);

        ((ExpandableTextView) helper.getView(R.id.comment_expandable_text)).setText(comment.getContent());
        TextView device = (TextView) helper.getView(R.id.txt_comment_device);
        // A null or empty phone model falls back to the "unknown device" string.
        if (!TextUtils.isEmpty(comment.getPhone_model())) {
            device.setText(context.getString(R.string.str_user_device, comment.getPhone_model()));
        } else {
            device.setText(R.string.str_game_detail_device_unknow);
        }
        ((TextView) helper.getView(R.id.txt_comment_submit_time)).setText(comment.getReply_time());
        ((TextView) helper.getView(R.id.txt_comment_user_type)).setText(comment.getUsername());
        ImageLoader.load2((CircleImageView) helper.getView(R.id.iv_user), comment.getAvatar_url());

        final LinearLayout likeLayout = (LinearLayout) helper.getView(R.id.ll_like);
        final ImageView goodIcon = (ImageView) helper.getView(R.id.cb_good);
        final TextView praiseCount = (TextView) helper.getView(R.id.tv_good_count);
        praiseCount.setText(comment.getPraise_num());
        // A praised state disables the like area, so a second tap cannot start another request
        // until undoLike sets the state back to 0.
        setLikeState(context, likeLayout, goodIcon, praiseCount, comment.getIs_praised());
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likeComment(context, comment);
            }
        });

        // 点击评论本身即回复该评论
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the comment itself passes its own id as both the target and the parent.
                // Tapping a nested reply, further down, passes that reply's id with this comment
                // as the parent.
                openReply(context, comment.getId(), comment.getId(), position);
            }
        });

        final InScrollListView repliesList = (InScrollListView) helper.getView(R.id.lst_comments_comment_list_item_layout);
        final Reply reply = comment.getReply();
        if (reply != null && reply.getList() != null && reply.getList().size() > 0) {
            // The footer TextView is cached as a tag on the recycled list view, so rebinding
            // reuses one footer instead of creating a new view each time.
            TextView moreText = (TextView) repliesList.getTag(R.id.lst_comments_comment_list_item_layout);
            if (moreText == null) {
                moreText = new TextView(context);
                moreText.setGravity(Gravity.CENTER);
                repliesList.setTag(R.id.lst_comments_comment_list_item_layout, moreText);
            }
            // Removes the footer first so that repeated binds do not stack it.
            // ListView.removeFooterView simply returns false when the footer was not attached.
            repliesList.removeFooterView(moreText);
            if (reply.getMore_count() > 0) {
                // Added as non-selectable, so taps on it do not reach the item-click listener
                // below and never produce an out-of-range reply index.
                repliesList.addFooterView(moreText, null, false);
                moreText.setTextColor(context.getResources().getColor(R.color.color_8a8a8a));
                moreText.setText(SpanUtil.colorBetween(context,
                        context.getString(R.string.less_comment_num, reply.getMore_count()),
                        R.color.color_ffb650, "余", "条"));
                final TextView footer = moreText;
                footer.setClickable(true);
                footer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The broadcast carries the row's data index, the parent comment id, the
                        // id of the last reply currently shown, and this adapter's hash.
                        // LocalBroadcastManager keeps it inside this app's process.
                        Intent intent = new Intent("action_refresh_reply_list");
                        intent.putExtra("extra_comment_index", position);
                        intent.putExtra("extra_parent_id", comment.getId());
                        intent.putExtra("extra_last_id",
                                reply.getList().get(reply.getList().size() - 1).getId());
                        intent.putExtra("extra_hashcode", getIdentityHash());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        // Disabled after one tap so repeated taps cannot send duplicate
                        // broadcasts. The next bind calls setClickable(true) again.
                        footer.setClickable(false);
                        if (positionListener != null) {
                            positionListener.onPositionChange(position, helper.itemView.getTop());
                        }
                    }
                });
            }
            repliesList.setVisibility(View.VISIBLE);
            // A new SimpleCommentAdapter is created on every bind, over the same list object held
            // by the Reply.
            repliesList.setAdapter(new SimpleCommentAdapter(context, reply.getList(), comment.getId()));
            repliesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // onItemClick positions count header views, so they are subtracted first. With
                    // no headers, position 2 maps to reply index 2.
                    pos = pos - repliesList.getHeaderViewsCount();
                    openReply(context, reply.getList().get(pos).getId(), comment.getId(), position);
                }
            });
        } else {
            repliesList.setVisibility(View.GONE);
        }
    }

    /**
     * The context is cast to Activity, so this works only for rows shown inside an Activity. The
     * result comes back to that Activity's onActivityResult with request code 0, and
     * CommentsActivity dispatches on the result code alone.
     */
    private void openReply(Context context, String commentId, String parentId, int position) {
        Intent intent = new Intent(context, GameCommentActivity.class);
        intent.putExtra("game_id", gameId);
        intent.putExtra("extra_comment_id", commentId);
        intent.putExtra("extra_parent_id", parentId);
        intent.putExtra("extra_comment_index", position);
        intent.putExtra("extra_hashcode", getIdentityHash());
        ((Activity) context).startActivityForResult(intent, 0);
    }

    private void setLikeState(Context context, LinearLayout likeLayout, ImageView goodIcon, TextView praiseCount, int state) {
        // 0 means not yet praised. Any other value is treated as praised.
        if (state == 0) {
            likeLayout.setEnabled(true);
            goodIcon.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
            praiseCount.setTextColor(context.getResources().getColor(R.color.color_989898));
        } else {
            likeLayout.setEnabled(false);
            goodIcon.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
            praiseCount.setTextColor(context.getResources().getColor(R.color.color_ffa800));
        }
    }

    /**
     * 先在界面上加一，服务器返回非 0 或请求失败时恢复
     */
    private void likeComment(final Context context, final GameCommentListInfo comment) {
        // A logged-out user is sent to login, and no count or request changes. They must tap like
        // again after logging in.
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().userLogin((FragmentActivity) context);
            return;
        }
        String url = ApiUrls.commentPraiseUrl + "&comment_id=" + comment.getId()
                + ApiClient.getInstance().getUserParams(true);
        // Optimistic bump before the request is sent. For example, "12" becomes "13", while an
        // unparsable count reads as 0 and becomes "1".
        comment.setPraise_num("" + (parseCount(comment.getPraise_num()) + 1));
        comment.setIs_praised(1);
        // Redraws every row, not just this one, so the new count and disabled state appear at
        // once.
        notifyDataSetChanged();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Any nonzero code counts as a rejection and rolls the like back. The server's
                // message is shown as a toast in both cases.
                if (jsonObject.optInt("code") != 0) {
                    undoLike(comment);
                }
                ToastUtil2.show(context, jsonObject.optString("message"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or parse error the like is rolled back silently, with no toast.
                undoLike(comment);
            }
        });
        RequestManager.getInstance().getRequestQueue().add(request);
    }

    /** Takes back the optimistic like. */
    private void undoLike(GameCommentListInfo comment) {
        // Reverses the bump, so "13" goes back to "12". A count that was unparsable before the
        // bump became "1" and now becomes "0".
        comment.setPraise_num("" + (parseCount(comment.getPraise_num()) - 1));
        comment.setIs_praised(0);
        notifyDataSetChanged();
    }

    private static int parseCount(String count) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both cases yield 0.
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
