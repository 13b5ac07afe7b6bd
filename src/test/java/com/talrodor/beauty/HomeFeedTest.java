/*
 * Drives the home screen against the local API server. Each test waits for the list to fill with
 * the first page, then reads rows, banner pages and the image requests Picasso logged, and checks
 * what every tap, drag or looper advance starts or shows. The list has HEADS rows before the posts
 * and one footer after them, so every count check reads HEADS + posts + 1, and post(list, i) skips
 * the heads. opened taps the banner page lined up with the pager's scroll and returns the id from
 * the next started activity. lit finds the dot drawn as selected, and drag sends a down, ten moves
 * and an up.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.detail.IndexDetailActivity;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import apiserver.ApiServer;

/** Jobs 2 and 3 (home feed, refresh, load more) and the banner's rules. */
public class HomeFeedTest extends AppTestBase {

    /** List rows before the posts: the pull header and the banner. */
    private static final int HEADS = 2;

    @Test
    public void homeShowsFirstPageAndBannerOpensPostById() {
        // Picasso logging is switched on so its request lines can be read back from ShadowLog at
        // the end of this test.
        Picasso.with(RuntimeEnvironment.getApplication()).setLoggingEnabled(true);
        MainActivity main = startApp();
        ListView list = (ListView) main.findViewById(R.id.home_listView);
        // Five posts plus the footer means the first page holds five posts; the child count check
        // also waits until rows are laid out, not only counted by the adapter.
        waitFor(() -> list.getCount() == HEADS + 5 + 1 && list.getChildCount() > HEADS);
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_advertise_view_pager);
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.home_advertise_cursor_container)).getChildCount());
        // Three dots mean three banner slides; the page showing at start opens post 101.
        assertEquals(101, opened(main, pager));

        // getChildAt counts from the first visible row, so adapter position HEADS is shifted by
        // getFirstVisiblePosition to reach the first post's view; when nothing is scrolled that is
        // child 2.
        View row = list.getChildAt(HEADS - list.getFirstVisiblePosition());
        assertEquals("夏日清爽保湿三步法", text(row, R.id.title_tv));
        assertEquals("1280", text(row, R.id.tv_post_view));
        ViewGroup tags = (ViewGroup) row.findViewById(R.id.ll_tags_container);
        assertEquals(2, tags.getChildCount());
        assertEquals("防晒", ((TextView) tags.getChildAt(1)).getText().toString());
        ImageView thumb = (ImageView) row.findViewById(R.id.image_view);
        // The thumb starts with the placeholder resource; once Picasso delivers, its drawable no
        // longer comes from that resource.
        waitFor(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.default_image_bg);
        // Rows ask for their thumb under its own path: only the file name is encoded.
        waitFor(() -> ShadowLog.getLogsForTag("Picasso").stream().anyMatch(log -> log.msg.contains("post102.png")));
        // The space after the URL marks where the URL ends in the logged request, so nothing may
        // follow the file name in the path.
        assertTrue(ShadowLog.getLogsForTag("Picasso").stream()
                .anyMatch(log -> log.msg.contains("Request{https://app-host.example/images/post102.png ")));
    }

    @Test
    public void pullShowsNewerPostOnTopFooterAndBottomLoadMore() throws Exception {
        MainActivity main = startApp();
        ListView list = (ListView) main.findViewById(R.id.home_listView);
        waitFor(() -> list.getCount() == HEADS + 5 + 1);
        // Time of the newest post on the first page, kept to compare with the post the pull brings
        // in.
        long top = post(list, 0).time;
        // The server's clock moves on: reset dates its posts a second later, so its newest is newer than the top row.
        Thread.sleep(1100);
        ApiServer.reset();
        // Dragging down from y 20 to y 1000 pulls the header and refreshes; the server now has one
        // newer post, so the count goes from 5 to 6 posts with 101 on top.
        drag(list, 20, 1000);
        waitFor(() -> list.getCount() == HEADS + 6 + 1);
        assertEquals(101, post(list, 0).id);
        assertTrue(post(list, 0).time > top);

        // Tapping the footer loads the next page: 6 posts become 11, and the eleventh is 110.
        footer(list).performClick();
        waitFor(() -> list.getCount() == HEADS + 11 + 1);
        assertEquals(110, post(list, 10).id);
        // Coming to rest at the last row loads the last page.
        drag(list, 50, -3000);
        // The last page adds two more posts, ending with 112.
        waitFor(() -> list.getCount() == HEADS + 13 + 1);
        assertEquals(112, post(list, 12).id);
        // With no page left, the footer view is no longer shown.
        assertFalse(shown(footer(list)));
    }

    @Test
    public void bannerWrapsAtBothEndsDotsFollowAndAdvancesEveryFiveSeconds() {
        MainActivity main = startApp();
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_advertise_view_pager);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.home_advertise_cursor_container);
        waitFor(() -> dots.getChildCount() == 3);
        // Three slides fill six pages; page 0 wraps to page 3, which shows the first slide.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(0, lit(dots));
        // Moving to page 4 without animation shows the second slide, lights dot 1 and opens post
        // 106.
        pager.setCurrentItem(4, false);
        assertEquals(1, lit(dots));
        assertEquals(106, opened(main, pager));
        // The last page wraps to page 2, the same third slide.
        pager.setCurrentItem(5, false);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, lit(dots));
        assertEquals(112, opened(main, pager));

        // The auto-advance runs on the main looper; idling in 100 ms steps for up to 5 s finds the
        // moment it leaves the third slide and wraps to the first, moving the lit dot from 2 to 0.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 50 && lit(dots) == 2; i++) {
            looper.idleFor(Duration.ofMillis(100));
        }
        assertEquals(0, lit(dots));
        // Counted from that advance, 4.9 s more leaves the dot unchanged and the next 100 ms moves
        // it, so the period is five seconds from the last change.
        looper.idleFor(Duration.ofMillis(4900));
        assertEquals(0, lit(dots));
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(1, lit(dots));
    }

    /** Taps the banner page on screen; returns the post id the started article screen got. */
    private static int opened(MainActivity main, ViewPager pager) {
        // Only the child whose left edge equals the pager's scroll offset is the page on screen;
        // the other children are neighbouring pages the pager keeps.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        // getNextStartedActivity takes the intent off the queue, so each call sees only what was
        // started since the previous one.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IndexDetailActivity.class.getName(), next.getComponent().getClassName());
        // Returns 0 when the intent carries no id extra.
        return next.getIntExtra("id", 0);
    }

    /**
     * Returns the index of the dot whose drawable came from point_ed, or -1 if none does.
     */
    private static int lit(ViewGroup dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.point_ed) {
                return i;
            }
        }
        return -1;
    }

    private static Post post(ListView list, int i) {
        // i counts posts only; the HEADS rows sit before them in the adapter.
        return (Post) list.getAdapter().getItem(HEADS + i);
    }

    private static View footer(ListView list) {
        // The footer is the adapter's last position, fetched through getView so it need not be on
        // screen.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger drag on the list from one height to another, then lifted. */
    static void drag(View list, int fromY, int toY) {
        // Every event shares the down time t; the moves are 10 ms apart and the up comes at t +
        // 110.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Integer steps: for a drag from 20 to 1000, move i lands at 20 + 980 * i / 10, so 118
            // for i = 1 and 1000 for i = 10.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20, fromY + (toY - fromY) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, toY, 0));
    }
}
