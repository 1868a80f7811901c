/*
 * Shows a paged list of one item type, notices (TYPE_GONG) or activities (TYPE_ACTION), in an
 * XListView. initViews reads the type, shows any list cached in SharedPreferences at once, and
 * then requests page 1. loadPage sends the type, resource id and page to the article-list URL and
 * passes the result to showItems or showError. The fields page, items and refreshState are shared
 * by the request callbacks and the pull listeners: page 1 replaces the list, later pages append,
 * and a failed later page rolls page back. Tapping an item opens ActionDeatilDialog for activities
 * or a WebDialog on the share URL for notices.
 */
package com.jalvaza.sdk.mvp.view.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvaza.sdk.adapter.StrategyListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.strategy.StrategyItemBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.enums.WebDialogLayoutEnums;
import com.jalvaza.sdk.mvp.view.web.WebDialog;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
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

public class StrategyListDialog extends BaseDialogNewView {
    /**
     * These values are sent as the "type" request parameter and also choose the cache key and the
     * item-click target.
     */
    public final static int TYPE_GONG = 1;//公告
    public final static int TYPE_ACTION = 6;//活动

    private XListView listView;
    private StrategyListAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<StrategyItemBean> items = new ArrayList<>();
    private View loadingView;
    private View rootView;
    /**
     * The page number most recently requested; onLoadMore raises it before sending, and showError
     * lowers it again on failure.
     */
    private int page = 1;

    /**
     * This default applies only when the dialog has no arguments bundle at all.
     */
    private int classId = TYPE_GONG;

    public static StrategyListDialog newInstance(int type) {
        StrategyListDialog dialog = new StrategyListDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("class_id", type);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_strategy_list"), null);
        initViews();
        return rootView;
    }

    private void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            classId = bundle.getInt("class_id");
        }
        listView = (XListView) findView(rootView, "rv_strategy_list");
        loadingView = findView(rootView, "include_loading_dataRoot");
        initListeners();
        adapter = new StrategyListAdapter(mActivity, items);
        listView.setAdapter(adapter);
        String listData = "";
        // Only the two known types have a cache key; any other classId leaves listData empty, so
        // nothing cached is shown.
        switch (classId) {
            case TYPE_ACTION:
                listData = SpUtil.getString(mActivity, "key_strateg_list_action");
                break;
            case TYPE_GONG:
                listData = SpUtil.getString(mActivity, "key_strateg_list_gone");
                break;
        }
        // The cached list is shown before the network result, so the screen is not blank while
        // page 1 loads.
        List<StrategyItemBean> array = JSON.parseArray(listData, StrategyItemBean.class);
        if (array != null && array.size() > 0) {
            items.addAll(array);
            showItems(array);
        }
        // Page 1 is always requested; since page is 1, showItems clears the cached rows before
        // adding the fresh ones.
        loadPage(page);
    }

    private void initListeners() {
        // Load-more starts enabled, while pull-to-refresh stays off until the first response or
        // error turns it on.
        listView.setPullLoadEnable(true, true);
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(10);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // 上一次请求已结束才重新加载第一页
                if (-1 != refreshState) {
                    // A refresh re-enables load-more and resets the footer, since an earlier last
                    // page or empty result may have turned them off.
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getFooterView();
                    if (footer != null)
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    page = 1;
                    loadPage(page);
                    // Setting -1 marks a request in flight, so further pulls are ignored until a
                    // callback sets FILL or SHOW_ERROR.
                    refreshState = -1;
                }

            }

            @Override
            public void onLoadMore() {
                // The page number is raised before sending, e.g. from 2 to 3; if that request
                // fails, showError takes it back to 2.
                page++;
                loadPage(page);
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list header occupies position 0, so position 1 maps to items[0], and header
                // or footer taps fall outside the range and are ignored.
                int itemPosition = position - 1;//头部占了一个item
                if (itemPosition < 0 || itemPosition >= items.size())
                    return;
                StrategyItemBean item = items.get(itemPosition);
                String url = item.getShare_url();
                // Items without a share URL are not clickable, even activities, which open by id
                // rather than by URL.
                if (!TextUtils.isEmpty(url)) {
                    if (classId == TYPE_ACTION) {
                        ActionDeatilDialog dialog = ActionDeatilDialog.newInstance(item.getId());
                        clickOpen(dialog);
                    } else {
                        WebDialog dialog = WebDialog.newInstance(getStringResWithId("lewan_main_activity_sdk_gong_detail"), url, WebDialogLayoutEnums.LAYOUT_NAME_STRATEGY.getLayoutName());
                        clickOpen(dialog);
                    }

                }
            }
        });


    }

    private void showError(String message) {
        // An error on page 1 empties the list; on a later page it lowers page, e.g. a failed page
        // 3 leaves page at 2 so the next load-more asks for 3 again.
        if (page == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
        }
        refreshState = SHOW_ERROR;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        listView.stopLoadMore();
        listView.stopRefresh();

        ToastUtil.showToast(mActivity, message);
        // When nothing is left to show, the background goes transparent and load-more is turned
        // off with its footer hidden.
        if (items.size() == 0) {
            listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }

    }

    /**
     * The parameter only builds the request; showItems and showError read the field page, which
     * the callers have already set to the same value.
     */
    private void loadPage(final int page) {
        HttpParams params = new HttpParams();
        params.put("type", String.valueOf(classId));
        params.put("resource_id", SdkInitializer.getInstance().getInitialInfo().getResource_id());
        params.put("page", String.valueOf(page));
        HttpClient.getInstance().get(getTag(), SdkConfig.getArticleListUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String result, okhttp3.Call call, Response response) {
                if (!TextUtils.isEmpty(result)) {
                    CodeBean codeBean = JSON.parseObject(result, CodeBean.class);
                    // A code of 0 means success; any other code shows the server's message through
                    // showError.
                    if (codeBean.getCode() == 0) {
                        refreshState = FILL;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        if (codeBean == null) {
                            listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false, false);
                        } else {
                            // The data field holds the JSON array of items for this page.
                            List<StrategyItemBean> array = JSON.parseArray(codeBean.getData(), StrategyItemBean.class);
                            if (array != null && array.size() > 0) {
                                showItems(array);
                                // Each successful non-empty page overwrites the cache for its
                                // type, so after loading page 2 the cache holds only page 2's
                                // items.
                                String json = JSON.toJSONString(array);
                                switch (classId) {
                                    case TYPE_ACTION:
                                        SpUtil.putString(mActivity, "key_strateg_list_action", json);
                                        break;
                                    case TYPE_GONG:
                                        SpUtil.putString(mActivity, "key_strateg_list_gone", json);
                                        break;
                                }
                                // An isContinue value of 0 means the server has no further pages,
                                // so load-more is switched to its no-more-data state.
                                if (codeBean.getIsContinue() == 0) {//0 没有更多数据
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            } else {
                                // An empty page with no items at all shows the empty state; an
                                // empty later page only marks the end of the list.
                                if (items.size() == 0) {
                                    listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
                                    listView.setPullLoadEnable(false, false);
                                } else {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            }
                        }
                    } else {
                        showError(codeBean.getMessage());
                    }
                } else {
                    // An empty response body is handled as an error with a fixed message.
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showError(e.getMessage());
            }
        });

    }


    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // The dialog is full screen with a white window background.
        return new BaseDialogParams(mActivity).setFullScreen(true).setDialogWindowBgResId(ResourceUtil.getColorId(mActivity, "lewan_white"));
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View rootView) {
        return null;
    }

    /**
     * refreshState is -1 while a request started by a pull is in flight, FILL after a successful
     * response and SHOW_ERROR after a failure; onRefresh only acts when it is not -1.
     */
    private static final int SHOW_ERROR = 2;
    private static final int FILL = 1;
    private int refreshState = -1;

    private void showItems(List<StrategyItemBean> list) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_white"));
        // Page 1 replaces the current rows, including any shown from the cache, while later pages
        // are appended after them.
        if (page == 1) {
            items.clear();
        }
        items.addAll(list);
        //刷新翻页
        adapter.notifyDataSetChanged();
    }
}
