/*
 * Decodes a picture file at reduced size in two passes. A bounds-only decode gives its size, and a
 * power-of-two sample size is chosen from it. A second decode loads the sampled picture, which is
 * scaled down exactly if it is still too big.
 */
package com.talrodor.beauty.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the picture at path so that its longer side is at most maxSize px, keeping its
     * aspect. Returns null when the file is not a picture.
     */
    public static Bitmap resizeImageMaxSize(String path, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while one more halving still leaves at least maxSize: longer 4000 and maxSize
        // 1000 try 2 (2000), then 4 (1000), then stop at 8 (500), so the sample size is 4.
        while (longer / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            return null;
        }
        // The decoder may not apply the sample size exactly, so the decoded size is checked again
        // before the final exact scale.
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
