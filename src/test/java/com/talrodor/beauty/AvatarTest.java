/*
 * Covers picking and cropping an avatar: the person screen offers a two-item chooser, takes a
 * gallery picture, writes an upright copy of it and sends that to CropImageActivity, whose
 * confirmed crop comes back and is uploaded. The photos are solid-colour JPEGs written to temp
 * files, and their sizes are read back by decoding bounds only. A second test checks the crop
 * frame's size for a given aspect and that an output that can't be written ends as a cancel.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;

import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.apimanager.modle.UserInfo;
import com.talrodor.beauty.client.person.PersonDetailActivity;
import com.talrodor.beauty.common.utils.ScreenUtils;
import com.talrodor.beauty.picture.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import apiserver.ApiServer;
import beauty.fenxingqiu.util.GsonUtil;


public class AvatarTest extends AppTestBase {

    private static File photo(int width, int height) throws Exception {
        // Temp file in the JVM's temp directory; the JPEG quality of 90 only affects the file
        // size.
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile returns no bitmap but fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    private static UserInfo stored() {
        // The user record the app keeps locally after sign-in, not the server's copy.
        return UserAuthHandle.getUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void galleryPictureIsTurnedCroppedAndUploaded() throws Exception {
        signIn();
        // Recorded so the wait below can tell when the upload has replaced it.
        String before = stored().avatar;
        PersonDetailActivity detail = Robolectric.buildActivity(PersonDetailActivity.class).setup().get();
        click(detail, R.id.image_container);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, chooser.getListView().getCount());
        // Item 1, the second of the two, is the gallery choice that sends ACTION_GET_CONTENT.
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File picked = photo(800, 600);
        ExifInterface exif = new ExifInterface(picked.getAbsolutePath());
        // The EXIF tag says the picture must be turned 90 degrees, so the 800 x 600 photo should
        // reach the cropper as 600 wide and 800 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropping = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropping.getComponent().getClassName());
        assertEquals(600, bounds(cropping.getData().getPath()).outWidth);
        assertEquals(800, bounds(cropping.getData().getPath()).outHeight);

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();
        Pair<Integer, Integer> frame = crop.getCropSizePair();
        // Without any aspect given here, the frame comes out square.
        assertEquals(frame.first, frame.second);
        click(crop, R.id.bar_right_btn);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        Uri output = cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop result carries the output URI as its action string.
        assertEquals(output.toString(), result.getAction());
        BitmapFactory.Options written = bounds(output.getPath());
        byte[] head = Files.readAllBytes(new File(output.getPath()).toPath());
        // A JPEG file starts with the bytes FF D8, so this proves the output is a JPEG and not
        // some other format.
        assertEquals(0xFFD8, (head[0] & 0xFF) << 8 | head[1] & 0xFF);
        // The confirmed square crop is written at 640 by 640 whatever the frame's on-screen size.
        assertEquals(640, written.outWidth);
        assertEquals(640, written.outHeight);

        // Handing the crop result back to the person screen starts the upload.
        shadowOf(detail).receiveResult(cropping, Activity.RESULT_OK, result);
        waitFor(() -> !before.equals(stored().avatar));
        // After the upload the stored avatar equals the one the server now keeps for this phone's
        // user.
        assertEquals(GsonUtil.getGson().fromJson(ApiServer.user(PHONE), UserInfo.class).avatar, stored().avatar);
        assertEquals("修改成功", latestToast());
    }

    @Test
    public void cropFrameIsScreenWideAndFollowsTheAspect() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .setData(Uri.fromFile(photo(400, 300))).putExtra("aspectX", 4).putExtra("aspectY", 3);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        Pair<Integer, Integer> frame = crop.getCropSizePair();
        int padding = crop.getResources().getDimensionPixelOffset(R.dimen.crop_image_padding);
        // The frame spans the screen width less the padding dimension.
        assertEquals(ScreenUtils.getDisplayWidth(crop) - padding, (int) frame.first);
        // Height follows the aspect with integer division: a 1000 px wide frame would be 750 px
        // high.
        assertEquals(frame.first * 3 / 4, (int) frame.second);

        // An output that can't be written is a cancel, not a picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(crop.getCacheDir(), "missing/out.jpg")));
        // Built again from the same intent, now with an output inside a directory that doesn't
        // exist.
        crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        click(crop, R.id.bar_right_btn);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }
}
