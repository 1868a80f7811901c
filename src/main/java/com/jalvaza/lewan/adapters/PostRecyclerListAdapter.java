/*
 * Binds community comment items into list rows, showing the picture, author, expandable text, game
 * link, follow and praise buttons, and count labels. The constructor subscribes to an RxBus stream
 * of CommunityCommentItemBean events, so praise results posted elsewhere update matching items in
 * mData. Expanding or collapsing one item's text first collapses every other item and rebinds the
 * list. It then scrolls: after an expand, the author avatar moves to the list's top edge; after a
 * collapse, the list moves toward the next item. Follow and praise clicks go through a login check
 * and then to the CommentActionListener the host has set.
 */
package com.jalvaza.lewan.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.common.view.ExpandableTextView;
import com.jalvaza.lewan.view.activitys.block.GameInfoDetailActivityNew;
import com.jalvaza.lewan.view.activitys.mine.UserDetailActivity;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.libcommunity.R;
import com.lib.base.utils.ScreenUtils;
import com.alretec.RxBus;

import io.reactivex.functions.Consumer;

import java.util.List;

public class PostRecyclerListAdapter extends BaseQuickAdapter {
    /**
     * Set to true, together with scrollTargetPosition, when smoothScrollToItem has to scroll to a
     * position below the last visible row.
     */
    private boolean pendingScroll;
    private int scrollTargetPosition;

    /**
     * A value of 1 hides the game name row in every bound item.
     */
    private int displayMode;

    public PostRecyclerListAdapter(int layoutResId, List<CommunityCommentItemBean> data, int displayMode) {
        super(layoutResId, data);
        this.displayMode = displayMode;

        // Copies the praise state of a posted comment onto the matching items in the list
        RxBus.getInstance().subscribe(CommunityCommentItemBean.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updatePraiseState((CommunityCommentItemBean) o);
            }

            // Items are matched by id, so the event's id must be non-null because equals is called
            // on it. Each match is marked praised (1), takes the event's praise count, and
            // triggers a full rebind. A null event is ignored.
            public void updatePraiseState(CommunityCommentItemBean commentItem) throws Exception {
                if (commentItem == null)
                    return;
                String id = commentItem.getId();
                int dataSize = mData.size();
                for (int index = 0; index < dataSize; index++) {
                    CommunityCommentItemBean item = (CommunityCommentItemBean) mData.get(index);
                    if (id.equals(item.getId())) {
                        item.setIs_praised(1);
                        item.setPraise_num(commentItem.getPraise_num());
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }


    public void release() {
        RxBus.getInstance().dispose();
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCommentItem(helper, (CommunityCommentItemBean) item);
    }

    protected void bindCommentItem(BaseViewHolder helper, final CommunityCommentItemBean item) {
        if (1 == displayMode) {
            helper.getView(R.id.communityPostGameNameRoot).setVisibility(View.GONE);
        }

        ImageView contentImg = helper.getView(R.id.communityPostContentImg);
        // The image height keeps a 1.75:1 ratio to the screen width less 34 pixels. For example, a
        // screen 1080 wide gives 1046 / 1.75 = 597.7, which is truncated to 597.
        int imgViewWidth = ScreenUtils.getScreenWidth(mContext) - 34;
        ViewGroup.LayoutParams imgLayout = contentImg.getLayoutParams();
        imgLayout.height = (int) (imgViewWidth / 1.75);
        contentImg.setLayoutParams(imgLayout);
        // An empty or null picture URL hides the image, while the height set above still applies.
        if (TextUtils.isEmpty(item.getComment_pic())) {
            contentImg.setVisibility(View.GONE);
        } else {
            contentImg.setVisibility(View.VISIBLE);
            ImageLoader.loadWithType(contentImg, item.getComment_pic(), 2);
        }

        CircleImageView userImg = helper.getView(R.id.communityPostUserImg);
        ImageLoader.loadWithType(userImg, item.getAvatar_url(), 2);
        TextView userName = helper.getView(R.id.communityPostUserName);
        userName.setText(item.getNickname());
        TextView userTime = helper.getView(R.id.communityPostUserTime);
        userTime.setText(item.getReply_time());
        ExpandableTextView commentContent = helper.getView(R.id.communityPostContent);
        // The bean is stored as the view's tag so the listener, which is recreated on each bind,
        // can find which item changed state.
        commentContent.setTag(item);
        commentContent.setText(item.getContent(), item.isCollapsed());
        commentContent.setListener(new ExpandableTextView.OnExpandStateChangeListener() {
            @Override
            public void onExpandStateChanged(boolean isCollapsed, View view) {
                RecyclerView rootView = getRecyclerView();
                Object tag = view.getTag();
                if (tag instanceof CommunityCommentItemBean) {

                    // Collapsing all items before applying the new state leaves at most one item
                    // expanded at a time.
                    int size = mData.size();
                    for (int index = 0; index < size; index++) {
                        CommunityCommentItemBean itemBean = (CommunityCommentItemBean) mData.get(index);
                        if (!itemBean.isCollapsed())
                            itemBean.setCollapsed(true);
                    }

                    CommunityCommentItemBean item = (CommunityCommentItemBean) tag;
                    item.setCollapsed(isCollapsed);
                    notifyDataSetChanged();

                    if (rootView != null) {
                        // indexOf uses equals, which the bean does not override, so this finds the
                        // exact instance that was tagged.
                        int itemViewIndex = mData.indexOf(item);
                        if (!isCollapsed) {
                            // Posted: until the relayout that notifyDataSetChanged asks for, the
                            // holder lookup returns null.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollToItemAvatar(rootView, itemViewIndex);
                                }
                            });
                        } else {
                            // After a collapse the list scrolls to the following item. When the
                            // tapped item is the last one, nothing scrolls.
                            int nextItemIndex = itemViewIndex + 1;
                            if (nextItemIndex < mData.size()) {
                                smoothScrollToItem(rootView, nextItemIndex);
                            }
                        }
                    }
                }
            }
        });

        TextView gameName = helper.getView(R.id.communityPostGameName);
        gameName.setText(item.getResource_name());
        gameName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GameInfoDetailActivityNew.class);
                intent.putExtra("gameinfo_detail_resource_id_extra", item.getResource_id());
                mContext.startActivity(intent);
            }
        });
        TextView attentionBut = helper.getView(R.id.communityPostBtnAttention);
        // A value of 1 means the author is already followed, so the button is greyed and disabled.
        // Any other value shows the enabled follow button.
        if (1 == item.getIs_favorite()) {
            attentionBut.setText("已关注");
            attentionBut.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            attentionBut.setBackground(mContext.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            attentionBut.setEnabled(false);
        } else {
            attentionBut.setText("+关注");
            attentionBut.setTextColor(mContext.getResources().getColor(R.color.color_249dec));
            attentionBut.setBackground(mContext.getResources().getDrawable(R.drawable.bg_bnt_attention));
            attentionBut.setEnabled(true);
        }
        attentionBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already-followed items are skipped. A user who is not logged in gets the login
                // flow instead of the listener callback.
                if (1 != item.getIs_favorite()) {
                    if (!AccountManager.getInstance().isLogin()) {
                        AccountManager.getInstance().userLogin((FragmentActivity) mContext);
                    } else {
                        if (commentActionListener != null) {
                            commentActionListener.onAttentionClick(item);
                        }
                    }
                }
            }
        });

        TextView phoneMode = helper.getView(R.id.communityPostPhoneMode);
        phoneMode.setText(item.getPhone_model());

        ImageView praisedBut = helper.getView(R.id.communityPostBtnPraise);
        // A value of 1 shows the pressed praise icon and disables the button. This disabled state
        // is the only thing that keeps praised items from reaching onPraiseClick, because the
        // click handler does not check is_praised.
        if (1 == item.getIs_praised()) {
            praisedBut.setImageResource(R.drawable.btn_lw_xq_dianzan_pressed);
            praisedBut.setEnabled(false);
        } else {
            praisedBut.setImageResource(R.drawable.btn_lw_xq_dianzan_normal);
            praisedBut.setEnabled(true);
        }
        praisedBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    AccountManager.getInstance().userLogin((FragmentActivity) mContext);
                } else {
                    if (commentActionListener != null) {
                        commentActionListener.onPraiseClick(item);
                    }
                }
            }
        });
        View commentItemRoot = helper.getView(R.id.comment_list_ItemRoot);
        commentItemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PostDetail.class);
                intent.putExtra("comment_comment_id_extra", item.getId());
                mContext.startActivity(intent);
            }
        });

        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                // The whole bean is passed as a Parcelable extra, so the detail screen receives a
                // parceled copy of every field.
                intent.putExtra(UserDetailActivity.USER_DETAIL_BEAN_EXTRA, item);
                mContext.startActivity(intent);
            }
        });

        int commentNum = item.getComment_num();
        // Counts of 100 or more show as "99+". For example, 99 shows "99" and 100 shows "99+".
        helper.setText(R.id.communityPostBtnCommentNum, commentNum < 100 ? String.valueOf(commentNum) : "99+");
        int praiseNum = item.getPraise_num();
        helper.setText(R.id.communityPostBtnPraiseNum, praiseNum < 100 ? String.valueOf(praiseNum) : "99+");
    }

    /**
     * The target is compared with the layout positions of the first and last attached children.
     * When it is inside that range, its child index is target minus first: with the first visible
     * row at 5 and a target of 7, child 2 is used. Scrolling by that child's top brings the row to
     * the top edge. Targets above or below the range use smoothScrollToPosition, and only the
     * below case records a pending scroll.
     */
    private void smoothScrollToItem(RecyclerView rootView, int nextItemIndex) {
        int firstVisiblePosition = rootView.getChildLayoutPosition(rootView.getChildAt(0));
        int lastVisiblePosition = rootView.getChildLayoutPosition(rootView.getChildAt(rootView.getChildCount() - 1));
        if (nextItemIndex < firstVisiblePosition) {
            rootView.smoothScrollToPosition(nextItemIndex);
        } else if (nextItemIndex <= lastVisiblePosition) {
            int movePosition = nextItemIndex - firstVisiblePosition;
            if (movePosition >= 0 && movePosition < rootView.getChildCount()) {
                View child = rootView.getChildAt(movePosition);
                rootView.smoothScrollBy(0, child.getTop());
            }
        } else {
            rootView.smoothScrollToPosition(nextItemIndex);
            scrollTargetPosition = nextItemIndex;
            pendingScroll = true;
        }
    }

    /**
     * The scroll distance is the avatar's on-screen y minus the RecyclerView's on-screen y. For
     * example, an avatar at 900 in a list at 200 scrolls by 700, so the avatar lands at the list's
     * top edge. When no holder is bound at that position, nothing scrolls.
     */
    private void scrollToItemAvatar(RecyclerView rootView, int itemViewIndex) {
        if (rootView == null)
            return;
        RecyclerView.ViewHolder viewHolder = rootView.findViewHolderForAdapterPosition(itemViewIndex);
        if (viewHolder instanceof BaseViewHolder) {
            BaseViewHolder baseViewHolder = (BaseViewHolder) viewHolder;
            int[] locations = new int[2];
            baseViewHolder.getView(R.id.communityPostUserImg).getLocationOnScreen(locations);
            int[] rootLocations = new int[2];
            rootView.getLocationOnScreen(rootLocations);
            rootView.scrollBy(0, locations[1] - rootLocations[1]);
        }
    }

    private CommentActionListener commentActionListener;

    /**
     * A null argument is ignored, so the current listener cannot be cleared through this method.
     */
    public void setCommentActionListener(CommentActionListener commentActionListener) {
        if (commentActionListener != null)
            this.commentActionListener = commentActionListener;
    }


    /**
     * Called only after the login check passes, with the bean of the row that was tapped.
     */
    public interface CommentActionListener {
        void onAttentionClick(CommunityCommentItemBean bean);

        void onPraiseClick(CommunityCommentItemBean bean);
    }
}
