/*
 * Profile screen for the stored user. onResume fills the avatar and name from UserAuthHandle, so
 * changes saved in PersonEditInfoActivity appear on return. Tapping the image opens
 * ImageChooseController, and its result goes through FaceChoose cropping and then an upload via
 * ImageUploadManager. The JSON reply from the upload replaces the stored user info. The name row
 * opens PersonEditInfoActivity with the current name, and the layout_lin row logs out and clears
 * the follow data.
 */
package com.talrodor.beauty.client.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import beauty.fenxingqiu.util.GsonUtil;
import com.talrodor.beauty.common.utils.Util;

import com.talrodor.beauty.R;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.manager.ImageLoaderManager;
import com.talrodor.beauty.apimanager.manager.ImageUploadManager;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.app.SimpleBarActivity;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.client.widget.RoundedImageView;
import com.talrodor.beauty.picture.FaceChoose;
import com.talrodor.beauty.picture.ImageChooseController;
import com.talrodor.beauty.util.FollowHelp;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class PersonDetailActivity extends SimpleBarActivity implements View.OnClickListener {

    private RoundedImageView avatarImage;
    /**
     * Path returned by showImageChooser and passed back to ImageChooseController in
     * onActivityResult. The local variable of the same name in the crop branch is a different
     * value.
     */
    private String imagePath;
    private TextView nameTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_detail);
        initView();
        initListener();
        initTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Filled in onResume rather than onCreate, so a name or avatar stored while another screen
        // was open shows on return.
        fillData();
    }

    private void fillData() {
        UserInfo info = UserAuthHandle.getUserInfo(this);
        // With no stored user, the views keep their layout defaults.
        if (info != null) {
            ImageLoaderManager.loadImage(this, info.avatar, avatarImage, R.drawable.avatar_default);
            nameTv.setText(info.username);
        }
    }

    private void initListener() {
        findViewById(R.id.image_container).setOnClickListener(this);
        findViewById(R.id.user_name_edit_container).setOnClickListener(this);
        findViewById(R.id.layout_lin).setOnClickListener(this);
    }

    private void initView() {
        avatarImage = (RoundedImageView) findViewById(R.id.user_image);
        nameTv = (TextView) findViewById(R.id.name_tv);
    }

    private void initTitleBar() {
        getTitleBar().setTitle("编辑个人资料");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_container:
                imagePath = ImageChooseController.showImageChooser(this);
                break;
            case R.id.user_name_edit_container:
                // An empty name is passed on when no user info is stored.
                String name = "";
                UserInfo info = UserAuthHandle.getUserInfo(this);
                if (info != null) {
                    name = info.username;
                }
                PersonEditInfoActivity.start(this, name);
                break;
            case R.id.layout_lin:
                // Order is: log out, save null as the follow data, then store an empty UserInfo.
                // The screen stays open, and fillData runs only on the next onResume.
                UserAuthHandle.logout(this);
                FollowHelp.newInstance().saveFollowData(null);
                UserAuthHandle.updateAuthUserInfo(this, new UserInfo());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, including a cancelled crop.
        if (resultCode == RESULT_OK) {
            // FaceChoose.FROM_CROP carries the image path in the Intent action. Every other code goes
            // to ImageChooseController, and its result is sent on to FaceChoose.startCropImage.
            if (FaceChoose.FROM_CROP == requestCode) {
                String imagePath = data.getAction();
                if (!TextUtils.isEmpty(imagePath)) {
                    imagePath = imagePath.replace("file://", "");
                    uploadFile(imagePath);
                }
            } else {
                ImageChooseController.onActivityResult(requestCode, resultCode, data, this.imagePath, this, new ImageChooseController.OnImageHandleListener() {
                    @Override
                    public void onHandled(String uri) {
                        FaceChoose.startCropImage(PersonDetailActivity.this, uri, null);
                    }
                });
            }
        }
    }

    private void uploadFile(String imagePath) {
        ImageUploadManager.newInstance().uploadFile(this, imagePath, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                LoadingProgress.showLoading(PersonDetailActivity.this);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LoadingProgress.dismissLoading();
                // The reply body is parsed as a whole UserInfo. A null parse leaves the stored
                // info unchanged and shows no message.
                UserInfo userInfo = GsonUtil.getGson().fromJson(content, UserInfo.class);
                if (userInfo != null) {
                    UserAuthHandle.updateAuthUserInfo(PersonDetailActivity.this, userInfo);
                    Util.toast(PersonDetailActivity.this, "修改成功");
                    // Reloads the views from the info that was just stored, so the new avatar
                    // shows without waiting for onResume.
                    fillData();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable throwable, String content) {
                super.onFailure(throwable, content);
                LoadingProgress.dismissLoading();
                // The failure toast shows the server's reply text.
                Util.toast(PersonDetailActivity.this, content);
            }
        });
    }
}
