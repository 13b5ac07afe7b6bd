/*
 * Keeps the login state in the default shared preferences and plugs it into AQuery requests as an
 * account handle. setUserInfo stores the login cookie value, that cookie's name, the session id
 * and the user JSON from a login response, then opens the home screen. logout clears the value and
 * the JSON, then opens the home screen too. An instance copies the cookie name and value once at
 * construction and sends them as a Cookie header on each request. A 401 or 403 reply logs the user
 * out and opens the login screen.
 */
package com.talrodor.beauty.apimanager.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import beauty.fenxingqiu.util.GsonUtil;

import com.androidquery.auth.AccountHandle;
import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.login.LoginActivity;
import com.talrodor.beauty.common.utils.ResourceHelper;

import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.cookie.Cookie;

public class UserAuthHandle extends AccountHandle {

    /**
     * Read from preferences once in the constructor; authenticated and applyToken use this copy,
     * so a login saved later is not seen by this instance.
     */
    private String cookieValue;
    /**
     * Full name of the login cookie as the server sent it, read at construction alongside
     * cookieValue.
     */
    private String cookieKey;
    private boolean shouldAuth = true;
    private Context mAct;

    /**
     * app_user holds the login cookie value, app_key that cookie's name, userinfo the user JSON
     * and JSESSIONID the session id.
     */
    public static interface CookieKey {
        public static final String USER_LOGIN_VALUE = "app_user";
        public static final String USER_LOGIN_KEY = "app_key";
        public static final String USER_INFO = "userinfo";
        public static final String JSESSIONID = "JSESSIONID";
    }

    public UserAuthHandle(Context ctx) {
        super();
        mAct = ctx;
        cookieValue = getAuthCookie(ctx);
        cookieKey = getCookieKey(ctx);
    }

    public static String getAuthCookie(Context ctx) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String cookies = sp.getString(CookieKey.USER_LOGIN_VALUE, "");
        return cookies;
    }

    /**
     * Reads the preferences that ResourceHelper returns, not ones from a passed Context; logged in
     * means a non-empty app_user value, which logout resets to empty.
     */
    public static boolean isLogin() {
        SharedPreferences sp = ResourceHelper.getDefaultSharedPreferences();
        String cookies = sp.getString(CookieKey.USER_LOGIN_VALUE, "");
        return !TextUtils.isEmpty(cookies);
    }

    /**
     * Matches by substring, so a cookie named app_user_42 is taken and its name is saved under
     * app_key; if several match, the last one in the list wins. Only an exact JSESSIONID name is
     * also kept, and other cookies are dropped.
     */
    private static void setAuthCookie(Context ctx, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            Log.d("cookie", cookie.getName());
            if (cookie.getName().contains(CookieKey.USER_LOGIN_VALUE)) {
                saveCookieKey(ctx, cookie.getName());
                PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                        .putString(CookieKey.USER_LOGIN_VALUE, cookie.getValue()).commit();
            } else if (cookie.getName().equals(CookieKey.JSESSIONID)) {
                PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                        .putString(CookieKey.JSESSIONID, cookie.getValue()).commit();
            }

        }
    }

    private static void saveCookieKey(Context ctx, String name) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(CookieKey.USER_LOGIN_KEY, name).commit();
    }

    public static String getCookieKey(Context ctx) {
        String cookieKey = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                UserAuthHandle.CookieKey.USER_LOGIN_KEY, "");
        return cookieKey;
    }

    public static String getSession(Context ctx) {
        String session = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                CookieKey.JSESSIONID, "");
        return session;
    }

    private static void setAuthUserInfo(Context ctx, String userinfo) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(CookieKey.USER_INFO, userinfo).commit();
    }

    /**
     * Saves only when both cookies and userinfo are non-null, but in every case finishes an
     * Activity context and opens the home screen.
     */
    public static void setUserInfo(Context ctx, List<Cookie> cookies, String userinfo) {
        if (cookies != null && userinfo != null) {
            setAuthCookie(ctx, cookies);
            setAuthUserInfo(ctx, userinfo);
        }
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
        toHome(ctx);
    }

    /**
     * Returns null when nothing was saved or after logout, since logout stores an empty string.
     */
    public static UserInfo getUserInfo(Context ctx) {
        String userinfo = PreferenceManager.getDefaultSharedPreferences(ctx).getString(
                CookieKey.USER_INFO, "");
        if (TextUtils.isEmpty(userinfo)) {
            return null;
        }
        return GsonUtil.getGson().fromJson(userinfo, UserInfo.class);
    }

    public static void updateAuthUserInfo(Context ctx, UserInfo user) {
        String userinfo = GsonUtil.getGson().toJson(user);
        setAuthUserInfo(ctx, userinfo);
    }

    /**
     * Clears only the login value and the user JSON; app_key and JSESSIONID stay stored. AQuery's
     * cache is cleared in the background before moving to home.
     */
    public static void logout(Context ctx) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(CookieKey.USER_LOGIN_VALUE, "")
                .putString(CookieKey.USER_INFO, "")
                .commit();
        AQUtility.cleanCacheAsync(ctx);
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
        toHome(ctx);
    }

    /**
     * Finishes the current Activity, when the context is one, and opens the login screen.
     */
    @Override
    protected void auth() {
        if (mAct instanceof Activity) {
            ((Activity) mAct).finish();
        }
        toLogin();
    }

    private void toLogin() {
        Intent intent = new Intent();
        intent.setClass(mAct, LoginActivity.class);
        // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP with SINGLE_TOP reuses
        // an existing instance and drops the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAct.startActivity(intent);
    }

    private static void toHome(Context mAct) {
        Intent intent = new Intent();
        intent.setClass(mAct, MainActivity.class);
        // Same flags as toLogin, for the same reasons.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mAct.startActivity(intent);
    }

    @Override
    public boolean authenticated() {
        return !TextUtils.isEmpty(cookieValue);
    }

    /**
     * Uses the name and value captured at construction, e.g. name app_user_42 and value abc give
     * the header Cookie: app_user_42=abc.
     */
    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpRequest request) {
        super.applyToken(cb, request);
        // AQuery has built the Cookie header before it asks for the token: add the session's own.
        request.addHeader("Cookie", cookieKey + "=" + cookieValue);
    }

    /**
     * Only 401 and 403 count as an expired login; any other code does not.
     */
    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        int statusCode = status.getCode();
        return statusCode == 403 || statusCode == 401;
    }

    /**
     * Runs logout, which starts the home screen, and then auth, which starts the login screen, so
     * login is started last; always returns false.
     */
    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        logout(mAct);
        auth();
        return false;
    }
}
