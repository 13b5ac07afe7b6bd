/*
 * Sets up app-wide services at process start: onCreate records the running Application in a static
 * field, prepares ResourceHelper with it, turns on push debug mode and initializes push, then
 * registers sharing keys for the WeChat and Weibo platforms.
 */
package com.talrodor.beauty.application;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.talrodor.beauty.common.utils.ResourceHelper;
import com.umeng.socialize.PlatformConfig;

public class BeautyApp extends Application {

    private static BeautyApp instance;

    public static synchronized BeautyApp getInstance() {
        if (instance == null) {
            instance = new BeautyApp();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on.
        instance = this;

        ResourceHelper.prepare(this);
        //推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        //分享
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
    }
}
