/*
 * Binds a list of ServerItemBean rows to the lewan_sdk_item_server_list layout, writing each
 * item's server name and start time into two text views.
 */
package com.jalvaza.sdk.adapter.server;

import android.content.Context;
import android.widget.TextView;

import com.jalvaza.sdk.adapter.LeWanSdkBaseAdapter;
import com.jalvaza.sdk.adapter.ViewHolder;
import com.jalvaza.sdk.bean.home.ServerItemBean;
import com.jalvaza.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * 开服列表的适配器：每行显示服务器名称和开服时间
 */
public class ServerListAdapter extends LeWanSdkBaseAdapter<ServerItemBean> {

    public ServerListAdapter(Context context, List<ServerItemBean> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        // Layout and view ids are looked up by name through ResourceUtil at runtime rather than
        // through R. The layout and its txt_server_name and txt_server_time ids must therefore
        // exist under exactly these names.
        return ResourceUtil.getLayoutId(context, "lewan_sdk_item_server_list");
    }

    @Override
    public void getView(int position, ViewHolder viewHolder) {
        TextView serverName = viewHolder.findView(ResourceUtil.getViewId(context, "txt_server_name"));
        TextView startTime = viewHolder.findView(ResourceUtil.getViewId(context, "txt_server_time"));
        ServerItemBean item = items.get(position);
        serverName.setText(item.getServer_name());
        startTime.setText(item.getStart_time());
    }
}
