/*
 * Exercises BaseIndexAdapter, TimeUtil and Util directly, with no requests to the server.
 * post(time, tags) builds a Post with the given time and that many named tags, and tags counts the
 * tag views a row holds. The adapter test replaces, prepends and appends posts, checking that
 * getFirstTime and getLastTime follow the first and last post in list order.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;

import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talrodor.beauty.apimanager.modle.Post;
import com.talrodor.beauty.apimanager.modle.Tag;
import com.talrodor.beauty.common.controller.BaseIndexAdapter;
import com.talrodor.beauty.common.utils.TimeUtil;
import com.talrodor.beauty.common.utils.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Rules under the post lists: the adapter's time line and tags, interval times, image sizes. */
public class ListRulesTest extends AppTestBase {

    @Test
    public void adapterTimeLineFollowsSetPrependAndAppendAndRowsShowThreeTags() {
        BaseIndexAdapter adapter = new BaseIndexAdapter(RuntimeEnvironment.getApplication());
        // Newest first, 300 then 200, so the first time is 300 and the last is 200.
        adapter.setData(new ArrayList<>(List.of(post(300, 5), post(200, 0))));
        assertEquals(300, adapter.getFirstTime());
        assertEquals(200, adapter.getLastTime());
        // Prepending 400 moves only the first time; appending 100 below moves only the last,
        // leaving four posts.
        adapter.setDataRefreshNoMoreData(List.of(post(400, 1)));
        assertEquals(400, adapter.getFirstTime());
        assertEquals(200, adapter.getLastTime());
        adapter.setDataLoadMore(new ArrayList<>(List.of(post(100, 0))));
        assertEquals(400, adapter.getFirstTime());
        assertEquals(100, adapter.getLastTime());
        assertEquals(4, adapter.getCount());

        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Position 1 is post 300 with five tags, yet its row holds three tag views.
        View row = adapter.getView(1, null, parent);
        assertEquals(3, tags(row));
        // A recycled row drops the tags of the post it showed before.
        assertEquals(0, tags(adapter.getView(2, row, parent)));
    }

    @Test
    public void intervalTimeInMinutesHoursDaysThenDate() {
        // Unix seconds, which is what formatIntervalTime takes here.
        long now = System.currentTimeMillis() / 1000;
        // The extra 20 s keeps each value inside its unit even if the clock ticks meanwhile: 20 s
        // reads as one minute, and 5 min 20 s as five minutes.
        assertEquals("1分钟前", TimeUtil.formatIntervalTime(now - 20));
        assertEquals("5分钟前", TimeUtil.formatIntervalTime(now - 5 * 60 - 20));
        assertEquals("3小时前", TimeUtil.formatIntervalTime(now - 3 * 3600 - 20));
        assertEquals("29天前", TimeUtil.formatIntervalTime(now - 29 * 86400 - 20));
        // 31 days is past the day range, so the result is a plain yyyy-MM-dd date in the default
        // time zone.
        long old = now - 31 * 86400;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old * 1000)), TimeUtil.formatIntervalTime(old));
    }

    @Test
    public void imageSizeFromQueryOrNone() {
        // Width and height are read only when w comes before h in the query; the swapped order or
        // no query gives 0 and 0.
        Pair<Integer, Integer> wh = Util.getImageWH("https://app-host.example/images/a.png?imageView2/1/w/640/h/320");
        assertEquals(640, (int) wh.first);
        assertEquals(320, (int) wh.second);
        wh = Util.getImageWH("https://app-host.example/images/a.png?imageView2/1/h/320/w/640");
        assertEquals(0, (int) wh.first);
        assertEquals(0, (int) wh.second);
        wh = Util.getImageWH("https://app-host.example/images/a.png");
        assertEquals(0, (int) wh.first);
        assertEquals(0, (int) wh.second);
    }

    private static Post post(long time, int tags) {
        Post post = new Post();
        post.time = time;
        post.title = "t" + time;
        post.thumb = "https://app-host.example/images/post101.png";
        post.tags = new ArrayList<>();
        for (int i = 0; i < tags; i++) {
            Tag tag = new Tag();
            tag.name = "tag" + i;
            post.tags.add(tag);
        }
        return post;
    }

    private static int tags(View row) {
        return ((ViewGroup) row.findViewById(R.id.ll_tags_container)).getChildCount();
    }
}
