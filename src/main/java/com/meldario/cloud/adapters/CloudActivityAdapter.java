/*
 * Binds each InformationInfo entry to one list row through BaseQuickAdapter, which calls convert
 * for every shown position; convert defers to bindItem so a subclass can override the binding
 * alone.
 */
package com.meldario.cloud.adapters;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.jalvaza.lewan.lib.common.image.ImageLoader;
import com.jalvaza.lewan.lib.common.image.ImageOptions;
import com.jalvaza.lewan.lib.information.dao.InformationInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.meldario.cloud.R;

import java.util.List;

public class CloudActivityAdapter extends BaseQuickAdapter<InformationInfo, BaseViewHolder> {

    public CloudActivityAdapter(int layoutResId, @Nullable List<InformationInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InformationInfo item) {
        bindItem(helper, item);
    }

    /**
     * Fills title, description and creation date as text, then hands the picture URL to
     * ImageLoader with the options for type 7; the layout given to the constructor must contain
     * all four view ids looked up here.
     */
    protected void bindItem(BaseViewHolder helper, InformationInfo item) {
        helper.setText(R.id.itemCloudActivityTitle, item.getTitle());
        helper.setText(R.id.itemCloudActivityDescription, item.getDescription());
        helper.setText(R.id.itemCloudActivityTime, item.getCreate_date());

        ImageView pic = helper.getView(R.id.itemCloudActivityPic);
        ImageLoader.loadWithOptions(pic, ImageOptions.forType(7), item.getPic_url());
    }

}
