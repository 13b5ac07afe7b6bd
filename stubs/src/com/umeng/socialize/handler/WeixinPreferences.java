// Stand-in for the UMeng share SDK's WeChat account store: not the real service; reads what UMShareAPI.doOauthVerify left.
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;

public class WeixinPreferences {
    private final SharedPreferences preferences;

    public WeixinPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getUID() {
        return preferences.getString("uid", null);
    }

    public String getAccessToken() {
        return preferences.getString("access_token", null);
    }
}
