/*
 * Holds the server root, a shared cache duration and a width value that the API classes build
 * requests from.
 */
package com.talrodor.beauty.apimanager.api;

import com.talrodor.beauty.common.utils.ResourceHelper;

public class BaseApi {
    public static long expire=2*60*1000;
    public static int width= ResourceHelper.getpxTodp(ResourceHelper.getWidth() - 20);
    public static String HOST="https://app-host.example/api";
}
