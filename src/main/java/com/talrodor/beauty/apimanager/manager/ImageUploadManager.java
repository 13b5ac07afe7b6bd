/*
 * Uploads an avatar file as a multipart POST to a fixed endpoint and sends the stored login cookie
 * with it. The cookie name and value come from UserAuthHandle's preferences. A file that cannot be
 * opened is reported to the handler, and nothing is sent.
 */
package com.talrodor.beauty.apimanager.manager;

import android.content.Context;
import android.text.TextUtils;

import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.impl.cookie.BasicClientCookie;

public class ImageUploadManager {
    /**
     * Created lazily by newInstance, which is synchronized so concurrent callers get one instance.
     */
    private static ImageUploadManager instance;
    /**
     * Replaced by a new client on each upload.
     */
    private static AsyncHttpClient client;
    private static final String USER = "https://api.example/api/avatar.json?v=2";

    public static synchronized ImageUploadManager newInstance() {
        if (instance == null) {
            instance = new ImageUploadManager();
        }
        return instance;

    }

    public void uploadFile(Context context, String path, AsyncHttpResponseHandler httpResponseHandler) {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(context);


        // Name and value of the login cookie; both are empty strings when nothing has been stored.
        String key = UserAuthHandle.getCookieKey(context);
        String value = UserAuthHandle.getAuthCookie(context);
        BasicClientCookie newCookie = new BasicClientCookie(key, value);
        myCookieStore.addCookie(newCookie);
        String session = UserAuthHandle.getSession(context);
        if (!TextUtils.isEmpty(session)) {
            BasicClientCookie newCookie1 = new BasicClientCookie(UserAuthHandle.CookieKey.JSESSIONID, session);
            myCookieStore.addCookie(newCookie1);
        }

        // Only the login cookie goes into the header, and the timeout is 30 seconds.
        client = new AsyncHttpClient();
        Map<String, String> cookies = new HashMap<String, String>();
        cookies.put(key, value);
        String cookie = makeCookie(cookies);
        client.addHeader("Cookie", cookie);
        client.addHeader("User-Agent", "POST");
        client.setTimeout(30000);
        RequestParams params = new RequestParams();
        // RequestParams.put throws FileNotFoundException for a missing file; the handler then gets
        // a failure with status 0, and no request is made.
        try {
            File file = new File(path);
            params.put("avatar", file);
            client.post(USER, params, httpResponseHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            httpResponseHandler.sendFailureMessage(0, null, null, e);
        }
    }

    /**
     * Joins entries as key=value separated by "; ", e.g. {a=1, b=2} gives a=1; b=2 in the map's
     * iteration order; a null or empty map gives null.
     */
    private String makeCookie(Map<String, String> cookies) {
        String cookie = null;
        if (cookies != null && cookies.size() != 0) {
            Set<String> set = cookies.keySet();
            Iterator<String> iter = set.iterator();
            StringBuilder sb = new StringBuilder();

            while (iter.hasNext()) {
                String key = iter.next();
                String value = cookies.get(key);
                sb.append(key).append("=").append(value);
                if (iter.hasNext()) {
                    sb.append("; ");
                }
            }
            cookie = sb.toString();
        }
        return cookie;
    }
}
