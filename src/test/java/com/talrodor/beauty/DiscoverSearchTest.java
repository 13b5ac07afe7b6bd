/*
 * Tests the Discover tab's tag groups, the list of posts for one tag, search, and the footer that
 * loads further pages, all against the test server. Lists count a header row and a footer row
 * around their posts, which the expected counts spell out as 1 + n + 1; post reads items past the
 * header and footer builds the footer row from the adapter. drag starts a pull-to-refresh or a
 * scroll to the bottom, and each refresh is awaited until the header text returns to its pull
 * prompt. Server failures are made by stopping the server and always undone in finally.
 */
package com.talrodor.beauty;

import static com.talrodor.beauty.HomeFeedTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.index.IndexListActivity;
import com.talrodor.beauty.client.search.SearchActivity;
import com.talrodor.beauty.detail.IndexDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** Jobs 8 (Discover), 9 (tag list), 10 (search) and the list footer's rules. */
public class DiscoverSearchTest extends AppTestBase {

    @Test
    public void discoverShowsTagGroupsRefreshesAndOpensTagListAndSearch() {
        MainActivity main = startApp();
        click(main, R.id.baby_tv);
        ListView list = (ListView) main.findViewById(R.id.discover_listview);
        // Header plus three groups, and at least one group row laid out so its views can be read.
        waitFor(() -> list.getCount() == 1 + 3 && list.getChildCount() > 1);
        View group = list.getChildAt(1);
        assertEquals("护肤精选", text(group, R.id.discover_group_name_tv));
        ViewGroup tags = (ViewGroup) group.findViewById(R.id.discover_tags_container);
        assertEquals(3, tags.getChildCount());
        assertEquals("敏感肌", text(tags.getChildAt(2), R.id.tag_name_tv));

        // Kept to show that the refresh below replaces the groups rather than appending: the count
        // stays the same while the object at row 1 changes.
        Object before = list.getAdapter().getItem(1);
        // This drag pulls past the top, so the header switches to its refreshing text straight
        // away.
        drag(list, 20, 1000);
        TextView head = (TextView) list.findViewById(R.id.refresh_header_tv);
        assertEquals(main.getString(R.string.refreshing), head.getText().toString());
        waitFor(() -> head.getText().toString().equals(main.getString(R.string.pull_to_refresh)));
        assertEquals(1 + 3, list.getCount());
        assertNotSame(before, list.getAdapter().getItem(1));

        ((ViewGroup) list.getChildAt(1).findViewById(R.id.discover_tags_container)).getChildAt(2).performClick();
        Intent tagList = shadowOf(main).getNextStartedActivity();
        assertEquals(IndexListActivity.class.getName(), tagList.getComponent().getClassName());
        // The third tag of the first group is opened by its id.
        assertEquals("13", tagList.getStringExtra("tagId"));
        click(main, R.id.search_container);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagListShowsPagesOpensArticleAndRefreshesNewerOnTop() throws Exception {
        IndexListActivity tagList = openTag(startApp(), 0);
        ListView list = (ListView) tagList.findViewById(R.id.index_listView);
        // First page: five posts between the header and the footer.
        waitFor(() -> list.getCount() == 1 + 5 + 1);
        assertEquals("保湿", ((TextView) tagList.findViewById(R.id.bar_title_tv)).getText().toString());
        footer(list).performClick();
        waitFor(() -> list.getCount() == 1 + 6 + 1);
        // Clicking the footer loads one more post, 111, at index 5.
        assertEquals(111, post(list, 5).id);
        // Position 1 + 1 is the second post, which is 103.
        list.performItemClick(null, 1 + 1, 0);
        Intent article = shadowOf(tagList).getNextStartedActivity();
        assertEquals(IndexDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(103, ((Post) article.getSerializableExtra("Post")).id);

        long top = post(list, 0).time;
        // Sleeping over a second before the reset lets the refreshed top post carry a later time
        // than the one recorded in top.
        Thread.sleep(1100);
        ApiServer.reset();
        drag(list, 20, 1000);
        TextView head = (TextView) list.findViewById(R.id.refresh_header_tv);
        waitFor(() -> head.getText().toString().equals(tagList.getString(R.string.pull_to_refresh)));
        assertEquals(101, post(list, 0).id);
        assertTrue(post(list, 0).time > top);
        // After the refresh 101 sits on top and the list holds seven posts: the new one on top of
        // the six already shown, none of them twice.
        assertEquals(1 + 7 + 1, list.getCount());
    }

    @Test
    public void tagListFailedRefreshOrLoadMoreEndsAndCanBeTriedAgain() {
        IndexListActivity tagList = openTag(startApp(), 0);
        ListView list = (ListView) tagList.findViewById(R.id.index_listView);
        waitFor(() -> list.getCount() == 1 + 5 + 1);
        TextView head = (TextView) list.findViewById(R.id.refresh_header_tv);
        TextView footerText = (TextView) footer(list).findViewById(R.id.loading_text);
        ApiServer.stop();
        try {
            drag(list, 20, 1000);
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            // A failed refresh still returns the header to its pull prompt.
            assertEquals(tagList.getString(R.string.pull_to_refresh), head.getText().toString());
            footer(list).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
            // A failed load-more puts the footer back to its loading-more text and enables it, so
            // it can be clicked again.
            assertEquals(tagList.getString(R.string.loading_more), footerText.getText().toString());
            assertTrue(footer(list).isEnabled());
        } finally {
            ApiServer.start();
        }
        footer(list).performClick();
        waitFor(() -> list.getCount() == 1 + 6 + 1);
    }

    @Test
    public void footerLoadsOnlyAfterResetAndNotAfterNoMoreData() {
        IndexListActivity tagList = openTag(startApp(), 0);
        ListView list = (ListView) tagList.findViewById(R.id.index_listView);
        waitFor(() -> list.getCount() == 1 + 5 + 1);
        // has_more 1: coming to rest at the last row starts a load at once.
        drag(list, 50, -2000);
        TextView footerText = (TextView) footer(list).findViewById(R.id.loading_text);
        assertEquals(tagList.getString(R.string.loading), footerText.getText().toString());
        // While loading, the footer is disabled, so clicking it can't start a second request.
        assertFalse(footer(list).isEnabled());
        waitFor(() -> list.getCount() == 1 + 6 + 1);
        // has_more 0: the footer hides, and resting at the bottom again starts nothing.
        assertFalse(shown(footer(list)));
        drag(list, 50, -2000);
        // Resting at the bottom again leaves the hidden footer hidden.
        assertFalse(shown(footer(list)));
    }

    @Test
    public void searchByButtonOrKeyboardShowsExactMatchesBlankSendsNothingAndFailureEndsLoading() {
        MainActivity main = startApp();
        click(main, R.id.search_container);
        SearchActivity search = startNext(main, SearchActivity.class);
        ListView list = (ListView) search.findViewById(R.id.index_listView);
        type(search, R.id.search_et, "眉");
        click(search, R.id.search_btn);
        // Two posts match the text exactly.
        waitFor(() -> list.getCount() == 1 + 2 + 1);
        assertEquals(102, post(list, 0).id);
        assertEquals(104, post(list, 1).id);
        type(search, R.id.search_et, "短发");
        ((EditText) search.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getCount() == 1 + 3 + 1);
        assertEquals(110, post(list, 2).id);

        Dialog loading = ShadowDialog.getLatestDialog();
        type(search, R.id.search_et, "  ");
        click(search, R.id.search_btn);
        // A blank query opens no new loading dialog and leaves the list as it was.
        assertSame(loading, ShadowDialog.getLatestDialog());
        assertEquals(1 + 3 + 1, list.getCount());
        type(search, R.id.search_et, "a href");
        click(search, R.id.search_btn);
        // Text from the article markup matches a full page, starting with 101.
        waitFor(() -> list.getCount() == 1 + ApiServer.PAGE_SIZE + 1);
        assertEquals(101, post(list, 0).id);
        type(search, R.id.search_et, "a+href");
        click(search, R.id.search_btn);
        // Zero rows, against a full page for the same words with a space, shows the plus is not
        // read as a space.
        waitFor(() -> list.getCount() == 1 + 0 + 1);

        int toasts = ShadowToast.shownToastCount();
        type(search, R.id.search_et, "眉");
        ApiServer.stop();
        try {
            click(search, R.id.search_btn);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            ApiServer.start();
        }
        // The failure still closes the loading dialog, and the previous result, empty here, stays
        // in the list.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1 + 0 + 1, list.getCount());
    }

    @Test
    public void homeRefreshAfterATagListAddsNoRowTwice() {
        MainActivity main = startApp();
        ListView tagged = (ListView) openTag(main, 2).findViewById(R.id.index_listView);
        // Tag 2 lists four posts, some of them also in the home feed.
        waitFor(() -> tagged.getCount() == 1 + 4 + 1);
        ListView home = (ListView) main.findViewById(R.id.home_listView);
        drag(home, 20, 1000);
        TextView head = (TextView) home.findViewById(R.id.refresh_header_tv);
        waitFor(() -> head.getText().toString().equals(main.getString(R.string.pull_to_refresh)));
        // Home still holds the five posts of its first page after the refresh; the posts loaded
        // for the tag list add no duplicate rows.
        assertEquals(2 + 5 + 1, home.getCount());
    }

    /** Opens the list of a tag in the first group on the Discover tab (0: 保湿, 2: 敏感肌). */
    private static IndexListActivity openTag(MainActivity main, int tag) {
        ListView groups = (ListView) main.findViewById(R.id.discover_listview);
        // Home's first page lands first.
        waitFor(() -> groups.getChildCount() > 1 && ((ListView) main.findViewById(R.id.home_listView)).getCount() > 3);
        ((ViewGroup) groups.getChildAt(1).findViewById(R.id.discover_tags_container)).getChildAt(tag).performClick();
        return startNext(main, IndexListActivity.class);
    }

    private static Post post(ListView list, int i) {
        // The 1 skips the header row.
        return (Post) list.getAdapter().getItem(1 + i);
    }

    private static View footer(ListView list) {
        // The footer is the last position; for footer positions the header-wrapping adapter
        // returns the footer view itself, so its text, enabled state and visibility are the live
        // ones.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
