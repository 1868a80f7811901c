/*
 * Serves two modes chosen by whether a comment id was passed: a new game comment with a star
 * rating, or a reply to an existing comment. Submitting checks login and non-empty text, disables
 * the send button, and runs one FiveArgRequest that reports back through the LoadCallback methods.
 * Every callback re-enables the button. On success the activity sets a mode-specific result code
 * and extras and then finishes.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Intent;
import android.os.Message;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.FiveArgRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.ReplyResponse;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

/**
 * 发表游戏评论（带星级），或回复一条评论。
 * 评论：extra "game_id"，成功后以结果码 200 返回；
 * 回复：extra "extra_comment_id"、"extra_parent_id"、"extra_comment_index"（及 "extra_hashcode"），
 * 成功后以结果码 300 返回这些 extra 和新回复 "extra_reply"。
 */
public class GameCommentActivity extends NewBaseFragmentActivity implements LoadCallback {

    /**
     * These result codes are the ones CommentsActivity switches on.
     */
    public static final int RESULT_COMMENT = 200;
    public static final int RESULT_REPLY = 300;

    private String gameId;
    private String commentId;
    private RatingBar starBar;
    private EditText contentEdit;
    private TextView sendButton;
    private FiveArgRequest submitRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_comment;
    }

    @Override
    protected void initView() {
        gameId = getIntent().getStringExtra("game_id");
        // The mere presence of this extra selects reply mode; even an empty string counts as a
        // reply.
        commentId = getIntent().getStringExtra("extra_comment_id");
        starBar = (RatingBar) findViewById(R.id.rb_comment_star);
        contentEdit = (EditText) findViewById(R.id.et_comment_content);
        sendButton = (TextView) findViewById(R.id.tv_comment_send);
        sendButton.setOnClickListener(this);
        if (isReply()) {
            setCenterTitle(R.string.comment_reply_title);
            starBar.setVisibility(View.GONE);
        } else {
            setCenterTitle(R.string.comment_write_title);
        }
    }

    @Override
    protected void initData() {
        // One request object is reused for every submit, with this activity as its callback.
        submitRequest = new FiveArgRequest();
        submitRequest.setListener(this);
    }

    private boolean isReply() {
        return commentId != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comment_send) {
            submit();
        } else {
            super.onClick(v);
        }
    }

    private void submit() {
        // A logged-out user is sent to login and nothing is submitted. The send button stays
        // enabled so they can tap it again.
        if (!AccountManager.getInstance().isLogin()) {
            AccountManager.getInstance().userLogin(this);
            return;
        }
        // Trimmed first, so whitespace-only input is rejected as empty.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil2.showToast(this, R.string.comment_content_empty);
            return;
        }
        // The rating is truncated to an int, so 3.5 stars sends "3". Replies send an empty star
        // string instead.
        String star = isReply() ? "" : String.valueOf((int) starBar.getRating());
        // Stays disabled until a success, failure or exception callback runs, which blocks double
        // submits while the request is in flight.
        sendButton.setEnabled(false);
        // Argument order is game id, content, device model, star, then comment id, which is null
        // for a new comment.
        submitRequest.execute(gameId, content, Build.MODEL, star, commentId);
    }

    @Override
    public void onPreLoad(int id) {
    }

    @Override
    public void onSuccessLoad(int id, Object response) {
        sendButton.setEnabled(true);
        if (isReply()) {
            Intent data = new Intent();
            // Echoes the caller's extras back, defaulting to -1 for the index and hash when they
            // were absent, so the caller can find the row that was replied to.
            data.putExtra("extra_comment_index", getIntent().getIntExtra("extra_comment_index", -1));
            data.putExtra("extra_parent_id", getIntent().getStringExtra("extra_parent_id"));
            data.putExtra("extra_hashcode", getIntent().getIntExtra("extra_hashcode", -1));
            // The new reply is attached only when the response is a ReplyResponse; otherwise the
            // result carries no reply.
            if (response instanceof ReplyResponse) {
                data.putExtra("extra_reply", ((ReplyResponse) response).getData());
            }
            setResult(RESULT_REPLY, data);
        } else {
            setResult(RESULT_COMMENT);
        }
        if (response instanceof BaseResponse) {
            ToastUtil2.showToast(this, ((BaseResponse) response).getMessage());
        }
        // setResult has already run above, so the caller receives the result when this activity
        // finishes.
        finish();
    }

    @Override
    public void onFailLoad(int id, int errorCode, String responseStr) {
        sendButton.setEnabled(true);
        ToastUtil2.showToast(this, responseStr);
    }

    @Override
    public void onExceptionLoad(int id, Exception exception) {
        // After an exception the button is re-enabled but no message is shown.
        sendButton.setEnabled(true);
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
