/*
 * Requests post lists, single posts, likes and search results from the server. Each public method
 * builds a URL from one of the static prefixes plus its arguments, wraps it with a result class in
 * a NetCallback, and fires it through a fresh AQuery with ApiTransFormer. Results arrive only
 * through the callback. Paging appends first_time in the refresh methods and last_time in the
 * load-more methods. Only the like-list and like/unlike requests attach UserAuthHandle.
 */
package com.talrodor.beauty.apimanager.api;

import android.content.Context;
import android.net.Uri;

import com.androidquery.AQuery;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.Index;
import com.talrodor.beauty.apimanager.modle.Post;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

import java.util.ArrayList;

public class IndexApi extends BaseApi {
    /**
     * Response shape for getRelateIndexDetailById, with the same fields as BrandsDetailList.
     */
    public class RelateDetail {
        public ArrayList<Post> posts;
        public long last_time;
        public long first_time;
        public int has_more;
    }

    /**
     * Response shape for the author_name requests below.
     */
    public static class BrandsDetailList {
        public ArrayList<Post> posts;
        public long last_time;
        public long first_time;
        public int has_more;
    }

    /**
     * These prefixes repeat the host literal instead of using HOST, so changing HOST does not
     * change them. width comes from BaseApi, whose static initializer runs before this class's, so
     * it is already set when these strings are built.
     */
    public static String indexUrl="https://app-host.example/api/get_posts.json?v=2&width=" + width;
    public static String indexDetailUrl="https://app-host.example/api/get_posts.json?v=2&width=" + width
            + "&p=";
    public static String categoryUrl="https://app-host.example/api/get_posts.json?v=2&width=" + width
            + "&cat=";

    public static String authorUrl="https://app-host.example/api/get_posts.json?v=2&width=" + width
            + "&author_name=";

    public static void getRelateIndexDetailById(Context ctx,int postID,
                                                ICallback<RelateDetail> callback) {
        NetCallback<RelateDetail> response=new NetCallback<RelateDetail>(RelateDetail.class, new NetOption(
                indexDetailUrl + postID), callback);
        response.expire(expire);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    /**
     * postID is used as the author_name value, so "abc" with 1000 gives
     * ...&author_name=abc&first_time=1000. Unlike the load-more variant, this method sets no
     * expire.
     */
    public static void getRefreshBrandsById(Context ctx,String postID,long first_time,
                                            ICallback<BrandsDetailList> callback) {
        NetCallback<BrandsDetailList> response=new NetCallback<BrandsDetailList>(BrandsDetailList.class, new NetOption(
                authorUrl + postID + "&first_time=" + first_time), callback);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getLoadMoreBrandsById(Context ctx,String postID,long last_time,
                                             ICallback<BrandsDetailList> callback) {
        NetCallback<BrandsDetailList> response=new NetCallback<BrandsDetailList>(BrandsDetailList.class, new NetOption(
                authorUrl + postID + "&last_time=" + last_time), callback);
        response.expire(expire);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getIndex(Context ctx,ICallback<Index.Result> callback) {
        NetCallback<Index.Result> response=new NetCallback<Index.Result>(Index.Result.class, new NetOption(
                indexUrl), callback);
        response.expire(expire);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getPullRefreshIndex(Context ctx,String cateID,long first_time,
                                           ICallback<Index.Result> callback) {
        String url;

        // cateID must not be null because equals is called on it. "0" selects the unfiltered
        // indexUrl, and any other value selects the cat= filter, so "3" with 500 gives
        // ...&cat=3&first_time=500.
        if (cateID.equals("0"))
            url=indexUrl + "&first_time=" + first_time;
        else
            url=categoryUrl + cateID + "&first_time=" + first_time;
        NetCallback<Index.Result> response=new NetCallback<Index.Result>(Index.Result.class, new NetOption(
                url), callback);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getLoadMoreIndex(Context ctx,String cateID,long last_time,
                                        ICallback<Index.Result> callback) {
        // cateID 3 with last_time 900 gives ...&cat=3&last_time=900.
        NetCallback<Index.Result> response=new NetCallback<Index.Result>(Index.Result.class, new NetOption(categoryUrl
                + cateID + "&last_time=" + last_time), callback);
        response.expire(expire);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static String URL_TAG=HOST + "/get_posts.json?v=2&width=" + width
            + "&tag_id=";

    /**
     * The tag pair mirrors the index pair, with last_time here and first_time in
     * getRefreshIndexListByTag. Neither method sets expire.
     */
    public static void getIndexListByTag(Context ctx,String tagId,long last_time,
                                         ICallback<Index.Result> callback) {
        NetCallback<Index.Result> response=new NetCallback<Index.Result>(Index.Result.class, new NetOption(URL_TAG
                + tagId + "&last_time=" + last_time), callback);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void getRefreshIndexListByTag(Context ctx,String tagId,long first_time,
                                                ICallback<Index.Result> callback) {
        NetCallback<Index.Result> response=new NetCallback<Index.Result>(Index.Result.class, new NetOption(URL_TAG
                + tagId + "&first_time=" + first_time), callback);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    /**
     * URL_LIKE and URL_LIKES differ by one letter. like() posts to the first, and getLikeList
     * reads the second.
     */
    public static String URL_LIKE=HOST + "/like.json?v=2&width=" + width;
    public static String URL_LIKES=HOST + "/get_user_likes.json?v=2&width=" + width;
    public static String URL_SEARCH=HOST + "/get_posts.json?v=2&width=" + width
            + "&s=";

    public static void getLikeList(Context ctx,ICallback<Index.FollowList> callback) {
        NetCallback<Index.FollowList> response=new NetCallback<Index.FollowList>(Index.FollowList.class, new NetOption(URL_LIKES),
                callback);
        AQuery aq=new AQuery(ctx);
        // This request needs UserAuthHandle, as the like requests do. The listing requests above
        // send none.
        aq.auth(new UserAuthHandle(ctx)).transformer(new ApiTransFormer())
                .ajax(response);
    }

    public static void follow(Context ctx,String post_id,ICallback<Index.FollowInfo> callback) {
        like(ctx, post_id, "add", callback);
    }

    public static void unFollow(Context ctx,String post_id,ICallback<Index.FollowInfo> callback) {
        like(ctx, post_id, "remove", callback);
    }

    /**
     * follow and unFollow share this one request and differ only in the type parameter, "add" or
     * "remove".
     */
    private static void like(Context ctx,String post_id,String like_type,
                             ICallback<Index.FollowInfo> callback) {
        NetCallback<Index.FollowInfo> response=new NetCallback<Index.FollowInfo>(Index.FollowInfo.class,
                new NetOption(URL_LIKE), callback);

        // type and post_id go as request parameters rather than in the URL, so the same URL_LIKE
        // serves both directions.
        response.param("type", like_type);
        response.param("post_id", post_id);
        AQuery aq=new AQuery(ctx);
        aq.auth(new UserAuthHandle(ctx)).transformer(new ApiTransFormer())
                .ajax(response);
    }

    public static void search(Context ctx,String search,int paged,
                              ICallback<Index.SearchList> callback) {
        // Uri.encode percent-encodes the query so spaces or & in it cannot break the query string;
        // "red lip" becomes red%20lip. paged is sent as a parameter, not appended to the URL.
        NetCallback<Index.SearchList> response=new NetCallback<Index.SearchList>(Index.SearchList.class, new NetOption(
                URL_SEARCH + Uri.encode(search)), callback);
        response.param("paged", paged);
        AQuery aq=new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }
}
