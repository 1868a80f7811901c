/*
 * Shows a paginated list of server entries for one class id taken from the dialog's arguments. On
 * creation it first fills the list from that class's cached JSON in SpUtil, then requests page 1.
 * Pull-to-refresh and load-more on the XListView only call loadData when loadState shows no
 * request running. A successful page is merged into serverItems through appendItems, written back
 * to the cache and checked for being the last page. Failures go through showError, which also
 * rolls back the page number.
 */
package com.jalvaza.sdk.mvp.view.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.adapter.server.ServerListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.home.ServerItemBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class ServerListDialog extends BaseDialogNewView {
    private View rootView;
    private XListView listView;
    private View loadingView;
    private ServerListAdapter adapter;
    /**
     * Backing list given to the adapter in initViews; each change to it is followed by
     * notifyDataSetChanged so the list view redraws.
     */
    private List<ServerItemBean> serverItems = new ArrayList();
    /**
     * One-based page number sent with each request; load-more increments it and a failed later
     * page steps it back.
     */
    private int page = 1;
    /**
     * Stays 1 when no arguments are set; it picks both the request's class parameter and which of
     * three cache keys is read and written.
     */
    private int classId = 1;
    // -1 while a request is running, 1 after a successful load, 2 after a failed one
    private int loadState = -1;

    /**
     * Stores the class id under "class_id" in the arguments, where initViews reads it back.
     */
    public static ServerListDialog newInstance(int classId) {
        ServerListDialog dialog = new ServerListDialog();
        Bundle args = new Bundle();
        args.putInt("class_id", classId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(ResourceUtil.getResourceId(this.mActivity, "layout", "lewan_sdk_dialog_strategy_list"), null);
        this.initViews();
        return this.rootView;
    }

    private void initViews() {
        Bundle arguments = this.getArguments();
        if(arguments != null) {
            this.classId = arguments.getInt("class_id");
        }

        this.listView = (XListView)this.findView(this.rootView, "rv_strategy_list");
        this.loadingView = this.findView(this.rootView, "include_loading_dataRoot");
        this.setListeners();
        this.adapter = new ServerListAdapter(this.mActivity, this.serverItems);
        this.listView.setAdapter(this.adapter);
        // Show the cached list of this class first, then load from the server
        String classData = "";
        // Class ids other than 1, 2 or 3 leave classData empty, so no cached list is shown for
        // them.
        switch(this.classId) {
            case 1:
                classData = SpUtil.getString(this.mActivity, "key_openserver_list_class_one");
                break;
            case 2:
                classData = SpUtil.getString(this.mActivity, "key_openserver_list_class_two");
                break;
            case 3:
                classData = SpUtil.getString(this.mActivity, "key_openserver_list_class_three");
        }

        List<ServerItemBean> serverList = JSON.parseArray(classData, ServerItemBean.class);
        // Cached items are added here and again through appendItems, but page is still 1, so
        // appendItems clears the list first and each cached item appears once.
        if(serverList != null && serverList.size() > 0) {
            this.serverItems.addAll(serverList);
            this.appendItems(serverList);
        }

        // The request runs even when a cached list was shown; a successful first page then
        // replaces the cached rows.
        this.loadData(this.page);
    }

    private void setListeners() {
        this.listView.setPullLoadEnable(true, true);
        // Pull-to-refresh starts disabled and is switched on only after a request finishes, in the
        // success path or in showError.
        this.listView.setPullRefreshEnable(false);
        this.listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // While loadState is -1 the gesture does nothing, so these gestures never start a
                // second request; loadState starts at -1, so they are ignored until the first load
                // has finished.
                if(-1 != ServerListDialog.this.loadState) {
                    // Refresh undoes the no-more-data state that an earlier last page set, since
                    // the list restarts from page 1.
                    ServerListDialog.this.listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = ServerListDialog.this.listView.getFooterView();
                    if(footer != null) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }

                    ServerListDialog.this.page = 1;
                    ServerListDialog.this.loadData(ServerListDialog.this.page);
                    ServerListDialog.this.loadState = -1;
                }

            }

            @Override
            public void onLoadMore() {
                if(-1 != ServerListDialog.this.loadState) {
                    // For example, with page 2 loaded this asks for page 3; if that fails,
                    // showError sets page back to 2 so the next load-more asks for page 3 again.
                    ++ServerListDialog.this.page;
                    ServerListDialog.this.loadData(ServerListDialog.this.page);
                    ServerListDialog.this.loadState = -1;
                }

            }
        });
    }

    /**
     * Handles both a non-zero server code and a transport error. A failed first page empties the
     * list, while a failed later page keeps the shown rows. In both cases loadState becomes 2,
     * which lets the next refresh or load-more through.
     */
    private void showError(String mesage) {
        if(this.page == 1) {
            this.serverItems.clear();
            this.adapter.notifyDataSetChanged();
        } else {
            --this.page;
        }

        this.loadState = 2;
        this.listView.setPullRefreshEnable(true);
        this.loadingView.setVisibility(View.GONE);
        this.listView.stopRefresh();
        this.listView.stopLoadMore();
        // With nothing left to show, the background turns transparent and load-more is switched
        // off.
        if(this.serverItems.size() == 0) {
            this.listView.setBackgroundResource(ResourceUtil.getColorId(this.mActivity, "lewan_transparent"));
            this.listView.setPullLoadEnable(false, false);
        }

        ToastUtil.showToast(this.getActivity(), mesage);
    }

    /**
     * Sends a GET with the class id, a fixed type of 1, the resource id from the SDK's initial
     * info and the given page; the callback later sets loadState to 1 or 2.
     */
    private void loadData(int page) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("class", String.valueOf(this.classId), new boolean[0]);
        httpParams.put("type", "1", new boolean[0]);
        httpParams.put("resource_id", SdkInitializer.getInstance().getInitialInfo().getResource_id(), new boolean[0]);
        httpParams.put("page", String.valueOf(page), new boolean[0]);
        HttpClient.getInstance().get(this.getActivity(), SdkConfig.getNewServerUrl(), httpParams, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String response, okhttp3.Call call, Response httpResponse) {
                if(!TextUtils.isEmpty(response)) {
                    CodeBean bean = JSON.parseObject(response, CodeBean.class);
                    // Code 0 is success; any other code goes to showError with the server's
                    // message.
                    if(bean.getCode() == 0) {
                        ServerListDialog.this.loadState = 1;
                        ServerListDialog.this.listView.setPullRefreshEnable(true);
                        ServerListDialog.this.loadingView.setVisibility(View.GONE);
                        ServerListDialog.this.listView.stopRefresh();
                        if(bean == null) {
                            ServerListDialog.this.listView.setBackgroundResource(ResourceUtil.getColorId(ServerListDialog.this.mActivity, "lewan_transparent"));
                            ServerListDialog.this.listView.setPullLoadEnable(false, false);
                        } else {
                            List<ServerItemBean> pageItems = JSON.parseArray(bean.getData(), ServerItemBean.class);
                            // An empty first page clears any cached rows that were on screen.
                            if((pageItems == null || pageItems.isEmpty()) && ServerListDialog.this.page == 1) {
                                ServerListDialog.this.serverItems.clear();
                                ServerListDialog.this.adapter.notifyDataSetChanged();
                            }
                            if(pageItems != null && pageItems.size() > 0) {
                                ServerListDialog.this.appendItems(pageItems);
                                // Each non-empty page overwrites the class's cache with just that
                                // page's items, so the cache holds the most recently loaded page.
                                String jsonString = JSON.toJSONString(pageItems);
                                switch(ServerListDialog.this.classId) {
                                    case 1:
                                        SpUtil.putString(ServerListDialog.this.mActivity, "key_openserver_list_class_one", jsonString);
                                        break;
                                    case 2:
                                        SpUtil.putString(ServerListDialog.this.mActivity, "key_openserver_list_class_two", jsonString);
                                        break;
                                    case 3:
                                        SpUtil.putString(ServerListDialog.this.mActivity, "key_openserver_list_class_three", jsonString);
                                }

                                // Fewer than 20 items means this was the last page
                                int isContinue = bean.getIsContinue();
                                // A short page overrides the server's continue flag: 15 items end
                                // paging even if the flag is 1, while 20 items with a flag of 1
                                // keep load-more on.
                                if(pageItems.isEmpty() || pageItems.size() < 20) {
                                    isContinue = 0;
                                }

                                if(isContinue == 0) {
                                    ServerListDialog.this.listView.noMoreData();
                                    ServerListDialog.this.listView.setPullLoadEnable(false, true);
                                }
                            } else if(ServerListDialog.this.serverItems.size() == 0) {
                                ServerListDialog.this.listView.setBackgroundResource(ResourceUtil.getColorId(ServerListDialog.this.mActivity, "lewan_transparent"));
                                ServerListDialog.this.listView.setPullLoadEnable(false, false);
                            } else {
                                ServerListDialog.this.listView.noMoreData();
                                ServerListDialog.this.listView.setPullLoadEnable(false, true);
                            }
                        }
                    } else {
                        ServerListDialog.this.showError(bean.getMessage());
                    }
                } else {
                    // An empty response body counts as a failure and shows a fixed message.
                    ServerListDialog.this.showError("服务器返回信息异常");
                }

            }

            @Override
            public void onError(okhttp3.Call call, Response httpResponse, Exception exception) {
                super.onError(call, httpResponse, exception);
                ServerListDialog.this.showError(exception.getMessage());
            }
        });
    }

    /**
     * Ends the load-more indicator and turns the background white now that there are rows; on page
     * 1 the items replace the list, on later pages they are appended.
     */
    private void appendItems(List<ServerItemBean> items) {
        this.listView.stopLoadMore();
        this.listView.setBackgroundResource(ResourceUtil.getColorId(this.mActivity, "lewan_white"));
        if(this.page == 1) {
            this.serverItems.clear();
        }

        this.serverItems.addAll(items);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Loading starts from initViews, so nothing is done here.
     */
    @Override
    public void fetchData() {
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Full-screen window with a white background.
        return (new BaseDialogParams(this.mActivity)).setFullScreen(true).setDialogWindowBgResId(ResourceUtil.getColorId(this.mActivity, "lewan_white"));
    }
}
