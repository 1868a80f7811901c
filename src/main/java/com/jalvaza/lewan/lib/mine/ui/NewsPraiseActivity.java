/*
 * Pages the signed-in user's received praises, as UserPraiseNews items from getPraises, into a
 * list. Tapping a row opens the praised resource, and leaving returns a result to the caller.
 * Loading is gated on login in the same way as NewsCommentActivity: onStartLoading either calls
 * loadPraises or shows the login-prompt error state. pageIndex and hasMore are shared with the
 * login receiver, which resets them, clears the adapter and reloads after a login. Unlike the
 * comment list, rows have no delete action.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.LewanListActivity;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.PraiseResponse;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.mine.NewsTypes;
import com.jalvaza.lewan.lib.mine.dao.UserPraiseNews;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsPraiseActivity extends LewanListActivity {

    /**
     * Page name reported in onPageStart and onPageEnd.
     */
    private final String pageName = NewsPraiseActivity.class.getName();

    /**
     * Zero-based count of loaded pages; a request asks for pageIndex + 1.
     */
    private int pageIndex = 0;

    /**
     * Created on the first onResume and cleared in unregisterLoginReceiver, so only one receiver
     * is registered at a time.
     */
    private LoginBroadcastReceiver loginReceiver;

    /**
     * Last getIsContinue value; 1 lets the first load run, and 0 ends paging.
     */
    private int hasMore = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // returnResult runs before finish so the caller gets the praise-type result.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });

        int padding = ByteUtils.dpToPx(this, 5);
        getRecyclerView().setPadding(padding, padding, padding, 0);

        setTitle(R.string.news_praise);

        pageIndex = 0;

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Without a login and UserInfo, no request is made and the login prompt is shown through
        // the ERROR state.
        if (AccountManager.getInstance().isLogin() && userInfo != null) {
            reloadData();
        } else {
            onStateChanged(LoadState.ERROR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);

        // Registered on resume and removed only in onDestroy, so a login finished elsewhere still
        // triggers a reload here.
        registerLoginReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void initEmptyViews() {
        super.initEmptyViews();
        setRefreshLayoutEnabled(false);
        //没有登录
        View error_view = getLayoutInflater().inflate(R.layout.unlogin_tip, null);
        Button btnLogin = (Button) error_view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountManager.getInstance().userLogin(NewsPraiseActivity.this);
            }
        });
        // Every failure in this class reports ERROR, so the error view is the login prompt.
        setEmptyErrorView(error_view);

        //没有数据
        View view = getLayoutInflater().inflate(R.layout.no_data, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setText(R.string.no_praise);

        setEmptyView(view);
    }

    @Override
    public NewsPraiseAdapter createAdapter() {
        return new NewsPraiseAdapter(this, null);
    }

    @Override
    public void onStartLoading() {
        // Stops with END once the server has reported no more pages. Otherwise it needs a login,
        // UserInfo, and a non-empty uid and token, or it reports ERROR.
        if (hasMore == 0) {
            onStateChanged(LoadState.END);
        } else {

            UserInfo userInfo = AccountManager.getInstance().getUserInfo();
            String uid = null;
            String token = null;

            boolean isLogin = AccountManager.getInstance().isLogin();
            if (isLogin && userInfo != null) {
                uid = userInfo.getShort_uid();
                token = userInfo.getToken();
            }

            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                loadPraises(uid, token);
            } else {
                onStateChanged(LoadState.ERROR);
            }

        }
    }

    private void loadPraises(String uid, String token) {
        // Reuses NewsCommentActivity's extra key. A non-empty value is sent as "1", and an absent
        // or empty value is passed through unchanged.
        String fromCommunity = getIntent().getStringExtra(NewsCommentActivity.FROMCOMMUNITYEXTRA);
        if(!TextUtils.isEmpty(fromCommunity)){
            fromCommunity="1";
        }


        ApiEndpoints.MessageApi.getPraises(String.valueOf(pageIndex + 1), uid, token,fromCommunity, new ResponseCallback<PraiseResponse>() {

            @Override
            public void onSuccess(PraiseResponse httpResponse) {
                hasMore = httpResponse.getIsContinue();

                List<UserPraiseNews> list = httpResponse.getList();
                int size = 0;
                // Rows are appended after the old count; for example, 15 rows plus 5 new ones
                // notifies an insert at 15 with a count of 5. An empty page still advances
                // pageIndex.
                if (list != null && list.size() > 0) {
                    size = getAdapter().getItems().size();
                    getAdapter().getItems().addAll(list);
                    getAdapter().notifyItemRangeInserted(size, list.size());
                }

                pageIndex++;

                if (hasMore == 0) {
                    onStateChanged(LoadState.END);
                } else {
                    onStateChanged(LoadState.FINISH);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Paging state is left unchanged, so the next attempt requests the same page.
                onStateChanged(LoadState.ERROR);
            }
        });
    }

    //接收登录成功后更新
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the list and resets both paging fields before reloadData, so the reload
            // starts at page "1" without the old rows.
            if (intent.getAction().equals("com.jalvaza.lewan.account.loginsuccess")) {
                pageIndex = 0;
                hasMore = 1;
                getAdapter().getItems().clear();
                getAdapter().notifyDataSetChanged();
                reloadData();
            }
        }
    }


    @Override
    public void onDestroy() {
        unregisterLoginReceiver();
        super.onDestroy();
    }

    private void registerLoginReceiver() {

        if (loginReceiver == null) {
            loginReceiver = new LoginBroadcastReceiver();

            IntentFilter intentFilter = new IntentFilter("com.jalvaza.lewan.account.loginsuccess");
            registerReceiver(loginReceiver, intentFilter);
        }
    }

    private void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CommentsActivity.class);

        // The lookup is by item id, and a row that is not found opens nothing.
        int posi = findDataPosiById(id);
        NewsPraiseAdapter adapter = (NewsPraiseAdapter) getAdapter();
        if (posi >= 0) {
            intent.putExtra("id", adapter.getItems().get(posi).getResource_id());
            startActivity(intent);
        }
    }

    /**
     * Linear search by getId(); it returns -1 for ids of 0 or less, a null or empty list, or no
     * match.
     */
    public int findDataPosiById(long id) {
        int pos = -1;
        List<UserPraiseNews> items = getAdapter().getItems();
        if (id <= 0 || items == null || items.size() <= 0) {
            return pos;
        }

        for (int i = 0; i < items.size(); i++) {
            UserPraiseNews adapterItem = items.get(i);
            if (adapterItem != null && adapterItem.getId() == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    private void returnResult() {
        Intent result = new Intent();
        // Reports the praise news type with an unread count of 0; it must run before the activity
        // finishes.
        result.putExtra("extra_type", NewsTypes.TYPE_NEWS_PRAISE);
        result.putExtra("extra_unread_count", 0);
        setResult(RESULT_OK, result);
    }

}
