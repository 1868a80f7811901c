/*
 * Binds each followed-game row: it loads the icon, shows the name and a follower-count label, and
 * styles a follow button from the item's favorite flag. A tap on the button either starts the
 * account login flow or, once logged in, hands that row's bean to the FavoriteClickListener
 * registered through setOnClickFavoriteBtn. The adapter never changes the flag itself, so the
 * listener's owner must update the data and refresh the list before the button changes.
 */
package com.jalvaza.lewan.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.meldario.libcommunity.R;
import com.lib.base.adapter.BaseListViewAdapter;
import com.lib.base.adapter.ViewHolder;

import java.util.List;

public class AttentionGameAdapter extends BaseListViewAdapter<CommunityGameItemBean> {


    public AttentionGameAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attention_game;
    }

    @Override
    public void getView(int position, ViewHolder holder) {

        // item is final so that the click listener created below captures this row's bean. The
        // listener is set again on every bind, so a recycled view never fires for its old
        // position.
        final CommunityGameItemBean item = data.get(position);
        ImageView imgIcon = (ImageView) holder.findView(R.id.item_attention_gameIcon);
        TextView txtName = (TextView) holder.findView(R.id.item_attention_gameName);
        TextView txtNum = (TextView) holder.findView(R.id.item_attention_personNum);
        TextView txtAttention = (TextView) holder.findView(R.id.item_attention_btnAttention);
        ImageLoader.loadWithType(imgIcon, item.getIconurl(), 7);
        txtName.setText(item.getName());
        // The count is concatenated between a prefix and a unit suffix; for example, a down_num of
        // 12 shows the prefix, then 12, then the suffix.
        txtNum.setText("关注人数: " + item.getDown_num() + "人");
        // Only a flag of exactly 1 counts as followed, and any other value shows the active style.
        // In the followed state the button is disabled, so taps there never reach the listener.
        if (1 == item.getIs_favorite()) {
            txtAttention.setText("已关注");
            txtAttention.setTextColor(context.getResources().getColor(R.color.color_858585));
            txtAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attentioned));
            txtAttention.setEnabled(false);
        } else {
            txtAttention.setText("+关注");
            txtAttention.setTextColor(context.getResources().getColor(R.color.color_249dec));
            txtAttention.setBackground(context.getResources().getDrawable(R.drawable.bg_bnt_attention));
            txtAttention.setEnabled(true);
        }
        txtAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AccountManager.getInstance().isLogin()) {
                    // This cast requires the adapter's context to be a FragmentActivity; any other
                    // Context throws ClassCastException when the button is tapped.
                    AccountManager.getInstance().userLogin((FragmentActivity) context);
                } else {
                    if (favoriteListener != null) {
                        favoriteListener.onFavoriteClick(item);
                    }
                }
            }
        });

    }

    private FavoriteClickListener favoriteListener;

    public interface FavoriteClickListener {
        void onFavoriteClick(CommunityGameItemBean favoriteBean);
    }

    /**
     * A null argument is ignored, so this method cannot clear a listener that was already set.
     */
    public void setOnClickFavoriteBtn(FavoriteClickListener favoriteListener) {
        if (favoriteListener != null) {
            this.favoriteListener = favoriteListener;
        }
    }


}
