/*
 * Hosts the full comment list for one game in a single GameCommentFragment. Comment and reply
 * screens started from the list return here through onActivityResult. The result code alone
 * decides whether the fragment reloads everything or is handed the returned reply data.
 */
package com.jalvaza.lewan.lib.resource.detail;

import android.content.Intent;
import android.os.Message;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.component.NewBaseFragmentActivity;

/**
 * 一个游戏的全部评论（含回复），内容是 GameCommentFragment；游戏 id 由 extra "id" 传入，
 * GameCommentFragment 在 onAttach 中自己读取。
 */
public class CommentsActivity extends NewBaseFragmentActivity {

    private GameCommentFragment commentFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comments;
    }

    @Override
    protected void initView() {
        setCenterTitle(R.string.comments_activity_title);
        // Kept in a field so that onActivityResult can reach this fragment instance.
        commentFragment = new GameCommentFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_comments_content, commentFragment)
                .commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored. A new comment reloads the whole list, while a reply with
        // data hands the result Intent to the fragment. Any other result code, such as a plain
        // back press, changes nothing.
        if (resultCode == GameCommentActivity.RESULT_COMMENT) {
            commentFragment.reloadComments();
        } else if (resultCode == GameCommentActivity.RESULT_REPLY && data != null) {
            commentFragment.handleRefreshReply(data);
        }
    }

    @Override
    public void refreshUI(Message msg) {
    }

    @Override
    protected void doAfterReConnectNetWork() {
    }
}
