/*
 * Drives the comment screen opened from an article's review icon: listing existing comments,
 * adding one, and the cases that must not add anything. Rows are read from the adapter behind any
 * headers and built with getView, so checks see the rows' text without relying on layout. Each
 * case that depends on the server is awaited through the loading dialog, the row count or the
 * toast count, and the server is restarted in finally after being stopped.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrodor.beauty.client.comment.CommentActivity;
import com.talrodor.beauty.client.login.LoginActivity;
import com.talrodor.beauty.detail.IndexDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

public class CommentTest extends AppTestBase {

    private static Adapter rows(CommentActivity activity) {
        Adapter a = activity.<ListView>findViewById(R.id.comment_list_view).getAdapter();
        // Unwrapping drops header and footer rows, so counts and positions cover comments only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String text(CommentActivity activity, int row, int id) {
        // Passing no recycled view makes the adapter build a fresh row for that position.
        View view = rows(activity).getView(row, null, activity.findViewById(R.id.comment_list_view));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsListAndANewCommentIsAppended() {
        signIn();
        IndexDetailActivity detail = ArticleTest.open(101);
        click(detail, R.id.review_iv);
        CommentActivity comments = startNext(detail, CommentActivity.class);
        // Two comments already on the server for post 101.
        waitFor(() -> rows(comments).getCount() == 2);
        assertFalse(shown(comments.findViewById(R.id.empty)));
        assertEquals("步骤很清楚，收藏了", text(comments, 0, R.id.comment_content_tv));
        assertEquals("3小时前", text(comments, 0, R.id.comment_time_tv));

        type(comments, R.id.et_comment_content, "很实用");
        click(comments, R.id.tv_comment_post);
        waitFor(() -> rows(comments).getCount() == 3);
        assertEquals("评论成功", latestToast());
        // The server stores the new comment after the existing two, in posting order.
        assertEquals(List.of("步骤很清楚，收藏了", "乳液用哪种质地好？", "很实用"), ApiServer.commentsOf(101));
        assertEquals("很实用", text(comments, 2, R.id.comment_content_tv));
        assertEquals("1分钟前", text(comments, 2, R.id.comment_time_tv));
        assertEquals("用户8000", text(comments, 2, R.id.comment_name_tv));
        // The input is cleared after a successful post.
        assertEquals("", comments.<TextView>findViewById(R.id.et_comment_content).getText().toString());
    }

    private static CommentActivity openComments(int postId) {
        IndexDetailActivity detail = ArticleTest.open(postId);
        click(detail, R.id.review_iv);
        CommentActivity comments = startNext(detail, CommentActivity.class);
        // Taken right after the start, while the dialog for the comment request is still the
        // latest one.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        return comments;
    }

    @Test
    public void emptySignedOutRefusedAndUnreachableCommentsAreNotAdded() {
        CommentActivity comments = openComments(103);
        assertTrue(shown(comments.findViewById(R.id.empty)));
        type(comments, R.id.et_comment_content, "好文");
        click(comments, R.id.tv_comment_post);
        // Signed out, posting opens the login screen instead of sending, and the server gets
        // nothing.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
        assertEquals(List.of(), ApiServer.commentsOf(103));

        signIn();
        comments = openComments(103);
        click(comments, R.id.tv_comment_post);
        // Empty input is refused with a toast before any request is made.
        assertEquals("评论不能为空", latestToast());
        // Toast count before the whitespace attempt, so the wait can see a new toast even though
        // its text is the same as the last one.
        int blank = ShadowToast.shownToastCount();
        type(comments, R.id.et_comment_content, "   ");
        click(comments, R.id.tv_comment_post);
        waitFor(() -> ShadowToast.shownToastCount() > blank);
        assertEquals("评论不能为空", latestToast());

        int toasts = ShadowToast.shownToastCount();
        type(comments, R.id.et_comment_content, "好文");
        // Post attempt with the server down: the request fails.
        ApiServer.stop();
        try {
            click(comments, R.id.tv_comment_post);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            ApiServer.start();
        }
        // After the failure the typed text is kept and no row is added.
        assertEquals("好文", comments.<TextView>findViewById(R.id.et_comment_content).getText().toString());
        assertEquals(0, rows(comments).getCount());
    }
}
