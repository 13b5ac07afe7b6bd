/*
 * Lets the user pick a picture from the camera or a gallery app, from an activity or a fragment,
 * and turns the result into a local file path. A camera launch needs a target path chosen
 * beforehand, so those methods and showImageChooser return that path. The caller keeps it and
 * passes it back as imagePath to onActivityResult, since the camera result itself is not read for
 * it. onActivityResult then resolves the path, runs it through PhotoUtils.getCorrectPhoto, and
 * reports the resulting path to the listener, or shows a toast on failure.
 */
package com.talrodor.beauty.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talrodor.beauty.common.utils.Util;

import com.talrodor.beauty.util.PhotoUtils;
import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;

public class ImageChooseController {
    /**
     * The only request codes onActivityResult acts on; any other code is ignored there.
     */
    public static final int REQUEST_CODE_GALLERY = 101;
    public static final int REQUEST_CODE_CAMERA = 102;


    public static void chooseImageFromGallery(Activity activity) {
        // The gallery intent comes from the aFileChooser library, and the chosen item arrives as a
        // URI in the result data.
        Intent intentGallery = FileUtils.createGetImageIntent();
        activity.startActivityForResult(intentGallery, REQUEST_CODE_GALLERY);
    }


    public static void chooseImageFromGallery(Fragment fragment) {
        Intent intentGallery = FileUtils.createGetImageIntent();
        fragment.startActivityForResult(intentGallery, REQUEST_CODE_GALLERY);
    }


    public static String chooseImageFromCamera(Activity activity) {
        // The path is generated here and returned so the caller can later hand it to
        // onActivityResult.
        String path = getPath();
        chooseImageFromCamera(activity,path);

        return path;
    }

    public static String chooseImageFromCamera(Activity activity,String path) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to this file URI; the path string is returned
        // unchanged.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path)));
        activity.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    public static String chooseImageFromCamera(Fragment fragment) {
        String path = getPath();
        chooseImageFromCamera(fragment,path);
        return path;
    }

    public static String chooseImageFromCamera(Fragment fragment,String path) {
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path)));
        fragment.startActivityForResult(intentCamera, REQUEST_CODE_CAMERA);
        return path;
    }

    public static String getPath() {
        // Builds a new JPEG name in the public DCIM folder from the current time in milliseconds;
        // no file is created here.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() +
                "/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Index 0 is the camera and 1 the gallery, matching the switch cases in both showImageChooser
     * methods.
     */
    private static String[] Items = {"拍照", "图库"};

    public static String showImageChooser(final Activity activity) {
        // The path is chosen before the dialog opens and returned at once, before the user picks.
        // It is only used if the camera entry is chosen.
        final String path = getPath();
        new AlertDialog.Builder(activity).setItems(Items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        chooseImageFromCamera(activity,path);
                        break;
                    case 1:
                        chooseImageFromGallery(activity);
                        break;
                }
            }
        }).show();
        return path;
    }


    public static String showImageChooser(final Fragment fragment) {
        final String path = getPath();
        // The dialog needs a Context, so it is built on the fragment's activity, while the
        // launched intents still go through the fragment.
        new AlertDialog.Builder(fragment.getActivity()).setItems(Items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        chooseImageFromCamera(fragment,path);
                        break;
                    case 1:
                        chooseImageFromGallery(fragment);
                        break;
                }
            }
        }).show();

        return path;
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data,String imagePath,Activity activity,OnImageHandleListener listener) {
        // Only successful camera or gallery results are handled; cancellations and other request
        // codes return without any toast.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == REQUEST_CODE_CAMERA ||
                        requestCode == REQUEST_CODE_GALLERY)) {
            String path = null;

            if (requestCode == REQUEST_CODE_CAMERA) {
                // For the camera, the path is the one chosen before launch, not anything taken
                // from data.
                path = imagePath;
            }

            if (requestCode == REQUEST_CODE_GALLERY) {
                // A gallery result's content URI is resolved to a file path; an empty or null path
                // leads to the failure toast.
                path = FileUtils.getPath(activity, data.getData());
            }

            if (!TextUtils.isEmpty(path)) {

                // The listener receives the path of the file that getCorrectPhoto returns, which
                // may differ from the input; a null file shows the failure toast instead.
                File tmpFile = PhotoUtils.getCorrectPhoto(new File(path));


                if (tmpFile == null) {
                    Util.toast(activity, "获取图片失败");
                } else {
                    path = tmpFile.getAbsolutePath();
                    if (listener != null && path != null) {
                        listener.onHandled(path);
                    }
                }
            } else {
                Util.toast(activity, "获取图片失败");
            }

        }
    }


    /**
     * Called with the final file path once a picked or taken image has been resolved.
     */
    public interface OnImageHandleListener {
        void onHandled(String path);
    }

}
