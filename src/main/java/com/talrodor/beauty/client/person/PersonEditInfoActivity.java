/*
 * Lets the user change their name. start passes the current name, which fills the field, and a
 * Save button in the title bar checks the trimmed text and sends it with LoginApi.updateUserName.
 * On a 200 reply with a user body, the stored info is replaced and the screen finishes, so
 * PersonDetailActivity reloads it in onResume.
 */
package com.talrodor.beauty.client.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talrodor.beauty.common.utils.Util;

import com.androidquery.callback.AjaxStatus;
import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.api.LoginApi;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.app.SimpleBarActivity;
import com.youxiachai.ajax.ICallback;

public class PersonEditInfoActivity extends SimpleBarActivity {

    private EditText userNameEt;

    public static void start(Context context, String name) {
        Intent intent = new Intent(context, PersonEditInfoActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);
        String name = getIntent().getStringExtra("name");
        userNameEt = (EditText) findViewById(R.id.user_name_et);
        userNameEt.setText(name);
        initBarTitle();
    }

    private void initBarTitle() {
        getTitleBar().setTitle("编辑个人资料");
        getTitleBar().addRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = userNameEt.getText().toString().trim();
                // Length is counted in chars after trimming. Lengths 2 to 15 pass, so a 1-char or
                // 16-char name is rejected.
                if (TextUtils.isEmpty(name)) {
                    Util.toast(PersonEditInfoActivity.this, "请输入名字");
                } else if (name.length() < 2 || name.length() > 15) {
                    Util.toast(PersonEditInfoActivity.this, "输入名字的长度不对");
                } else {
                    LoginApi.updateUserName(PersonEditInfoActivity.this, name, new ICallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo, Enum<?> enumType, AjaxStatus ajaxStatus) {
                            // A non-200 code shows the AjaxStatus error. A 200 reply with a null
                            // body shows nothing and keeps the screen open.
                            if (ajaxStatus.getCode() != 200) {
                                Util.toast(PersonEditInfoActivity.this, ajaxStatus.getError());
                            } else {
                                if (userInfo != null) {
                                    Util.toast(PersonEditInfoActivity.this, "保存成功");
                                    UserAuthHandle.updateAuthUserInfo(PersonEditInfoActivity.this, userInfo);
                                    // The screen finishes only after the info is stored, so the
                                    // previous screen's onResume reads the new name.
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            Util.toast(PersonEditInfoActivity.this, message);
                        }
                    });
                }
            }
        });
    }
}
