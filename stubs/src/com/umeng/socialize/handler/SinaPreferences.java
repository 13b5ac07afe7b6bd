// Stand-in for the UMeng share SDK's Weibo account store: not the real service; reads what UMShareAPI.doOauthVerify left.
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;

public class SinaPreferences {
    private final SharedPreferences preferences;

    public SinaPreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getUID() {
        return preferences.getString("uid", null);
    }

    public String getmAccessToken() {
        return preferences.getString("access_token", null);
    }
}
