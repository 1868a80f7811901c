/*
 * Shows a paged list of cost or recharge records, choosing the endpoint from the request type
 * passed in its arguments. createView inflates the layout, and initViews wires the pull-to-refresh
 * list, builds the adapter over the records list and requests page 1. loadRecords posts the page
 * number. Its callback either replaces the list (page 1) or appends to it, or on failure steps the
 * page counter back through restorePage and reports through showError. refreshState records
 * whether a request has answered, and a pull refresh is only accepted after one has.
 */
package com.jalvaza.sdk.mvp.view.pay.record;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.adapter.paysadapter.CostAndRechargeLeCoinAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.pay.record.CostRecordInfo;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

public class CostAndLeCoinRecordRechargeFragment extends BaseDialogNewView<BasePresenter> {

    /**
     * Page last requested, starting at 1. Load-more raises it, refresh resets it to 1, and
     * restorePage lowers it again when that page's request fails.
     */
    private int pageNum = 1;

    /**
     * Passed to the adapter at creation; the success callback clears or appends to this list and
     * then calls notifyDataSetChanged.
     */
    private List<CostRecordInfo> records = new ArrayList<>();

    private CostAndRechargeLeCoinAdapter recordAdapter;

    /**
     * Read from the arguments in initViews; 0 loads the order log URL, and any other value loads
     * the Lb order log URL.
     */
    private int requestType;

    private View loadingView;

    private XListView listView;

    /**
     * -1 before the first response and after each refresh starts, 1 after a success, 2 after a
     * failure; onRefresh ignores pulls while it is -1.
     */
    private int refreshState = -1;

    /**
     * @param mRequestType 消费记录：0   充值记录：1
     */
    public static CostAndLeCoinRecordRechargeFragment newInstance(int mRequestType) {

        CostAndLeCoinRecordRechargeFragment fragment = new CostAndLeCoinRecordRechargeFragment();
        Bundle bundle = new Bundle();
        // Stored under the "requestType" key, which initViews reads back.
        bundle.putInt("requestType", mRequestType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>(mActivity, this);
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int layoutId = ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_record_conten_layout");

        @SuppressLint("ResourceType") View view = inflater.inflate(layoutId, null);
        initViews(view);
        return view;
    }

    /**
     * Returns the list to an idle state after a failed request: it enables pull refresh, hides the
     * loading view and ends any refresh or load-more animation. If nothing has been loaded at all,
     * it also clears the list background and turns off load-more, then shows the text as a toast.
     */
    private void showError(String text) {
        refreshState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        if (pageNum <= 1 && records.size() == 0) {
            int resId = ResourceUtil.getColorId(mActivity, "lewan_transparent");
            listView.setBackgroundResource(resId);
            listView.setPullLoadEnable(false, false);
        }
        ToastUtil.showToast(getActivity(), text);
    }

    /**
     * Undoes the load-more increment for a failed page so the next load-more asks for it again.
     * For example, a failure on page 3 sets pageNum back to 2, and onLoadMore then requests 3
     * again. It acts only when the page is above 1 and pageNum still equals it, so page 1 and a
     * counter already reset by a refresh are left alone.
     */
    private void restorePage(int failedPage) {
        if (failedPage > 1 && pageNum == failedPage) {
            pageNum = failedPage - 1;
        }
    }

    /**
     * The pageNum parameter shadows the field, so the callback works with the page this request
     * was made for, not with whatever the field holds when the response arrives.
     */
    private void loadRecords(int requestType, final int pageNum) {
        String url;
        if (requestType == 0) {
            url = SdkConfig.getOrderLogUrl();
        } else {
            url = SdkConfig.getLbOrderLogUrl();
        }

        HttpParams params = new HttpParams();
        params.put("page", pageNum);
        HttpClient.getInstance().post(getTag(), url, params, new StringCallback() {

            @Override
            public void onSuccess(String result, Call request, Response response) {
                if (!TextUtils.isEmpty(result)) {
                    final CodeBean bean = JSON.parseObject(result, CodeBean.class);
                    // Code 0 means success; any other code steps the page back and shows the
                    // server's message.
                    if (bean.getCode() == 0) {
                        refreshState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        if (bean != null) {
                            // The response's data field holds a JSON array of records for this
                            // page.
                            List<CostRecordInfo> tempRecords = JSON.parseArray(bean.getData(), CostRecordInfo.class);
                            if (recordAdapter != null) {
                                // Uses the page this request asked for, so a response for page 1
                                // replaces the list and later pages append to it.
                                if (pageNum == 1) {
                                    records.clear();
                                }
                                // An empty response for page 1 with nothing listed leaves an empty
                                // list without load-more; an empty later page marks the footer as
                                // having no more data.
                                if (tempRecords != null && tempRecords.size() > 0) {
                                    records.addAll(tempRecords);
                                    recordAdapter.notifyDataSetChanged();
                                    listView.stopLoadMore();
                                } else {
                                    if (pageNum <= 1 && records.size() == 0) {
                                        int resId = ResourceUtil.getColorId(mActivity, "lewan_transparent");
                                        listView.setBackgroundResource(resId);
                                        listView.setPullLoadEnable(false, false);
                                    } else {
                                        listView.noMoreData();
                                    }
                                }
                            }
                        } else {
                            int resId = ResourceUtil.getColorId(mActivity, "lewan_transparent");
                            listView.setBackgroundResource(resId);
                            listView.setPullLoadEnable(false, false);
                        }
                    } else {
                        restorePage(pageNum);
                        showError(bean.getMessage());
                    }

                } else {
                    restorePage(pageNum);
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call request, Response response, Exception e) {
                super.onError(request, response, e);
                restorePage(pageNum);
                showError(e.getMessage());
            }

        });
    }

    private void initViews(View view) {

        Bundle arguments = getArguments();
        // Without arguments, no views are wired and no request is sent.
        if (arguments == null) {
            return;
        }

        loadingView = findView(view, "include_loading_dataRoot");

        requestType = arguments.getInt("requestType");

        listView = (XListView) findView(view, "ls_cost_record_content_first");
        listView.setPullLoadEnable(true, true);
        // Pull refresh stays off until the first response turns it on.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Ignores pulls until the previous request has answered. Otherwise it resets the
                // footer, reloads from page 1 and marks a request as pending again.
                if (-1 != refreshState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getFooterView();
                    if (footer != null) {
                        footer.setState(0);
                    }
                    pageNum = 1;
                    loadRecords(requestType, pageNum);
                    refreshState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                // The counter is raised before the request; restorePage lowers it if the request
                // fails.
                pageNum += 1;
                loadRecords(requestType, pageNum);
            }
        });
        recordAdapter = new CostAndRechargeLeCoinAdapter(mActivity, records, requestType);
        listView.setAdapter(recordAdapter);
        // Shown until the first response, success or failure, hides it.
        loadingView.setVisibility(View.VISIBLE);

        /**
         * 请求记录数据
         */
        loadRecords(requestType, pageNum);

    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return null;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }
}
