/*
 * Produces an upright copy of a camera photo. getRotateDegrees maps the EXIF orientation tag to 0,
 * 90, 180 or 270 degrees. getCorrectPhoto decodes the whole picture, turns it by that angle and
 * writes it as a JPEG at quality 90 into the thumb folder given by FileUtil. Any IOException along
 * the way is printed and gives null.
 */
package com.talrodor.beauty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoUtils {

    /**
     * Returns the photo upright: the file itself when its EXIF orientation needs no turn, else a
     * turned JPEG copy in the app's thumb folder. Null when the file can't be read as a picture.
     */
    public static File getCorrectPhoto(File photo) {
        try {
            int degrees = getRotateDegrees(photo);
            if (degrees == 0) {
                // When no turn is needed nothing is decoded or written, and a missing file also
                // gives null.
                return photo.exists() ? photo : null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
            if (bitmap == null) {
                return null;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The name is correct_ plus the source file's name, so a later call for the same photo
            // overwrites the earlier copy.
            File corrected = new File(new FileUtil().getAppThumbDirPath(), "correct_" + photo.getName());
            FileOutputStream out = new FileOutputStream(corrected);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return corrected;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int getRotateDegrees(File photo) throws IOException {
        int orientation = new ExifInterface(photo.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Mirrored and transposed orientations fall to default and count as 0, so such photos are
        // returned unchanged.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
