/*
 * Fetches the featured-tags data in two ways that differ only in the expiry handed to NetCallback:
 * the shared expire value, or -1. Both use the same URL and transformer, and neither attaches
 * authentication.
 */
package com.talrodor.beauty.apimanager.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.talrodor.beauty.apimanager.modle.Discover;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

public class DiscoverApi extends BaseApi {

    static String URL =HOST + "/get_featured_tags.json?v=2";

    public static void getDiscoverInfo(Context ctx,ICallback<Discover> callback) {
        NetCallback<Discover> response=new NetCallback<Discover>(Discover.class, new NetOption(
                URL), callback);
        // expire is BaseApi's 2*60*1000 = 120000. It is a non-final static read at call time, so
        // reassigning BaseApi.expire changes later calls.
        response.expire(expire);
        new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
    }

    public static void refreshDiscoverInfo(Context ctx,int first_time, ICallback<Discover> callback) {
        NetCallback<Discover> response=new NetCallback<Discover>(Discover.class, new NetOption(
                URL), callback);
        response.expire(-1);
        new AQuery(ctx).transformer(new ApiTransFormer()).ajax(response);
    }

}
