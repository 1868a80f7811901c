/*
 * Opens post 606, taps its author area and builds UserDetailActivity from the intent that tap
 * started. It then checks that every comment on the user page has uid 880002, that the post just
 * viewed is among them, and that the page shows the same name as the post did.
 */
package com.jalvaza.lewan.view.activitys.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.view.activitys.post.PostDetail;
import com.meldario.libcommunity.R;
import com.meldario.lwyx.TestEnv;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @Test
    public void aTapOnAPostsUserOpensTheirPageWithTheirPosts() {
        PostDetail post = Robolectric.buildActivity(PostDetail.class,
                new Intent().putExtra(PostDetail.COMMENT_COMMENT_ID_EXTRA, "606")).setup().get();
        TextView poster = post.findViewById(R.id.communityPostUserName);
        // A non-empty author name shows the post has loaded, so the author area has a user to
        // open.
        assertTrue(TestEnv.idleUntil(() -> poster.getText().length() > 0, 5000));
        post.findViewById(R.id.communityPostUserRoot).performClick();
        UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        ListAdapter posts = ((ListView) page.findViewById(R.id.user_detailXListView)).getAdapter();
        assertTrue(TestEnv.idleUntil(() -> posts.getCount() > 0, 5000));
        Set<String> contents = new HashSet<>();
        for (int i = 0; i < posts.getCount(); i++) {
            Object o = posts.getItem(i);
            // Items that are not CommunityCommentItemBean are skipped, so only comments are
            // checked for the uid and collected for their content.
            if (o instanceof CommunityCommentItemBean) {
                assertEquals("880002", ((CommunityCommentItemBean) o).getUid());
                contents.add(((CommunityCommentItemBean) o).getContent());
            }
        }
        assertTrue(contents.contains("地牢第10层怎么过？"));
        // The poster's name read from the post screen must equal the name on the user page, which
        // ties the two screens to the same user.
        assertEquals(poster.getText().toString(), ((TextView) page.findViewById(R.id.user_detailName)).getText().toString());
    }
}
