/*
 * Signs in through LoginActivity by phone code, by Weibo and by WeChat against the local server.
 * Each test checks the toasts, the code button's countdown, the stored cookie and user, and the
 * move to MainActivity. onServer reads the user the server keeps under an openid, parsed with the
 * app's Gson, so it can be compared with what the app stored.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.login.LoginActivity;
import com.umeng.socialize.handler.SinaPreferences;
import com.umeng.socialize.handler.WeixinPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import apiserver.ApiServer;
import beauty.fenxingqiu.util.GsonUtil;

public class SignInTest extends AppTestBase {

    private static UserInfo onServer(String openid) {
        return GsonUtil.getGson().fromJson(ApiServer.user(openid), UserInfo.class);
    }

    @Test
    public void phoneSignInStoresCookieAndUserThenGoesHome() {
        // The server refuses a wrong code: the toast comes only after the request, hence the wait,
        // and no login is kept.
        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(wrong, R.id.phone_ed, PHONE);
        type(wrong, R.id.verify_ed, "123456");
        click(wrong, R.id.login_tv);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("验证码不正确", latestToast());
        assertFalse(UserAuthHandle.isLogin());

        LoginActivity login = signIn();

        TextView verify = (TextView) login.findViewById(R.id.verify_tv);
        assertFalse(verify.isEnabled());
        // Strips the non-digits from the label to recover the seconds left, then rebuilds the
        // label from the string resource to check its format.
        String left = verify.getText().toString().replaceAll("\\D", "");
        assertEquals(login.getString(R.string.get_verify_again, Long.parseLong(left)), verify.getText().toString());
        // More than 50 seconds are left right after the code was sent; idling 60 s on the main
        // looper runs the countdown out and restores the button's first label.
        assertTrue(Long.parseLong(left) > 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(verify.isEnabled());
        assertEquals(login.getString(R.string.get_verify), verify.getText().toString());

        assertEquals(ApiServer.COOKIE, UserAuthHandle.getCookieKey(login));
        assertFalse(UserAuthHandle.getAuthCookie(login).isEmpty());
        UserInfo user = UserAuthHandle.getUserInfo(login);
        assertEquals(onServer(PHONE).user_id, user.user_id);
        assertEquals(onServer(PHONE).username, user.username);
        assertTrue(login.isFinishing());
        startNext(login, MainActivity.class);
    }

    @Test
    public void signInChecksToastAndSendNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty code, an empty phone, a ten-digit number and PHONE with a digit appended are
        // each refused on the spot with their own toast.
        String[][] cases = {{PHONE, "", "请输入验证码"}, {"", "123456", "请输入手机号码"},
                {"1380013800", "123456", "请输入正确手机号码"}, {PHONE + "0", "123456", "请输入正确手机号码"}};
        for (int i = 0; i < cases.length; i++) {
            type(login, R.id.phone_ed, cases[i][0]);
            type(login, R.id.verify_ed, cases[i][1]);
            click(login, R.id.login_tv);
            assertEquals(cases[i][2], latestToast());
            // Each tap adds exactly one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
        }
        // login.json goes out behind the loading dialog: none was shown.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(UserAuthHandle.isLogin());
        // The server never issued a code for this phone.
        assertNull(ApiServer.codeFor(PHONE));
    }

    @Test
    public void weiboAndWechatSignInThroughTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_weibo_tv);
        waitFor(UserAuthHandle::isLogin);
        // The Weibo user is looked up on the server by the uid the Sina handler kept.
        UserInfo weibo = onServer(new SinaPreferences(login, "sina").getUID());
        assertEquals(weibo.user_id, UserAuthHandle.getUserInfo(login).user_id);
        assertTrue(weibo.username.startsWith("微博"));
        startNext(login, MainActivity.class);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.login_weixin_tv);
        // The wait is on the name prefix, since isLogin is already true from the Weibo sign-in.
        waitFor(() -> UserAuthHandle.getUserInfo(again).username.startsWith("微信"));
        UserInfo weixin = onServer(new WeixinPreferences(again, "weixin").getUID());
        assertEquals(weixin.user_id, UserAuthHandle.getUserInfo(again).user_id);
        startNext(again, MainActivity.class);
    }
}
