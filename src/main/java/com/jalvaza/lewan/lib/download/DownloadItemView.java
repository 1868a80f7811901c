/*
 * Base holder for download list rows that adds a display label and an icon resource defaulting to
 * app_icon; findView searches the view passed up to AbstractItemHolder.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;
import android.view.View;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public abstract class DownloadItemView extends AbstractItemHolder{

    public DownloadItemView(Context context, View view, AppResourceInfo dbEntity){
        super(context,view,dbEntity);
    }

    public String label="";

    public int iconResId= R.drawable.app_icon;
    /**
     * @param iconResId the iconResId to set
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    @Override
    public View findView(int viewId) {
        return view.findViewById(viewId);
    }
}
