/*
 * Shows the account's transaction records as a pull-to-refresh list loaded one page at a time.
 * initData, retry and pull-down load page 1, which replaces the list. Reaching the last item loads
 * the next page, which is appended, but only while the server's isContinue flag is 1 and no load
 * is pending. pageNumber is advanced before a request and stepped back on failure, exception or no
 * network, so a failed page is requested again the next time.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterSingleStringRequest;
import com.jalvaza.lewan.lib.common.http.response.RechargeRecordResponse;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.common.view.GameNoNetworkShow;
import com.jalvaza.lewan.lib.mine.RechargeRecordAdapter;
import com.jalvaza.lewan.lib.mine.dao.RechargeRecordInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */
public class RechargeRecordActivity extends NewBaseFragmentActivity implements LoadCallback,
    PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * 日志TAG
     */
    private static final String TAG = "RechargeRecordActivity";
    /**
     * 充值记录适配器
     */
    private RechargeRecordAdapter recordAdapter;
    /**
     * 交易记录
     */
    private ArrayList<RechargeRecordInfo> records;
    /**
     * 交易记录请求
     */
    private RegisterSingleStringRequest rechargeRecordRequest;

    /**
     * 交易记录列表
     */
    private PullToRefreshListView listView;
    /**
     * 上下文对象
     */
    private RechargeRecordActivity self;
    /**
     * 页号
     */
    private int pageNumber;
    /**
     * 是否含有更多数据
     */
    private int hasMore;
    /**
     * 是否正在请求数据
     */
    private boolean isLoading;
    /**
     * 没有数据占位视图
     */
    private LinearLayout noDataLayout;

    /**
     * 布局ID
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_record;
    }

    /**
     * 视图初始化
     */
    @Override
    protected void initView() {
        self = this;
        listView = (PullToRefreshListView) findViewById(R.id.ls_recharge_record);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noNetworkView.setRetryListener(new GameNoNetworkShow.ReTryListener() {
            @Override
            public void reTry() {
                // Retry starts again from page 1.
                pageNumber = 1;
                dismissLoading();
                loadRecords();
            }
        });
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        setTitle("交易记录");
        // Page numbers start at 1. records is the same list the adapter holds, so later changes
        // need only notifyDataSetChanged.
        pageNumber = 1;
        records = new ArrayList<RechargeRecordInfo>();
        recordAdapter = new RechargeRecordAdapter(records, this);
        listView.setAdapter(recordAdapter);
        rechargeRecordRequest = new RegisterSingleStringRequest();
        rechargeRecordRequest.setListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnRefreshListener(this);
        showLoading();
        // 请求数据
        loadRecords();
    }

    /**
     * 加载数据
     */
    private void loadRecords() {
        // isLoading is set before sending, so onLastItemVisible cannot start a second page while
        // this one is pending.
        if (AppUrlConfig.networkType != -1 && rechargeRecordRequest != null) {
            AccountManager.getInstance().getUserInfo();
            isLoading = true;
            // The page number is sent as a string, for example page 2 as "2".
            rechargeRecordRequest.execute(pageNumber + "");
        } else {
            dismissLoading();
            // Without network, a page advance made by onLastItemVisible is undone, and page 1 is
            // never lowered. The no-network view replaces the list only when no records are shown
            // yet.
            if (pageNumber > 1) {
                pageNumber--;
            }
            if (records.isEmpty()) {
                listView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onSuccessLoad(int requestId, Object result) {
        dismissLoading();
        isLoading = false;
        // Results for other task ids are ignored.
        if (result != null && rechargeRecordRequest.getTaskId() == requestId) {
            RechargeRecordResponse rechargeRecordResponse = (RechargeRecordResponse) result;
            List<RechargeRecordInfo> recordInfos = rechargeRecordResponse.getData();
            if (recordInfos != null) {
                // Page 1 replaces the list, so a pull-down refresh does not duplicate rows; later
                // pages append. A null data list leaves the rows unchanged.
                if (pageNumber == 1) {
                    records.clear();
                }
                records.addAll(recordInfos);
            }
            recordAdapter.notifyDataSetChanged();
            if (records.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            // isContinue 1 shows the load-more footer and lets onLastItemVisible fetch the next
            // page; any other value marks the list as complete.
            hasMore = rechargeRecordResponse.getIsContinue();
            if (hasMore == 1) {
                listView.showLoadMoreView();
            } else {
                listView.notifyLoadFullData();
            }
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPreLoad(int requestId) {

    }

    @Override
    public void onFailLoad(int requestId, int errorCode, String errorMessage) {
        dismissLoading();
        isLoading = false;
        // Undoes the page advance so the next scroll asks for the same page again. If page 3
        // fails, pageNumber goes back to 2, and the next onLastItemVisible requests page 3 again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        listView.onRefreshComplete();
        // Error -2 offers the login dialog and keeps the screen open; for codes 10 and 8 the screen
        // closes after starting the login flow.
        if (errorCode == -2) {
            LeWanDialog dialog = new LeWanDialog(self);
            dialog.setTitleVisible(false);
            dialog.setContentText(R.string.gift_receive_should_login);
            dialog.setDualButtons(R.string.online_game_go_login, new DialogHelper.ClickListener() {
                @Override
                public void onClick(View view) {
                    AccountManager.getInstance().userLogin(self);
                }
            }, 0, null);
            dialog.show();
            dialog.setCancelButtonBackground(R.drawable.lewan_white_bg_selector);
        } else if (errorCode == 10 || errorCode == 8) {
            AccountManager.getInstance().userLogout(self);
            AccountManager.getInstance().userLogin(self);
            ToastUtil2.showToastRes(self, R.string.account_login_out_time);
            finish();
        } else {
            ToastUtil2.showToast(self, errorMessage);
        }
    }

    @Override
    public void onExceptionLoad(int requestId, Exception exception) {
        dismissLoading();
        isLoading = false;
        // Same rollback as in onFailLoad, so a page that threw is requested again.
        if (pageNumber > 1) {
            pageNumber--;
        }
        listView.onRefreshComplete();
    }

    @Override
    public void refreshUI(Message msg) {

    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1 and hides the load-more footer until the new result
        // sets it again.
        pageNumber = 1;
        listView.hideLoadMoreView();
        loadRecords();
    }

    @Override
    public void onLastItemVisible() {
        // Checking hasMore and isLoading means repeated last-item callbacks during a pending load,
        // or after the last page, are ignored.
        if (hasMore == 1 && !isLoading) {
            pageNumber++;
            loadRecords();
        }

    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("RechargeRecordActivity");
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("RechargeRecordActivity");
        super.onPause();
    }

    @Override
    protected void doAfterReConnectNetWork() {

    }

}
