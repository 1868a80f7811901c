/*
 * A RelativeLayout card that inflates layout_pop_view into itself and shows an app's icon, name
 * and download text. Every constructor runs initLayout, so the three child fields are set before
 * any setter is called. The setters then write to those children either one at a time or all
 * together from a GameListItemInfo.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;

public class PopView extends RelativeLayout {

    private MarqueeTextView tvAppName;
    private MarqueeTextView tvDownload;
    private ImageView ivAppIcon;


    public PopView(Context context) {
        super(context);
        initLayout(context);
    }

    public PopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * 初始化布局
     *
     * @param context 上下文
     */
    private void initLayout(Context context) {
        // Passing this as root with attachToRoot true puts the inflated children directly under
        // this view, which is why findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_pop_view, this, true);

        tvAppName = (MarqueeTextView) findViewById(R.id.tv_app_name_pop_view);
        tvDownload = (MarqueeTextView) findViewById(R.id.tv_app_down_time_pop_view);
        ivAppIcon = (ImageView) findViewById(R.id.iv_app_icon_pop_view);

    }

    public void setAppIcon(String url) {
        ImageLoader.loadWithOptions(ivAppIcon, ImageOptions.forType(2), url);
    }

    public void setDownloadTime(String downloadTime) {

        tvDownload.setText(downloadTime);
    }

    public void setAppName(String name) {
        tvAppName.setText(name);
    }

    /**
     * Fills all three children from one record, using the same icon options as setAppIcon; info
     * must be non-null, since its getters are called directly.
     */
    public void setInfo(GameListItemInfo info) {
        ImageLoader.loadWithOptions(ivAppIcon, ImageOptions.forType(2), info.getIconurl());
        tvDownload.setText(info.getDown_num_h());
        tvAppName.setText(info.getName());
    }

    public void setTextFocusable(boolean isFocused){
        // Changes focusability of the name view only; the download text view keeps its own
        // setting.
        tvAppName.setFocusable(isFocused);
    }
}
