/*
 * Shows two entries, replies and likes, each with an unread badge, plus an important-message list
 * fragment below them. The badge counts come from the status object held by NewsStatusManager.
 * Tapping an entry opens its screen for a result. When that screen returns, the result's type
 * picks which count to overwrite with the returned unread number. The status is then stored back
 * in the manager and both badges are redrawn.
 */
package com.jalvaza.lewan.lib.mine.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.information.ui.ImportantMsgListFragment;
import com.jalvaza.lewan.lib.mine.NewsTypes;
import com.jalvaza.lewan.lib.news.NewsStatusManager;

/**
 * 我的动态：回复我的、赞我的两个入口（带未读数），下面是重要消息列表。
 * 回复/赞页面返回 extra_type（4 回复，5 赞）和 extra_unread_count，用来更新未读数。
 */
public class UserNewsActivity extends NewBaseFragmentActivity {

    /**
     * Both child screens use this one request code, so onActivityResult tells them apart only by
     * the returned extra_type.
     */
    private static final int REQUEST_NEWS = 1;

    private TextView replyCountText;
    private TextView praiseCountText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_news;
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.user_news_title);
        // showCount dereferences these two fields, so they must be assigned before
        // showUnreadCounts first runs.
        replyCountText = (TextView) findViewById(R.id.tv_user_news_reply_count);
        praiseCountText = (TextView) findViewById(R.id.tv_user_news_praise_count);
        findViewById(R.id.ll_user_news_reply).setOnClickListener(this);
        findViewById(R.id.ll_user_news_praise).setOnClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_user_news_important, ImportantMsgListFragment.newInstance())
                .commit();
    }

    @Override
    protected void initData() {
        showUnreadCounts();
    }

    private void showUnreadCounts() {
        NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
        // A null status, meaning nothing is loaded yet, is treated as zero, which hides both
        // badges.
        showCount(replyCountText, status == null ? 0 : status.getComment_unread_num());
        showCount(praiseCountText, status == null ? 0 : status.getPraise_unread_num());
    }

    private void showCount(TextView view, int count) {
        // Zero or a negative count hides the badge entirely. A count of 3, for example, shows the
        // text "3".
        if (count > 0) {
            view.setText(String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_user_news_reply) {
            startActivityForResult(new Intent(this, NewsCommentActivity.class), REQUEST_NEWS);
        } else if (id == R.id.ll_user_news_praise) {
            startActivityForResult(new Intent(this, NewsPraiseActivity.class), REQUEST_NEWS);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results that carry no Intent leave the stored counts untouched.
        if (requestCode != REQUEST_NEWS || data == null) {
            return;
        }
        NewsStatusEntity status = NewsStatusManager.getInstance().getStatus();
        if (status != null) {
            // A missing count defaults to 0, which clears that badge. A missing type defaults to
            // -1, which matches neither branch, so no count changes, though the status is still
            // stored again.
            int unread = data.getIntExtra("extra_unread_count", 0);
            int type = data.getIntExtra("extra_type", -1);
            if (type == NewsTypes.TYPE_NEWS_COMMENT) {
                status.setComment_unread_num(unread);
            } else if (type == NewsTypes.TYPE_NEWS_PRAISE) {
                status.setPraise_unread_num(unread);
            }
            NewsStatusManager.getInstance().setStatus(status);
        }
        // Runs even when the status is null, and in that case it hides both badges.
        showUnreadCounts();
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
