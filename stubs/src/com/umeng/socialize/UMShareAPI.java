// Stand-in for the UMeng share SDK's sign-in entry: not the real service; a made-up account per platform on this device.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /**
     * No platform app answers through activity results here, so there is nothing to finish.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Signs in with the device's account for the platform, making one up the first time. The uid
     * and token are left in the preferences file named after the platform ("sina", "weixin"),
     * where SinaPreferences and WeixinPreferences read them.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        SharedPreferences preferences = context.getSharedPreferences(
                platform.name().toLowerCase(Locale.US), Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        String accessToken = preferences.getString("access_token", null);
        if (uid == null || accessToken == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            accessToken = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("uid", uid).putString("access_token", accessToken).commit();
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("access_token", accessToken);
        listener.onComplete(platform, 0, data);
    }
}
