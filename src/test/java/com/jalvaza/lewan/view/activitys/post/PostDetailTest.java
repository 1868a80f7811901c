/*
 * Tests PostDetail. open() builds it for a comment id and waits until the content text is filled,
 * and hasReply() scans the reply list for a comment with the given content. One test replies to
 * post 606 and praises it as player1, then opens the post again to check that both were kept. The
 * other sends a blank reply to 603 and checks that nothing was stored. The shared AccountManager
 * user is cleared after each test.
 */
package com.jalvaza.lewan.view.activitys.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.meldario.libcommunity.R;
import com.meldario.lwyx.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    @After
    public void signOut() {
        AccountManager.getInstance().setUserInfo(null);
    }

    /** A post as a row of a post list opens it, once it is shown. */
    private static PostDetail open(String commentId) {
        PostDetail post = Robolectric.buildActivity(PostDetail.class,
                new Intent().putExtra(PostDetail.COMMENT_COMMENT_ID_EXTRA, commentId)).setup().get();
        TextView content = post.findViewById(R.id.communityPostContent);
        // The content text is filled only once the post has loaded, so callers get a screen they
        // can read and act on.
        assertTrue(TestEnv.idleUntil(() -> content.getText().length() > 0, 5000));
        return post;
    }

    /**
     * Items that are not CommunityCommentItemBean are passed over, and a match needs the exact
     * content text.
     */
    private static boolean hasReply(PostDetail post, String text) {
        ListAdapter a = ((ListView) post.findViewById(R.id.post_detail_replyList)).getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof CommunityCommentItemBean && text.equals(((CommunityCommentItemBean) o).getContent())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aReplyAndAPraiseAreKeptAndShownWhenThePostOpensAgain() {
        PostDetail post = open("606");
        assertEquals("地牢第10层怎么过？", ((TextView) post.findViewById(R.id.communityPostContent)).getText().toString());
        assertEquals("玩家二号", ((TextView) post.findViewById(R.id.communityPostUserName)).getText().toString());
        TestEnv.signIn(post, "player1");
        EditText reply = post.findViewById(R.id.post_detail_reply_content);
        reply.setText("先把装备升到紫色");
        post.findViewById(R.id.post_detail_reply_send).performClick();
        // An emptied input box marks the reply as sent, and the latest toast must then be the
        // success message.
        assertTrue(TestEnv.idleUntil(() -> reply.getText().length() == 0, 5000));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

        TextView praises = post.findViewById(R.id.communityPostBtnPraiseNum);
        // The count is read as a number so the check works from any starting value; for example 3
        // before means 4 is expected after the click.
        int before = Integer.parseInt(praises.getText().toString());
        post.findViewById(R.id.communityPostBtnPraise).performClick();
        assertTrue(TestEnv.idleUntil(() -> praises.getText().toString().equals(String.valueOf(before + 1)), 5000));

        // A second PostDetail instance has to load the reply and the praise count from the server,
        // not from the first screen.
        PostDetail again = open("606");
        assertTrue(TestEnv.idleUntil(() -> hasReply(again, "先把装备升到紫色"), 3000));
        assertEquals(String.valueOf(before + 1), ((TextView) again.findViewById(R.id.communityPostBtnPraiseNum)).getText().toString());
    }

    @Test
    public void anEmptyReplyIsNotSent() {
        PostDetail post = open("603");
        TestEnv.signIn(post, "player1");
        ((EditText) post.findViewById(R.id.post_detail_reply_content)).setText("  ");
        post.findViewById(R.id.post_detail_reply_send).performClick();
        // A condition that never holds just idles for the full 300 ms, which gives a wrongly sent
        // reply time to arrive before the checks.
        TestEnv.idleUntil(() -> false, 300);
        assertEquals("评论内容不能为空...", ShadowToast.getTextOfLatestToast());
        // Zero replies on a new open of 603 confirms that the blank text was not stored; this
        // needs 603 to have no replies to begin with.
        assertEquals(0, ((ListView) open("603").findViewById(R.id.post_detail_replyList)).getAdapter().getCount());
    }
}
