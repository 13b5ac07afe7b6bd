/*
 * Phone login screen. Tapping the verify view starts a 59-second VerifyCountDownTimer that
 * disables the view, and it also requests a code for the typed number through LoginApi. Tapping
 * the login view checks the code and number and hands them to ThirdLoginController with the phone
 * type. Activity results are forwarded to UMShareAPI, the same instance the controller was built
 * with. The timer is cancelled in onDestroy.
 */
package com.talrodor.beauty.client.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrodor.beauty.common.utils.Util;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.LoginApi;
import com.talrodor.beauty.apimanager.modle.Verify;
import com.talrodor.beauty.client.app.BaseActivity;
import com.talrodor.beauty.share.ThirdLoginController;
import com.umeng.socialize.UMShareAPI;
import com.youxiachai.ajax.ICallback;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    ThirdLoginController loginController;
    private UMShareAPI mShareAPI = null;
    TextView verifyTv;
    TextView loginTv;
    VerifyCountDownTimer countDownTimer;
    EditText verifyEd;
    EditText phoneEd;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a LoginActivity already in the task instead of stacking
        // another one. NEW_TASK lets start be called from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();

        mShareAPI = UMShareAPI.get(this);
        loginController = new ThirdLoginController(this, mShareAPI);
    }

    private void initView() {
        verifyTv = (TextView) findViewById(R.id.verify_tv);
        verifyTv.setOnClickListener(this);
        loginTv = (TextView) findViewById(R.id.login_tv);
        loginTv.setOnClickListener(this);
        verifyEd = (EditText) findViewById(R.id.verify_ed);
        phoneEd = (EditText) findViewById(R.id.phone_ed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so that a third-party login started through the
        // controller can finish.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_tv:
                // The first tick arrives at about 59000 ms, so the view is disabled and shows 59
                // (59000 / 1000). The field keeps the latest timer, which is the one onDestroy
                // cancels.
                countDownTimer = new VerifyCountDownTimer(59000, 1000);
                countDownTimer.start();
                getVerifyCode();
                break;
            case R.id.login_tv:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String verifyStr = verifyEd.getText().toString().trim();
        String phoneStr = phoneEd.getText().toString().trim();

        // The checks run in order: code, then phone, then length 11. Only the first one that fails
        // is shown.
        if (TextUtils.isEmpty(verifyStr)) {
            Util.toast(this, "请输入验证码");
        } else if (TextUtils.isEmpty(phoneStr)) {
            Util.toast(this, "请输入手机号码");
        } else if (phoneStr.length() != 11) {
            Util.toast(this, "请输入正确手机号码");
        } else {
            // TYPE.PHONE.value is "phone", and it is passed with the trimmed number and code.
            loginController.login(TYPE.PHONE.value, phoneStr, verifyStr);
        }
    }

    public void getVerifyCode() {
        // Sends the trimmed phone text as typed. Unlike login, no length check runs before the
        // request.
        String phoneStr = phoneEd.getText().toString().trim();
        LoginApi.getVerify(this, phoneStr, new ICallback<Verify>() {
            @Override
            public void onSuccess(Verify verify, Enum<?> enumType, AjaxStatus ajaxStatus) {
                // A non-null Verify has its errmsg shown whatever its content. A null body falls
                // back to the AjaxStatus error text.
                if (verify != null) {
                    Util.toast(LoginActivity.this, verify.errmsg);
                } else {
                    Util.toast(LoginActivity.this, ajaxStatus.getError());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                Util.toast(LoginActivity.this, message);
            }
        });
    }

    class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyTv.setEnabled(false);
            // Whole seconds left come from integer division, for example 58400 ms shows 58.
            verifyTv.setText(getString(R.string.get_verify_again, (millisUntilFinished / 1000)));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the view is clickable again and shows its original text.
            verifyTv.setEnabled(true);
            verifyTv.setText(getString(R.string.get_verify));
        }
    }

    /**
     * Login type names sent as their value string. Only PHONE is used in this class.
     */
    public enum TYPE {
        WEIBO("weibo"),
        QQ("qq"),
        WEIXIN("weixin"),
        PHONE("phone");
        public String value;

        TYPE(String value) {
            this.value = value;
        }
    }
}
