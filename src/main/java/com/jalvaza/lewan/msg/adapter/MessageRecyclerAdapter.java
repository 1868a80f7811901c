/*
 * Binds message rows of one kind, fixed at construction by viewType, to an item layout: system
 * messages, reply messages or praise messages. Each item is cast to the model class for that kind.
 * System-message rows get a swipe menu with mark-read and delete buttons, plus a tap on the row
 * body. These report to an OnMessageActionListener with the message id and the item's current
 * index in the adapter data.
 */
package com.jalvaza.lewan.msg.adapter;

import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.view.CircleImageView;
import com.jalvaza.lewan.lib.mine.dao.CommonNews;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import com.jalvaza.lewan.msg.R;
import com.jalvaza.lewan.msg.custom.RecyclerItemView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lib.base.utils.ScreenUtils;

import java.util.List;

/**
 * Holds items as Object so one adapter class can serve all three message models; the viewType
 * passed in decides which cast and layout ids are used.
 */
public class MessageRecyclerAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * 1 binds system messages, 4 reply messages, 5 praise messages; any other value leaves rows as
     * the layout or a recycled view left them.
     */
    private int viewType = 0;
    /**
     * May stay null; click handlers then only close the swipe menu and report nothing.
     */
    private OnMessageActionListener listener ;
    public MessageRecyclerAdapter(int layoutResId, @Nullable List<Object> data, int viewType) {
        super(layoutResId, data);
        this.viewType = viewType;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        switch (viewType) {
            case 1:
                bindCommonItem(helper, item);
                break;
            case 4:
                bindReplyItem(helper, item);
                break;
            case 5:
                bindPraiseItem(helper, item);
                break;

        }
    }

    private void bindPraiseItem(BaseViewHolder helper, Object item) {
        // Every item must be a UserPraiseNews when viewType is 5, or this cast throws
        // ClassCastException.
        UserPraiseNews news = (UserPraiseNews) item;
        CircleImageView iv = (CircleImageView) helper.getView(R.id.ivIcon);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvComment = (TextView) helper.getView(R.id.tvComment);
        TextView tvTime = (TextView) helper.getView(R.id.item_praise_time);
        tvName.setText(news.getPraise_nickname() + "点赞了您");
        tvComment.setText(news.getContent());
        tvTime.setText(news.getTime_h());
    }

    private void bindReplyItem(BaseViewHolder helper, Object item) {
        // Every item must be a UserNews when viewType is 4, otherwise the cast fails.
        UserNews news = (UserNews) item;
        CircleImageView iv = (CircleImageView) helper.getView(R.id.ivIcon);
        TextView tvName = (TextView) helper.getView(R.id.tvName);
        TextView tvReply = (TextView) helper.getView(R.id.tvReply);
        TextView tvTime = (TextView) helper.getView(R.id.tvTime);
        TextView tvComment = (TextView) helper.getView(R.id.tvComment);
        tvName.setText(news.getReply_nickname() + "评论了您");
        tvTime.setText(news.getTime_h());
        tvComment.setText(news.getContent());
        tvReply.setText(news.getReply_content());
    }

    private void bindCommonItem(BaseViewHolder helper, Object item) {
        final CommonNews news = (CommonNews) item;
        TextView titleTv = (TextView) helper.getView(R.id.item_mes_lib_titleName);
        titleTv.setText(news.getTitle());
        final TextView contentTv = (TextView) helper.getView(R.id.item_mes_lib_content);
        contentTv.setText(news.getDescription());
        TextView timeTv = (TextView) helper.getView(R.id.item_mes_lib_time);
        timeTv.setText(news.getTime());
        final View leftLayout = helper.getView(R.id.item_mes_lib_layout_left);
        View point = helper.getView(R.id.item_mes_lib_point);
        ViewGroup.LayoutParams params = leftLayout.getLayoutParams();
        // The params object is changed in place so the left content is as wide as the screen; the
        // row's other children lie beyond it.
        params.width = ScreenUtils.getScreenWidth(mContext);
        ImageView iconImg = (ImageView) helper.getView(R.id.item_mes_lib_iconImg);
        // Types 1, 2 and 3 each get a bundled icon; other types set nothing, so a recycled row
        // keeps its previous image unless an icon URL follows.
        switch (news.getType()) {
            case 1:
                iconImg.setImageResource(R.drawable.pic_lw_xx_xitong);
                break;
            case 2:
                iconImg.setImageResource(R.drawable.pic_lw_xx_libao);
                break;
            case 3:
                iconImg.setImageResource(R.drawable.pic_lw_xx_huodong);
                break;
        }
        // A non-empty icon URL replaces the bundled icon, loaded with the combined flag value
        // passed straight to ImageLoader.
        if (!TextUtils.isEmpty(news.getIcon_url())) {
            ImageLoader.loadImage(iconImg, news.getIcon_url(), 1 | 2 | 8);
        }
        final RecyclerItemView itemView = (RecyclerItemView) helper.getView(R.id.item_message_mainRoot);
        View read = helper.getView(R.id.item_mes_lib_setRead);
        View delete = helper.getView(R.id.item_mes_lib_delete);
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is closed before the callback so the row is back in its resting
                // position whatever the listener does to the list.
                itemView.closeMenu();
                // The position is looked up at click time, not bind time, so it reflects items
                // removed since binding; indexOf gives -1 if the item is gone and the first match
                // if equal items repeat.
                if(listener != null)
                    listener.onMarkRead(news.getMessage_id(), mData.indexOf(news));
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemView.closeMenu();
                if(listener != null)
                    listener.onDelete(news.getMessage_id(), mData.indexOf(news));
            }
        });
        itemView.setSlidingButtonListener(new RecyclerItemView.SlidingButtonListener() {
            @Override
            public void onSlide(RecyclerItemView view) {

            }

            @Override
            public void onMenuOpened(View view) {

            }
        });

        // is_read 0 counts as unread and gets dark text and the dot; any other value counts as
        // read. Both branches set every style because rows are recycled.
        if(news.getIs_read() == 0){
            titleTv.setTextColor(mContext.getResources().getColor(R.color.color_2e2e2e));
            contentTv.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            point.setVisibility(View.VISIBLE);
        }else{
            titleTv.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            contentTv.setTextColor(mContext.getResources().getColor(R.color.color_c3c3c3));
            point.setVisibility(View.GONE);
        }

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package-name argument is always empty from this adapter.
                if(listener != null)
                    listener.onOpenItem(news.getMessage_id(), "", mData.indexOf(news));
            }
        });
    }

    /**
     * Handlers read the field when clicked, so the listener can be set after rows are bound.
     */
    public void setListener(OnMessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Thin wrapper that passes the given color and the fixed blue color resource to
     * TextUtil.buildSpannable, with the remaining arguments at zero, false or null.
     */
    private SpannableStringBuilder buildColoredText(String text, int color) {
        return TextUtil.buildSpannable(text, null, 0, color, 0, mContext.getResources().getColor(R.color
                .color_249dec), 0, 0, false, false, null);
    }


    /**
     * Callbacks for system-message rows; position is the item's index in the adapter's data list
     * at the moment of the click.
     */
    public interface OnMessageActionListener{
        void onMarkRead(String messageId, int position);

        void onOpenItem(String messageId, String pkgName, int position);

        void onDelete(String messageId, int position);
    }
}
