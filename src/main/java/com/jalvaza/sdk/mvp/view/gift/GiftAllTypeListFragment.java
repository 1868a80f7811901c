/*
 * Shows the paged list of all gifts in an XListView. initViews sets up the list, subscribes to
 * gift updates on RxBus, shows the cached page, then requests page 1. loadPage fetches one page,
 * and its callback hands results to showGifts or failures to showError. The fields pageIndex,
 * gifts and refreshState are shared by the list listeners, the network callback and those two
 * helpers. Each successful non-empty page overwrites the cache, and tapping a row opens
 * GiftDetailDialog for that gift.
 */
package com.jalvaza.sdk.mvp.view.gift;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalvaza.sdk.adapter.gift.GiftListAdapter;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.enums.GiftOperateStatus;
import com.alibaba.fastjson.JSON;
import io.reactivex.functions.Consumer;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;
import com.jalvaza.sdk.widget.xlist.XListView;
import com.jalvaza.sdk.widget.xlist.XListViewFooter;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部礼包列表界面
 */
public class GiftAllTypeListFragment extends BaseDialogNewView<BasePresenter> {

    private XListView listView;
    /**
     * One-based page being requested; onLoadMore advances it before loading, and showError steps
     * it back on failure.
     */
    private int pageIndex = 1;
    private GiftListAdapter adapter;
    private List<GiftItemData> gifts = new ArrayList<>();
    /**
     * Starts at -1 and returns to -1 when a refresh starts; it becomes 1 after a success and 2
     * after a failure, and onRefresh does nothing while it is -1.
     */
    private int refreshState = -1;
    private View loadingView;

    public static GiftAllTypeListFragment newInstance() {
        return new GiftAllTypeListFragment();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_type_list"), null);
        initViews(contentView);
        return contentView;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return null;
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View contentView) {
        return null;
    }

    @Override
    public void fetchData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unsubscribe();
    }

    private void initViews(View contentView) {

        listView = findView(contentView, "rv_gift_allList");
        loadingView = findView(contentView,"include_loading_dataRoot");

        listView.setPullLoadEnable(true, true);
        // Pull-to-refresh stays off until the first response, because both the success path and
        // showError turn it on.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Acts only after a request has finished: it restores the footer and load-more,
                // reloads page 1 (which showGifts treats as a replacement) and sets refreshState
                // to -1, so repeat pulls are ignored until the answer arrives.
                if (-1 != refreshState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footView = listView.getFooterView();
                    if (footView != null) {
                        footView.setState(XListViewFooter.STATE_NORMAL);
                    }
                    pageIndex = 1;
                    loadPage(pageIndex);
                    refreshState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadPage(pageIndex);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Positions are one ahead of the gifts index, so position 1 opens gifts[0];
                // out-of-range positions are ignored.
                int realIndex = index - 1;
                if (realIndex >= 0 && realIndex < gifts.size()) {
                    GiftDetailDialog dialog = GiftDetailDialog.newInstance(gifts.get(realIndex));
                    clickOpen(dialog);
                }
            }
        });

        adapter = new GiftListAdapter(mActivity, gifts);
        listView.setAdapter(adapter);

        // 监听礼包的更新事件
        RxBus.getInstance().subscribe(mActivity, GiftItemData.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateGift((GiftItemData) o);
            }

            // Each listed gift whose id matches the event is marked received and takes the event's
            // user code; the list is then redrawn.
            public void updateGift(GiftItemData giftItemData) throws Exception {
                if (adapter != null && gifts != null) {
                    for (GiftItemData temp : gifts) {
                        if (giftItemData != null && giftItemData.getId().equals(temp.getId())) {
                            temp.setUser_code(giftItemData.getUser_code());
                            temp.setCard_status(GiftOperateStatus.STATUS_RECEIVED.getCode());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        //显示本地缓存
        String hisContent = SpUtil.getString(mActivity, "key_gift_alltype_content");
        // The cache holds the last page saved by loadPage, which is not necessarily page
        // 1. Because pageIndex is still 1, showGifts clears the list first, so the addAll above
        // leaves no duplicates.
        List<GiftItemData> cacheDatas = JSON.parseArray(hisContent, GiftItemData.class);
        if (cacheDatas != null && cacheDatas.size() > 0) {
            gifts.addAll(cacheDatas);
            showGifts(cacheDatas);
        }

        loadPage(pageIndex);
    }

    private void loadPage(int pageNumber) {
        // Sends the resource id from the initial info, the page number as a string and the stored
        // user uid.
        String resourceId = SdkInitializer.getInstance().getInitialInfo().getResource_id();
        final String page = String.valueOf(pageNumber);
        HttpParams params = new HttpParams();
        params.put("resource_id", resourceId);
        params.put("page", page);
        String uid= SpUtil.getString(getActivity(), "key_user_uid");
        params.put("uid",uid);
        HttpClient.getInstance().get(getTag(), SdkConfig.getCardListUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean codeBean = JSON.parseObject(s, CodeBean.class);
                    // Code 0 is success; any other code goes to showError with the server message,
                    // which also undoes a load-more increment.
                    if (codeBean.getCode() == 0) {
                        refreshState = 1;
                        listView.setPullRefreshEnable(true);
                        loadingView.setVisibility(View.GONE);
                        listView.stopRefresh();
                        if (codeBean != null) {
                            List<GiftItemData> cards = JSON.parseArray(codeBean.getData(), GiftItemData.class);
                            // A non-empty page is shown and cached; isContinue 0 marks the last
                            // page, so load-more is turned off.
                            if (cards != null && cards.size() > 0) {
                                showGifts(cards);
                                String allTypeContents = JSON.toJSONString(cards);
                                SpUtil.putString(mActivity, "key_gift_alltype_content", allTypeContents);
                                if (codeBean.getIsContinue() == 0) {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            } else {
                                // An empty page 1 means there are no gifts, so both the list and
                                // the cache are emptied; an empty later page only ends paging, and
                                // the background goes transparent only when nothing is listed.
                                if (1 == pageIndex) {
                                    gifts.clear();
                                    adapter.notifyDataSetChanged();
                                    SpUtil.putString(mActivity, "key_gift_alltype_content", "[]");
                                }
                                if (gifts.size() == 0) {
                                    listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, false);
                                } else {
                                    listView.noMoreData();
                                    listView.setPullLoadEnable(false, true);
                                }
                            }
                        } else {
                            listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
                            listView.setPullLoadEnable(false, false);
                        }
                    } else {
                        showError(codeBean.getMessage());
                    }
                } else {
                    showError("服务器返回信息异常");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport failures are reported with the exception message and handled like a
                // server error.
                showError(e.getMessage());
            }
        });
    }

    private void showGifts(List<GiftItemData> giftItemDatas) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_white"));
        // Page 1 replaces the list and later pages append; for example, page 2 adds its items
        // after those of page 1.
        if (1 == pageIndex) {
            gifts.clear();
        }
        gifts.addAll(giftItemDatas);
        adapter.notifyDataSetChanged();
    }

    private void showError(String message) {
        // Above page 1 the index steps back, so when page 3 fails the next load-more asks for page
        // 3 again; a failed page 1 empties the list instead.
        if (1 == pageIndex) {
            gifts.clear();
            adapter.notifyDataSetChanged();
        } else {
            pageIndex--;
        }
        refreshState = 2;
        // 请求失败后,还原下拉刷新
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        ToastUtil.showToast(mActivity, message);
        // With nothing listed, load-more is disabled and the background goes transparent.
        if (gifts.size() == 0) {
            listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }
    }
}
