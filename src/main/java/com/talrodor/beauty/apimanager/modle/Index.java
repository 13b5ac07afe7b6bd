/*
 * Result holders for post lists. Result pages by first and last times with an int has_more flag,
 * while FollowList and SearchList page by page number.
 */
package com.talrodor.beauty.apimanager.modle;

import java.util.ArrayList;

public class Index {
    public static class Result {
        public int has_more;
        public long last_time;
        public long first_time;
        public ArrayList<Post> posts;
        public ArrayList<Slider> sliders;
    }

    public static class FollowList {
        public int total_pages;
        public int current_page;
        public ArrayList<Post> posts;
    }

    public static class SearchList {
        public int total_pages;
        public int current_page;
        public ArrayList<Post> posts;
    }

    /**
     * Pairs a post id with its like count.
     */
    public static class FollowInfo {
        public int post_id;
        public int like_count;
    }

}
