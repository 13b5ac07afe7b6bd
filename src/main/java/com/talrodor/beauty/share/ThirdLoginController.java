/*
 * Drives third-party login for LoginActivity through two buttons. A click records the login type
 * and starts Umeng OAuth for the matching platform, with this object as the auth listener.
 * onComplete then reads the uid and access token the SDK stored in its preferences and passes them
 * to login. login calls the server and saves the returned user and cookies through UserAuthHandle.
 * loginType is state shared between the click and the callback, so onComplete relies on onClick
 * having run first.
 */
package com.talrodor.beauty.share;

import android.view.View;

import beauty.fenxingqiu.util.GsonUtil;
import com.talrodor.beauty.common.utils.Util;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.LoginApi;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.login.LoginActivity;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.SinaPreferences;
import com.umeng.socialize.handler.WeixinPreferences;
import com.youxiachai.ajax.ICallback;

import java.util.Map;

public class ThirdLoginController implements UMAuthListener, View.OnClickListener {

    private UMShareAPI mShareAPI = null;

    private LoginActivity activity;

    /**
     * The activity must already contain both login views, since their click listeners are set
     * here.
     */
    public ThirdLoginController(LoginActivity activity,UMShareAPI shareAPI){
        this.activity = activity;
        mShareAPI = shareAPI;
        activity.findViewById(R.id.login_weibo_tv).setOnClickListener(this);
        activity.findViewById(R.id.login_weixin_tv).setOnClickListener(this);

    }

    /**
     * The second argument is sent as the phone value; the calls here pass the platform uid. The
     * loading indicator is dismissed on both the success and the error path.
     */
    public void login(String type, String phoneStr, String access_token) {
        LoadingProgress.showLoading(activity);
        LoginApi.login(activity, type, phoneStr, access_token, new ICallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo user, Enum<?> anEnum, AjaxStatus ajaxStatus) {
                LoadingProgress.dismissLoading();
                if (user != null) {
                    // A non-null user is stored as JSON together with the response cookies; a null
                    // user instead toasts the response error.
                    UserAuthHandle.setUserInfo(activity, ajaxStatus.getCookies(), GsonUtil.getGson().toJson(user));
                } else {
                    Util.toast(activity, ajaxStatus.getError());
                }
            }

            @Override
            public void onError(int code, String message) {
                LoadingProgress.dismissLoading();
                Util.toast(activity, message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        SHARE_MEDIA platform = null;
        switch (v.getId()) {
            case R.id.login_weibo_tv:
                loginType = LoginActivity.TYPE.WEIBO.value;
                platform = SHARE_MEDIA.SINA;
                break;
            case R.id.login_weixin_tv:
                loginType = LoginActivity.TYPE.WEIXIN.value;
                platform = SHARE_MEDIA.WEIXIN;
                break;
        }

        // Config.SinaSSO is a static SDK setting, set to false before every OAuth request.
        Config.SinaSSO = false;
        mShareAPI.doOauthVerify(activity, platform, this);
    }

    /**
     * Set by onClick and read in onComplete to choose which stored credentials to use.
     */
    private String loginType;

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        // The map from the callback is not read; the uid and token come from the SDK's "sina" or
        // "weixin" preferences. If loginType matches neither branch, nothing happens.
        if (loginType == LoginActivity.TYPE.WEIBO.value) {
            SinaPreferences p = new SinaPreferences(activity, "sina");
            String openid = p.getUID();
            String access_token = p.getmAccessToken();
            login(loginType, openid, access_token);
        } else if (loginType == LoginActivity.TYPE.WEIXIN.value) {
            WeixinPreferences p = new WeixinPreferences(activity, "weixin");
            String access_token = p.getAccessToken();
            String openid = p.getUID();
            login(loginType, openid, access_token);
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {

    }
}
