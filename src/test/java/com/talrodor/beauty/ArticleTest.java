/*
 * Exercises the article detail screen against the test server: opening a post from its home row,
 * then its template, tags, category, products and related posts, a link inside an article that
 * opens the in-app web page, and opening a post by id from outside the app, with its back path to
 * the main screen. The author list test calls IndexApi directly with a callback and checks the
 * time cursors. Because Robolectric's WebView loads nothing, the tests fire onPageFinished and
 * onReceivedTitle by hand, and every server-backed result is awaited with waitFor.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.apimanager.api.IndexApi;
import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.index.IndexListActivity;
import com.talrodor.beauty.detail.IndexDetailActivity;
import com.talrodor.beauty.web.WebViewActivity;
import com.youxiachai.ajax.ICallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

public class ArticleTest extends AppTestBase {

    /** Opens the post from its home row and fires the page-finished callback. */
    static IndexDetailActivity open(int id) {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.home_listView);
        // More than five rows means the home page has loaded beyond its first few entries, so the
        // wanted post is in the list.
        waitFor(() -> list.getAdapter().getCount() > 5);
        // Rows that aren't a Post, such as headers, are skipped; if no row matches, nothing is
        // started and startNext fails on the missing intent.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Post && ((Post) item).id == id) {
                list.performItemClick(null, i, 0);
            }
        }
        IndexDetailActivity detail = startNext(main, IndexDetailActivity.class);
        WebView web = detail.findViewById(R.id.index_detail_web_view);
        // The panel stays hidden until the page reports it is finished.
        assertFalse(shown(detail.findViewById(R.id.index_detail_panel)));
        // Called by hand since the shadow WebView never finishes a page on its own; the detail
        // screen reveals its panel in response.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        return detail;
    }

    private static String text(IndexDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void articleFromRowShowsTemplateTagsCategoryProductsAndRelated() {
        IndexDetailActivity detail = open(104);
        WebView web = detail.findViewById(R.id.index_detail_web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Passing html as the message prints the whole page if the check fails.
        assertTrue(html, html.startsWith("<!DOCTYPE html>") && html.contains("<p>气垫轻拍全脸"));
        assertTrue(shown(detail.findViewById(R.id.index_detail_panel)));
        assertEquals("五分钟通勤淡妆", text(detail, R.id.detail_title_tv));
        assertEquals("彩妆", text(detail, R.id.index_detail_cat_tv));
        ImageView image = detail.findViewById(R.id.detail_image_view);
        // A drawable created from a resource reports that resource's id; -1 means it was built
        // some other way, so the wait ends once something other than a resource image has been
        // set.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        ViewGroup tags = detail.findViewById(R.id.index_detail_tag_container);
        assertEquals(3, tags.getChildCount());
        assertEquals("唇妆", ((TextView) tags.getChildAt(2)).getText().toString());
        tags.getChildAt(0).performClick();
        // The first tag opens the tag list, with the tag's name in the tagName extra.
        assertEquals("底妆", startNext(detail, IndexListActivity.class).getIntent().getStringExtra("tagName"));

        ListView products = detail.findViewById(R.id.refer_products_lv);
        assertTrue(shown(products));
        // Position 1 is the second product; its click hands the product link to whatever app takes
        // ACTION_VIEW.
        products.performItemClick(null, 1, 1);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://shop.example/item/lip-glaze", view.getDataString());

        ListView related = detail.findViewById(R.id.index_list_view);
        // The first related post sits right after the header views, so its position equals the
        // header count.
        related.performItemClick(null, related.getHeaderViewsCount(), 0);
        IndexDetailActivity next = startNext(detail, IndexDetailActivity.class);
        // The second detail fills its title only after its own server request returns, hence the
        // wait.
        waitFor(() -> text(next, R.id.detail_title_tv).equals("新手也能画好的自然眉"));
        WebView nextWeb = next.findViewById(R.id.index_detail_web_view);
        assertTrue(shadowOf(nextWeb).getLastLoadDataWithBaseURL().data.contains("眉粉"));
        click(next, R.id.back_area);
        assertTrue(next.isFinishing());
    }

    @Test
    public void articleLinkOpensWebPageTitledByThePage() throws Exception {
        IndexDetailActivity detail = open(102);
        WebView web = detail.findViewById(R.id.index_detail_web_view);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Pulls the href of the anchor whose text starts with the other post's title; (?s) lets .*
        // run across line breaks in the page.
        String link = html.replaceFirst("(?s).*<a href=\"([^\"]+)\">五分钟通勤淡妆.*", "$1");
        // True means the detail screen handled the URL itself, which it does by starting
        // WebViewActivity with it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        WebViewActivity page = startNext(detail, WebViewActivity.class);
        WebView pageWeb = page.findViewById(R.id.web_view);
        assertEquals(link, shadowOf(pageWeb).getLastLoadedUrl());
        String served;
        // The page is fetched from the server over a real connection, since the shadow WebView
        // never downloads it; its title is then fed to the chrome client as the page would.
        try (InputStream in = new URL(link).openStream()) {
            served = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = served.replaceFirst("(?s).*<title>(.*)</title>.*", "$1");
        assertEquals("五分钟通勤淡妆", title);
        shadowOf(pageWeb).getWebChromeClient().onReceivedTitle(pageWeb, title);
        assertEquals("五分钟通勤淡妆", ((TextView) page.findViewById(R.id.bar_title_tv)).getText().toString());
    }

    @Test
    public void authorListsReturnThatAuthorsPostsByTime() {
        Application app = RuntimeEnvironment.getApplication();
        List<IndexApi.BrandsDetailList> got = new ArrayList<>();
        ICallback<IndexApi.BrandsDetailList> keep = new ICallback<IndexApi.BrandsDetailList>() {
            @Override
            public void onSuccess(IndexApi.BrandsDetailList r, Enum<?> e, AjaxStatus s) {
                got.add(r);
            }

            @Override
            public void onError(int code, String message) {
                // Any error fails the test from inside the callback.
                throw new AssertionError(message);
            }
        };
        // Time 0 asks for the newest page: this author's four posts, newest first.
        IndexApi.getRefreshBrandsById(app, "阿琳", 0, keep);
        waitFor(() -> got.size() == 1);
        assertEquals("[102, 104, 107, 112]", ids(got.get(0)));
        // Worked cursor: with the time of the second post (104), refresh returns only the newer
        // 102 and load-more only the older 107 and 112, so the cursor post itself is in neither
        // list.
        long second = got.get(0).posts.get(1).time;
        IndexApi.getRefreshBrandsById(app, "阿琳", second, keep);
        waitFor(() -> got.size() == 2);
        assertEquals("[102]", ids(got.get(1)));
        IndexApi.getLoadMoreBrandsById(app, "阿琳", second, keep);
        waitFor(() -> got.size() == 3);
        assertEquals("[107, 112]", ids(got.get(2)));
    }

    private static String ids(IndexApi.BrandsDetailList list) {
        // Renders the post ids in list order, as in "[102, 104]", to compare against a single
        // string.
        List<Integer> ids = new ArrayList<>();
        for (Post p : list.posts) {
            ids.add(p.id);
        }
        return ids.toString();
    }

    @Test
    public void startedByIdFromOutsideBackGoesToMainAfterARelatedPost() {
        Application app = RuntimeEnvironment.getApplication();
        // Started from the application context rather than an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        IndexDetailActivity.start(app, 108, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        IndexDetailActivity detail = Robolectric.buildActivity(IndexDetailActivity.class, intent).setup().get();
        // Opened by id alone, so the title appears only after the post has been fetched.
        waitFor(() -> text(detail, R.id.detail_title_tv).equals("头皮清洁的小常识"));
        WebView web = detail.findViewById(R.id.index_detail_web_view);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        ListView related = detail.findViewById(R.id.index_list_view);
        related.performItemClick(null, related.getHeaderViewsCount(), 0);
        IndexDetailActivity next = startNext(detail, IndexDetailActivity.class);
        waitFor(() -> text(next, R.id.detail_title_tv).equals("蓬松短发的吹整技巧"));
        // The related post finishes on back like any other detail.
        next.onBackPressed();
        assertTrue(next.isFinishing());
        // The first detail, opened from outside, starts MainActivity on back.
        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownPostEndsLoadingAndUnreachablePostShowsLoadingFail() {
        Application app = RuntimeEnvironment.getApplication();
        // A post the server doesn't have: an empty list.
        IndexDetailActivity.start(app, 999, true);
        Robolectric.buildActivity(IndexDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // With no post to show, the only sign of the end is the loading dialog closing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the server stopped, the next request fails.
        ApiServer.stop();
        try {
            IndexDetailActivity.start(app, 106, true);
            Robolectric.buildActivity(IndexDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The failure is the only toast in this test, so a count of one means it has been
            // shown.
            waitFor(() -> ShadowToast.shownToastCount() == 1);
        } finally {
            // Restarted in finally because the server is started once per class, and later tests
            // in the class need it.
            ApiServer.start();
        }
        assertEquals(app.getString(R.string.loading_fail), latestToast());
    }
}
