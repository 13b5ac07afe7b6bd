/*
 * Requests an SMS verification for a phone, logs in with a type, openid and access_token, and
 * renames the user. Each builds a NetCallback for a fixed endpoint and runs it through AQuery with
 * ApiTransFormer. getVerify and login send no auth handle, while updateUserName attaches
 * UserAuthHandle.
 */
package com.talrodor.beauty.apimanager.api;

import android.content.Context;

import com.androidquery.AQuery;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.apimanager.modle.Verify;
import com.youxiachai.ajax.ICallback;
import com.youxiachai.ajax.NetCallback;
import com.youxiachai.ajax.NetOption;

public class LoginApi extends BaseApi {
    public static final String URL_VERIFY = HOST + "/send_sms.json?v=2";
    public static final String URL_LOGIN = HOST + "/login.json?v=2";
    public static final String USER = HOST + "/user.json?v=2";

    public static void getVerify(Context ctx,String phone,ICallback<Verify> callback) {
        NetCallback<Verify> response = new NetCallback<Verify>(Verify.class, new NetOption(
                URL_VERIFY), callback);
        response.param("phone", phone);
        AQuery aq = new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    /**
     * type, openid and access_token are passed as request parameters rather than concatenated into
     * the URL, so this method does no URL encoding of them.
     */
    public static void login(Context ctx,String type,String openid,String access_token,
                             ICallback<UserInfo> callback) {
        NetCallback<UserInfo> response = new NetCallback<UserInfo>(UserInfo.class, new NetOption(
                URL_LOGIN), callback);
        response.param("type", type);
        response.param("openid", openid);
        response.param("access_token", access_token);
        AQuery aq = new AQuery(ctx);
        aq.transformer(new ApiTransFormer()).ajax(response);
    }

    public static void updateUserName(Context ctx,String userName,ICallback<UserInfo> callback) {
        NetCallback<UserInfo> response = new NetCallback<UserInfo>(UserInfo.class, new NetOption(
                USER), callback);
        // No user id is sent with the new name; the request carries only the username parameter
        // plus the UserAuthHandle attached below.
        response.param("username", userName);
        AQuery aq = new AQuery(ctx);
        aq.auth(new UserAuthHandle(ctx)).transformer(new ApiTransFormer()).ajax(response);
    }
}
