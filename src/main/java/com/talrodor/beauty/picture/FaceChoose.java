/*
 * Static helpers that launch the system gallery, the camera, or this app's CropImageActivity for a
 * result, each under its own request code so the results can be told apart. The crop intent asks
 * for a 1:1 aspect and a 640 pixel output. When no output URI is given, it gets a fresh file URI
 * under a temp folder of the app's thumbnail directory.
 */
package com.talrodor.beauty.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.talrodor.beauty.util.DigestUtils;
import com.talrodor.beauty.util.FileUtil;

import java.io.File;

public class FaceChoose {
    /**
     * Used as both the crop output width and height, and as CropImageActivity's default output
     * size.
     */
    public static final int UPLOAD_ICON_WIDTH = 640;//上传图片的宽度

    /**
     * Request codes passed to startActivityForResult; results are matched against these values.
     */
    public static final int FROM_GALLERY = 1;
    public static final int FROM_CAMERA = 2;
    public static final int FROM_CROP = 356;

    public static void startGallery(Activity act) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        act.startActivityForResult(intent, FROM_GALLERY);
    }

    public static void startCamera(Activity act ,File photoFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        act.startActivityForResult(intent,FROM_CAMERA);
    }

    /**
     * 裁剪图片，宽高比1:1
     * @param fragment 当前的fragment
     * @param imagePath 图片路径
     * @param extraOutput 输出路径
     */
    public static void startCropImage(Fragment fragment, String imagePath, Uri extraOutput) {
        // Starting from the fragment delivers the result to the fragment's onActivityResult.
        Intent intent = getCropIntent(fragment.getActivity(),imagePath,extraOutput);
        fragment.startActivityForResult(intent, FROM_CROP);
    }

    /**
     * 裁剪图片，宽高比1:1
     * @param activity 当前的activity
     * @param imagePath 图片路径
     * @param extraOutput 输出路径
     */
    public static void startCropImage(Activity activity, String imagePath, Uri extraOutput) {
        Intent intent = getCropIntent(activity,imagePath,extraOutput);
        activity.startActivityForResult(intent, FROM_CROP);
    }

    private static Intent getCropIntent(Context context,String image, Uri outputUri){
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        // setClass makes the intent explicit, so it always opens CropImageActivity; the CROP
        // action is carried along but does not select the target.
        intent.setClass(context, CropImageActivity.class);
        // The image path becomes a file URI, which CropImageActivity reads back through
        // getData().getPath().
        Uri uri = Uri.parse("file://" + image);
        if (outputUri == null) {
            outputUri = getTempFaceOutputUri();
        }
        intent.setDataAndType(uri, "image/*");
        // These keys and values are the ones CropImageActivity.bundleIntent reads. Because
        // return-data is false, it writes the JPEG to outputUri instead of returning the bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("outputX", UPLOAD_ICON_WIDTH);
        intent.putExtra("outputY", UPLOAD_ICON_WIDTH);
        intent.putExtra("return-data", false);
        return intent;
    }

    public static Uri getTempFaceOutputUri(){
        String appDir = new FileUtil().getAppThumbDirPath();
        // The file name is the MD5 of the current time in milliseconds, so two calls in the same
        // millisecond produce the same file.
        String fileName = DigestUtils.md5(System.currentTimeMillis() + "") + ".jpg";
        File path = new File(appDir, "temp");
        if (!path.exists()) {
            //noinspection ResultOfMethodCallIgnored
            path.mkdirs();
        }
        File smallFace = new File(path, fileName);
        return Uri.parse("file://" + smallFace.getAbsolutePath());
    }

}
