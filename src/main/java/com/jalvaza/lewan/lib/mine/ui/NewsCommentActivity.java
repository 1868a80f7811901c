/*
 * Shows the signed-in user's received comment replies as a paged list. Tapping a row opens the
 * related resource, a long press offers to delete the reply, and a result is returned to the
 * caller on leaving. onStartLoading reads the uid and token from AccountManager and either calls
 * loadComments or switches to the error state, which initEmptyViews fills with a login prompt. The
 * loader and the login receiver share pageIndex and hasMore; a login-success broadcast resets
 * both, clears the adapter and reloads. Deletion runs showDeleteDialog, deleteReply and
 * requestDeleteReply in that order, and a row is removed only after the server answers with code
 * 0.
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
import com.jalvaza.lewan.lib.common.component.dialog.LeWanDialog;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CommentResponse;
import com.jalvaza.lewan.lib.common.util.ByteUtils;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.mine.NewsTypes;
import com.jalvaza.lewan.lib.mine.dao.UserNews;
import com.jalvaza.lewan.lib.resource.detail.CommentsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewsCommentActivity extends LewanListActivity {

    /**
     * Intent extra key read here and by NewsPraiseActivity; any non-empty value is sent to the API
     * as "1".
     */
    public static final String FROMCOMMUNITYEXTRA="fromCOmmunityextra";


    private static final String REPLY_MESSAGE_URL = "https://api.service.example/v1/member/reply-message";
    private static final String DELETE_REPLY_URL = "https://api.service.example/v1/member/del-reply-message";

    private static final String PAGE_PARAM = "page";

    private final String pageName = UserNewsActivity.class.getName();

    /**
     * Zero-based count of pages already loaded. Requests ask for pageIndex + 1, so the first
     * request asks for page "1" and, once it succeeds, the next asks for "2".
     */
    private int pageIndex = 0;

    /**
     * Null until onResume registers it; unregisterLoginReceiver sets it back to null so
     * registering and unregistering stay paired.
     */
    private LoginBroadcastReceiver loginReceiver;

    /**
     * Last getIsContinue value from the server. It starts at 1 so the first load runs, and 0 makes
     * onStartLoading stop with END instead of requesting again.
     */
    private int hasMore = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Toolbar back calls returnResult before finish, as onBackPressed does, so the caller
        // receives the result on either exit path.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
                finish();
            }
        });

        int padding = ByteUtils.dpToPx(this, 5);
        getRecyclerView().setPadding(padding, padding, padding, 0);

        setTitle(R.string.news_comment_reply);

        pageIndex = 0;

        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // Only a logged-in user with UserInfo starts a load; otherwise the ERROR state shows the
        // login prompt that initEmptyViews installed.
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

        // The null check in registerLoginReceiver keeps later resumes from registering a second
        // copy. The receiver is unregistered only in onDestroy, so it keeps listening while the
        // activity is paused.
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
        // Pull-to-refresh is turned off for this list.
        setRefreshLayoutEnabled(false);
        //没有登录
        View error_view = getLayoutInflater().inflate(R.layout.unlogin_tip, null);
        Button btnLogin = (Button) error_view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is not refreshed here; it reloads when the login-success broadcast
                // reaches LoginBroadcastReceiver.
                AccountManager.getInstance().userLogin(NewsCommentActivity.this);
            }
        });
        // The error view doubles as the not-logged-in prompt, because every missing login or
        // failed request in this class reports LoadState.ERROR.
        setEmptyErrorView(error_view);

        //没有数据
        View view = getLayoutInflater().inflate(R.layout.no_data, null);
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        tvText.setText(R.string.no_comment);

        setEmptyView(view);
    }

    @Override
    public NewsCommentAdapter createAdapter() {
        // Starts with a null list; loadComments appends to getItems().
        return new NewsCommentAdapter(this, null);
    }

    @Override
    public void onStartLoading() {
        // Once the server has said there is no more, no request is sent. Otherwise a missing
        // login, missing UserInfo, or empty uid or token all end in ERROR.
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
                loadComments(uid, token);
            } else {
                onStateChanged(LoadState.ERROR);
            }

        }
    }

    /**
     * A non-empty extra becomes "1". An absent extra stays null and an empty one stays empty, and
     * either is passed through unchanged.
     */
    private void loadComments(String uid, String token) {
        String fromCommunity = getIntent().getStringExtra(FROMCOMMUNITYEXTRA);
     if(!TextUtils.isEmpty(fromCommunity)){
         fromCommunity="1";
     }


        ApiEndpoints.MessageApi.getReplies(String.valueOf(pageIndex + 1), uid, token,fromCommunity, new ResponseCallback<CommentResponse>() {

            @Override
            public void onSuccess(CommentResponse httpResponse) {
                // Stored before anything else so the next onStartLoading call can stop early.
                hasMore = httpResponse.getIsContinue();

                List<UserNews> list = httpResponse.getList();
                int size = 0;
                // size is the row count before appending, so the insert notification covers only
                // the new rows. For example, 20 existing rows plus 10 new ones notifies a range
                // that starts at 20 with a count of 10.
                if (list != null && list.size() > 0) {
                    size = getAdapter().getItems().size();
                    getAdapter().getItems().addAll(list);
                    getAdapter().notifyItemRangeInserted(size, list.size());
                }

                // Advances even when the page was empty or null.
                pageIndex++;

                if (hasMore == 0) {
                    onStateChanged(LoadState.END);
                } else {
                    onStateChanged(LoadState.FINISH);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // pageIndex and hasMore are left unchanged, so a retry asks for the same page.
                onStateChanged(LoadState.ERROR);
            }
        });
    }

    //接收登录成功后更新
    public class LoginBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets paging so the reload starts again at page "1". The adapter is cleared first
            // so the reloaded first page is not appended after the rows already shown.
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
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteDialog(id);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CommentsActivity.class);

        // The row is found by id rather than by position, and nothing opens when no item matches.
        int posi = findDataPosiById(id);
        NewsCommentAdapter adapter = (NewsCommentAdapter) getAdapter();
        if (posi >= 0) {
            // Passes the item's resource id as extra "id", not the reply's own id.
            intent.putExtra("id", adapter.getItems().get(posi).getResource_id());
            startActivity(intent);
        }
    }

    /**
     * Linear search by UserNews.getId(). It returns -1 for a non-positive id, a null or empty
     * list, or no match; for example, id 57 stored at index 3 returns 3.
     */
    public int findDataPosiById(long id) {
        int pos = -1;
        List<UserNews> items = getAdapter().getItems();
        if (id <= 0 || items == null || items.size() <= 0) {
            return pos;
        }

        for (int i = 0; i < items.size(); i++) {
            UserNews adapterItem = items.get(i);
            if (adapterItem != null && adapterItem.getId() == id) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    private void showDeleteDialog(final long id) {
        LeWanDialog dialog = new LeWanDialog(this);
        dialog.setContentText(R.string.dialog_content_delete);
        dialog.setTitle(R.string.dialog_prompt);
        dialog.setDualButtons(R.string.confirm, new DialogHelper.ClickListener() {
            @Override
            public void onClick(View view) {

                // Negative ids are not sent to the server; cancel has no listener and does
                // nothing.
                if (id >= 0) {
                    deleteReply(id);
                }
            }

        }, R.string.cancel, null);

        dialog.show();
    }

    /**
     * Login is checked again at delete time, because the session may have changed since the list
     * loaded. Both paths that lack credentials show the same invalid-account toast.
     */
    private void deleteReply(final long id) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        String uid = null;
        String token = null;

        boolean isLogin = AccountManager.getInstance().isLogin();
        if (isLogin && userInfo != null) {
            uid = userInfo.getShort_uid();
            token = userInfo.getToken();
        } else {

            ToastUtil2.show(this, R.string.propt_invalid_account);
            return;
        }

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            requestDeleteReply(id, uid, token);
        } else {
            ToastUtil2.show(this, R.string.propt_invalid_account);
        }
    }

    /**
     * The extra is handled as in loadComments, and the id is sent as a decimal string.
     */
    private void requestDeleteReply(final long id, final String uid, final String token) {
         String fromCommunity = getIntent().getStringExtra(FROMCOMMUNITYEXTRA);
        if(!TextUtils.isEmpty(fromCommunity)){
            fromCommunity="1";
        }

        ApiEndpoints.MessageApi.deleteReply(String.valueOf(id), uid, token,fromCommunity, new ResponseCallback<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse httpResponse) {

                int code = httpResponse.getCode();
                // Only code 0 counts as success; any other code shows the failure toast and leaves
                // the list untouched.
                if (code == 0) {
                    // The position is looked up again when the response arrives, because rows may
                    // have been appended or cleared while the request was in flight. If the row is
                    // gone, nothing is removed but the success toast still shows.
                    int position = findDataPosiById(id);
                    if (position >= 0) {
                        getAdapter().getItems().remove(position);
                        getAdapter().notifyItemRemoved(position);
                    }
                    ToastUtil2.show(NewsCommentActivity.this, R.string.propt_news_delete_success);
                } else {
                    ToastUtil2.show(NewsCommentActivity.this, R.string.propt_news_delete_failed);
                }
            }


            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil2.show(NewsCommentActivity.this, R.string.propt_news_delete_failed);
            }
        });
    }

    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    /**
     * setResult has to run before the activity finishes to reach the caller, which is why both
     * exit paths call this first. It reports the comment news type with an unread count of 0.
     */
    private void returnResult() {
        Intent result = new Intent();
        result.putExtra("extra_type", NewsTypes.TYPE_NEWS_COMMENT);
        result.putExtra("extra_unread_count", 0);
        setResult(RESULT_OK, result);
    }
}
