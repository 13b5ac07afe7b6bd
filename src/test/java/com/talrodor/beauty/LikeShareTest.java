/*
 * Checks liking and sharing from the article screen against two records: the local server's like
 * list and the app's stored copy read through FollowHelp. openSignedIn signs in, opens the post
 * with ArticleTest.open, and waits until the follow preferences hold the FOLLOWED key, so the like
 * icon starts from the server's state. icon reads which drawable the like button shows, and liked
 * joins the stored ids. Failure is forced by stopping the server, which is restarted in a finally
 * block.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.client.person.PersonDetailActivity;
import com.talrodor.beauty.common.utils.PreferenceDef;
import com.talrodor.beauty.common.utils.ResourceHelper;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.util.FollowHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

public class LikeShareTest extends AppTestBase {

    /** Opens the post signed in, once the personal tab has stored the server's likes. */
    private static IndexDetailActivity openSignedIn(int id) {
        signIn();
        IndexDetailActivity detail = ArticleTest.open(id);
        waitFor(() -> ResourceHelper.getPreferences(PreferenceDef.PREFERENCE_FOLLOW).contains(PreferenceDef.FOLLOWED));
        return detail;
    }

    private static int icon(IndexDetailActivity detail) {
        ImageView like = detail.findViewById(R.id.lick_iv);
        return shadowOf(like.getDrawable()).getCreatedFromResId();
    }

    private static String liked() {
        StringBuilder ids = new StringBuilder();
        // Each id is followed by one space, so one like reads "101 " and no likes read as the
        // empty string.
        FollowHelp.newInstance().getFollowData().forEach(p -> ids.append(p.id).append(' '));
        return ids.toString();
    }

    @Test
    public void likeThenUnlikeChangesIconCacheAndServer() {
        IndexDetailActivity detail = openSignedIn(101);
        assertEquals(R.drawable.favoritee_normal, icon(detail));
        // One tap flips the icon, adds the post on the server and adds it to the stored list.
        click(detail, R.id.lick_iv);
        waitFor(() -> icon(detail) == R.drawable.favoritee_press);
        assertEquals("收藏好啦", latestToast());
        assertEquals(List.of(101), ApiServer.likesOf(PHONE));
        assertEquals("101 ", liked());

        // A fresh screen for the same post takes its liked state from what was stored.
        IndexDetailActivity again = ArticleTest.open(101);
        assertEquals(R.drawable.favoritee_press, icon(again));
        click(again, R.id.lick_iv);
        waitFor(() -> icon(again) == R.drawable.favoritee_normal);
        assertEquals("取消收藏", latestToast());
        assertEquals(List.of(), ApiServer.likesOf(PHONE));
        assertEquals("", liked());
    }

    @Test
    public void failedLikeKeepsStateAndLogoutClearsLikes() {
        IndexDetailActivity detail = openSignedIn(102);
        click(detail, R.id.lick_iv);
        waitFor(() -> liked().equals("102 "));

        IndexDetailActivity other = ArticleTest.open(103);
        // The toast count before the tap, so the wait below catches the toast the failed request
        // shows.
        int toasts = ShadowToast.shownToastCount();
        // With the server stopped the like request fails; the finally block starts it again so the
        // logout below can reach it.
        ApiServer.stop();
        try {
            click(other, R.id.lick_iv);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            ApiServer.start();
        }
        // Any toast but the success one; the icon and the stored list stay as they were before the
        // tap.
        assertTrue(latestToast() != null && !latestToast().equals("收藏好啦"));
        assertEquals(R.drawable.favoritee_normal, icon(other));
        assertEquals("102 ", liked());

        // Tapping layout_lin on the profile screen signs out and empties the stored likes.
        PersonDetailActivity person = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        click(person, R.id.layout_lin);
        assertFalse(UserAuthHandle.isLogin());
        assertEquals("", liked());
    }

    @Test
    public void shareBoardListsThreePlatformsAndToastsTheResult() {
        IndexDetailActivity detail = ArticleTest.open(105);
        click(detail, R.id.share_iv);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists the three platforms in this order; item 2 is WEIXIN_CIRCLE, whose name
        // leads the result toast.
        assertArrayEquals(new CharSequence[]{"SINA", "WEIXIN", "WEIXIN_CIRCLE"}, shadowOf(board).getItems());
        shadowOf(board).clickOnItem(2);
        assertEquals("WEIXIN_CIRCLE 分享成功啦", latestToast());
    }
}
