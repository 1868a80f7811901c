/*
 * Shows the current user's type 1 gifts in the same paged pull-to-load list as GiftMyGetFragment,
 * cached under a separate uid-plus-wash key and reloaded by bus events of type 2. initViews builds
 * the list and its listeners, restores the cache and requests a page; loadPage sends each request,
 * and its callback ends in showGifts or showError. page and refreshState are shared between the
 * list callbacks and the response handlers, and initViews must run through createView before any
 * of them.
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
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.gift.GiftItemData;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.bus.RxBus;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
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

public class GiftMyWashFragment extends BaseDialogNewView<BasePresenter> {
    /**
     * Backing list passed to GiftListAdapter; it is only cleared or appended to, never reassigned,
     * so the adapter keeps seeing it.
     */
    private List<GiftItemData> gifts = new ArrayList<>();
    private GiftListAdapter adapter;
    private XListView listView;
    private View loadingView;
    /**
     * Last page requested, starting at 1; load-more raises it before asking, and showError lowers
     * it again when a later page fails, so that page is retried on the next pull.
     */
    private int page = 1;
    /**
     * -1 blocks pull-to-refresh: it holds at start and after a refresh sends a request, and
     * becomes 1 on success or 2 on error, either of which lets onRefresh run once more.
     */
    private int refreshState = -1;

    public static GiftMyWashFragment newInstance() {
        return new GiftMyWashFragment();
    }

    private void initViews(View view) {
        listView = (XListView) findView(view, "rv_gift_allList");
        loadingView = findView(view, "include_loading_dataRoot");
        listView.setPullLoadEnable(true, true);
        // Pull-to-refresh is turned on only when a response arrives, in onSuccess or showError.
        listView.setPullRefreshEnable(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The footer and pull-load are restored because a last-page or empty result may
                // have disabled them, then page 1 is requested and the gate closes until that
                // reply.
                if (-1 != refreshState) {
                    listView.setPullLoadEnable(true, true);
                    XListViewFooter footer = listView.getFooterView();
                    if (footer != null) {
                        footer.setState(XListViewFooter.STATE_NORMAL);
                    }
                    page = 1;
                    loadPage(page);
                    refreshState = -1;
                }
            }

            @Override
            public void onLoadMore() {
                // Unlike onRefresh there is no gate: each pull raises page and sends a request,
                // for example from 1 to 2, and a failure brings it back to 1.
                page++;
                loadPage(page);
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                int clickIndex = position - 1;
                if (clickIndex >= 0 && clickIndex < gifts.size()) {
                    GiftItemData gift = gifts.get(clickIndex);
                    GiftDetailDialog giftDetailDialog = GiftDetailDialog.newInstance(gift);
                    clickOpen(giftDetailDialog);
                }
            }
        });
        adapter = new GiftListAdapter(mActivity, gifts);
        listView.setAdapter(adapter);
        // Only type 2 events trigger a reload from page 1; type 1 events are handled by
        // GiftMyGetFragment's own subscription.
        RxBus.getInstance().subscribe(mActivity, GiftItemData.class, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                if (o instanceof GiftItemData) {
                    GiftItemData gift = (GiftItemData) o;
                    if (gifts != null && adapter != null && Integer.valueOf(gift.getType()) == 2) {
                        page = 1;
                        loadPage(page);
                    }
                }
            }
        });

        // show the cached list until the request returns
        String key = SpUtil.getString(mActivity, "key_user_uid") + "wash";
        // Reads the key that onSuccess writes; when parsing gives no items, nothing is added and
        // the request below is the only source.
        List<GiftItemData> list = JSON.parseArray(SpUtil.getString(mActivity, key), GiftItemData.class);
        if (list != null && list.size() > 0) {
            gifts.addAll(list);
            showGifts(gifts);
        }

        loadPage(page);
    }

    /**
     * A failed page 1 empties the list, since it would have replaced it; a later failed page keeps
     * the rows and steps the counter back. Refresh is then allowed, spinners and the loading view
     * stop, and an empty list turns transparent with load-more off before the toast.
     */
    private void showError(String message) {
        if (page == 1) {
            gifts.clear();
            adapter.notifyDataSetChanged();
        } else {
            page--;
        }
        refreshState = 2;
        listView.setPullRefreshEnable(true);
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.stopLoadMore();
            listView.stopRefresh();
        }
        if (gifts.size() == 0) {
            listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
            listView.setPullLoadEnable(false, false);
        }
        ToastUtil.showToast(mActivity, message);
    }

    /**
     * The parameter shadows the page field, so the page == 1 check in the callback uses the page
     * this request asked for.
     */
    private void loadPage(final int page) {
        String request_page = String.valueOf(page);
        String userUid = SpUtil.getString(mActivity, "key_user_uid");
        List<UserInfo> userInfoList = UserConfigStore.getInstance().filterByUid(userUid);
        InitialInfo config = SdkInitializer.getInstance().getInitialInfo();
        // No request is sent unless the SDK config exists and the stored uid matches a user; then
        // nothing changes. The first match's short uid is sent with type 1, the page and the
        // resource id.
        if (config != null && userInfoList != null && userInfoList.size() > 0) {
            HttpParams params = new HttpParams();
            params.put("uid", userInfoList.get(0).getShort_uid(), new boolean[0]);
            params.put("type", "1", new boolean[0]);
            params.put("page", request_page, new boolean[0]);
            params.put("resource_id", config.getResource_id(), new boolean[0]);
            HttpClient.getInstance().get(getTag(), SdkConfig.getMyCardUrl(), params, new StringCallback() {
                @Override
                public void onSuccess(String data, Call call, Response response) {
                    if (!TextUtils.isEmpty(data)) {
                        CodeBean codeBean = JSON.parseObject(data, CodeBean.class);
                        // Success on page 1 clears the list at once, so a refresh or bus reload
                        // drops old rows even when the new page comes back empty; showGifts clears
                        // again on page 1 before adding.
                        if (codeBean.getCode() == 0) {
                            if (page == 1) {
                                gifts.clear();
                                adapter.notifyDataSetChanged();
                            }
                            refreshState = 1;
                            listView.setPullRefreshEnable(true);
                            loadingView.setVisibility(View.GONE);
                            listView.stopRefresh();
                            if (codeBean != null) {
                                List<GiftItemData> list = JSON.parseArray(codeBean.getData(), GiftItemData.class);
                                if (list != null && list.size() > 0) {
                                    showGifts(list);
                                    // Only this response's items are stored, so the cache holds
                                    // the latest page, not the whole list.
                                    String userGetStr = JSON.toJSONString(list);
                                    String key = SpUtil.getString(mActivity, "key_user_uid") + "wash";
                                    SpUtil.putString(mActivity, key, userGetStr);
                                    // getIsContinue of 0 means no later page exists, so the footer
                                    // reports it and load-more is disabled.
                                    if (codeBean.getIsContinue() == 0) {
                                        listView.noMoreData();
                                        listView.setPullLoadEnable(false, true);
                                    }
                                } else {
                                    // Reached when the page had no items; page 1 was already
                                    // cleared above, so an empty list means nothing to show and
                                    // load-more goes off, otherwise the footer reports that no
                                    // more data exists.
                                    if (gifts.size() == 0) {
                                        listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_transparent"));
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
                        // An empty body counts as a failure and is shown with a fixed message.
                        showError("服务器返回信息异常");
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Network and parsing failures reuse showError with the exception's message.
                    showError(e.getMessage());
                }
            });
        }
    }

    /**
     * Checks the page field: on 1 the shown rows are replaced, otherwise appended, so 10 rows plus
     * a 10-item page 2 give 20. The white background undoes the transparent one set for an empty
     * list.
     */
    private void showGifts(List<GiftItemData> list) {
        listView.stopLoadMore();
        listView.setBackgroundResource(ResourceUtil.getColorId(mActivity, "lewan_white"));
        if (page == 1) {
            gifts.clear();
        }
        gifts.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the same layout as GiftMyGetFragment; calling initViews here starts the first
        // request as soon as the view exists.
        View view = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_gift_type_list"), null);
        initViews(view);
        return view;
    }

    @Override
    public BasePresenter createPresenter() {
        // A plain presenter; requests go straight through HttpClient in loadPage.
        return new BasePresenter<>(mActivity, this);
    }

    /**
     * Left empty since initViews already starts loading.
     */
    @Override
    public void fetchData() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unsubscribe();
    }

    /**
     * Returns null here and in initWindowParam; GiftMyTypeFragment shows this view inside its own
     * full-screen container.
     */
    @Override
    protected TitleBarLayout getTitleBarLayout(View topView) {
        return null;
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        return null;
    }
}
