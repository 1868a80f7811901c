/*
 * Binds cloud game items to rows in one of two layouts, chosen by the style passed at
 * construction, and turns taps into calls on one OnGameClickListener. For each row, convert calls
 * bindItem, which dispatches on style to fill name, icon and play button. The item is stored as
 * the tag of each clickable view, and the click handlers read it back from the tapped view. Play
 * taps reach onPlayClicked only when the item's H5 URL is non-empty, and nothing fires while the
 * listener is null.
 */
package com.meldario.cloud.adapters;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.util.SpeedFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.cloud.R;
import com.meldario.cloud.beans.CloudGameItemBean;

import java.util.List;

public class CloudGameAdapter extends BaseQuickAdapter<CloudGameItemBean, BaseViewHolder> {

    /**
     * Row layout styles; bindItem has cases only for STYLE_NEAREST and STYLE_LIST, and the layout
     * id given to the constructor must hold the view ids of the chosen style.
     */
    public static final int STYLE_NEAREST = 1;
    public static final int STYLE_LIST = 2;
    public static final int STYLE_THIRD = 3;
    public static final int STYLE_FOURTH = 4;

    /**
     * Fixed for the adapter's life, so every row uses the same style.
     */
    private int style;

    /**
     * Read when a tap happens, not at bind time, so a listener set after rows are shown still
     * receives taps.
     */
    private OnGameClickListener listener;

    public CloudGameAdapter(int layoutResId, @Nullable List<CloudGameItemBean> data, int style) {
        super(layoutResId, data);
        this.style = style;
    }

    @Override
    protected void convert(BaseViewHolder helper, CloudGameItemBean item) {
        bindItem(helper, item);
    }

    /**
     * A style with no case here leaves the row's views as the layout inflated them.
     */
    protected void bindItem(BaseViewHolder helper, CloudGameItemBean item) {
        switch (style) {
            case STYLE_NEAREST:
                bindNearestItem(helper, item);
                break;
            case STYLE_LIST:
                bindListItem(helper, item);
                break;
        }
    }

    private void bindNearestItem(BaseViewHolder helper, final CloudGameItemBean item) {
        helper.setText(R.id.cloudGameNearestGameName, item.getName());

        ImageView iconV = helper.getView(R.id.cloudGameNearestGameIcon);

        ImageLoader.loadWithOptions(iconV,
                ImageOptions.forType(7), item.getIconurl());

        View detail = helper.getView(R.id.cloudGameNearestDetailRoot);
        // The tag is rewritten on every bind, so a recycled row reports the item it shows now, not
        // one it showed before.
        detail.setTag(item);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof CloudGameItemBean) {
                        CloudGameItemBean gameItem = (CloudGameItemBean) tag;
                        listener.onDetailClicked(gameItem);
                    }
                }
            }
        });

        // The button's look depends only on whether the H5 URL is empty; in this style the button
        // stays enabled, so a tap on an unplayable game reaches the handler and shows a toast.
        TextView bntPlay = helper.getView(R.id.cloudGameNearestBntPlay);

        if (TextUtils.isEmpty(item.getH5_url())) {
            bntPlay.setText("敬请期待");
            bntPlay.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            bntPlay.setBackgroundResource(R.drawable.bg_bnt_unable_click);
        } else {
            bntPlay.setText("开始玩");
            bntPlay.setTextColor(mContext.getResources().getColor(R.color.color_249dec));
            bntPlay.setBackgroundResource(R.drawable.bg_dialog_warn_bnt_normal);
        }

        bntPlay.setTag(item);
        bntPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof CloudGameItemBean) {
                        CloudGameItemBean gameItem = (CloudGameItemBean) tag;
                        // The URL is checked again at tap time from the tagged item;
                        // TextUtils.isEmpty treats null and "" alike, and both yield the toast
                        // instead of onPlayClicked.
                        if (TextUtils.isEmpty(gameItem.getH5_url())) {
                            ToastUtil2.show(mContext, "这款游戏暂时不能玩哦,重新挑一款吧！");
                        } else {
                            listener.onPlayClicked(gameItem);
                        }
                    } else {
                        ToastUtil2.show(mContext, "这款游戏暂时不能玩哦,重新挑一款吧！");
                    }
                }
            }
        });
    }

    private void bindListItem(BaseViewHolder helper, final CloudGameItemBean item) {
        helper.setText(R.id.item_cloud_game_title, item.getName());

        ImageView iconV = helper.getView(R.id.item_cloud_game_icon);

        ImageLoader.loadWithOptions(iconV,
                ImageOptions.forType(7), item.getIconurl());

        TextView infoText = helper.getView(R.id.item_cloud_game_info);

        // Dividing by 1.048576E06 (1024 × 1024) scales the size down by 2^20, e.g. 2097152 becomes
        // 2.0; sizes of zero or less skip this step.
        if (0 < item.getFile_size()){
            SpeedFormatter.formatWith(SpeedFormatter.twoDecimalFormat, ((double) item.getFile_size()) / 1.048576E06);
        }

        // Category and play count are joined, e.g. category "RPG" with 350 plays gives "RPG | 350"
        // plus a fixed suffix; a null category prints as "null".
        String infoDetail = item.getCategory()+" | "+item.getPlay_num()+"人玩";
        infoText.setText(infoDetail);

        String decriptionStr = item.getDescription();

        // A null or empty description falls back to fixed placeholder text, so the row never shows
        // a blank description.
        if (TextUtils.isEmpty(decriptionStr)){
            decriptionStr = "暂无简介";
        }


        helper.setText(R.id.item_cloud_game_description, decriptionStr);

        View detail = helper.getView(R.id.item_cloud_mainRoot);
        detail.setTag(item);

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof CloudGameItemBean) {
                        CloudGameItemBean gameItem = (CloudGameItemBean) tag;
                        listener.onDetailClicked(gameItem);
                    }
                }
            }
        });

        TextView bntPlay = helper.getView(R.id.item_cloud_game_play);

        // Unlike the nearest style, the button is also disabled here when the URL is empty; a
        // disabled view gets no taps, so such games give neither a toast nor a callback.
        if (TextUtils.isEmpty(item.getH5_url())) {
            bntPlay.setText("敬请期待");
            bntPlay.setEnabled(false);
            bntPlay.setTextColor(mContext.getResources().getColor(R.color.color_989898));
            bntPlay.setBackgroundResource(R.drawable.bg_bnt_unable_click);
        } else {
            bntPlay.setEnabled(true);
            bntPlay.setText("开始玩");
            bntPlay.setTextColor(mContext.getResources().getColor(R.color.color_249dec));
            bntPlay.setBackgroundResource(R.drawable.bg_dialog_warn_bnt_normal);
        }

        bntPlay.setTag(item);
        bntPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Object tag = v.getTag();
                    if (tag instanceof CloudGameItemBean) {
                        CloudGameItemBean gameItem = (CloudGameItemBean) tag;
                        if (TextUtils.isEmpty(gameItem.getH5_url())) {
                            ToastUtil2.show(mContext, "这款游戏暂时不能玩哦,重新挑一款吧！");
                        } else {
                            listener.onPlayClicked(gameItem);
                        }
                    } else {
                        ToastUtil2.show(mContext, "这款游戏暂时不能玩哦,重新挑一款吧！");
                    }
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences all play and detail handling, including
     * the toasts.
     */
    public void setOnGameClickListener(OnGameClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each method receives the tapped row's item; onPlayClicked is called only for items with a
     * non-empty H5 URL.
     */
    public interface OnGameClickListener {
        void onPlayClicked(CloudGameItemBean item);

        void onDetailClicked(CloudGameItemBean item);
    }

}
