/*
 * Shows an image in a crop view and returns the cropped bitmap to whoever started it for a result.
 * onCreate sets up the title bar, then reads the crop settings from the intent extras, then builds
 * the view. That order matters because getCropSizePair and setDrawable use the aspect and output
 * sizes that bundleIntent reads. Pressing the title bar button runs confirm, which either hands
 * the bitmap back in the result intent or writes it as JPEG to the output URI.
 */
package com.talrodor.beauty.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.View;

import com.talrodor.beauty.R;
import com.talrodor.beauty.client.app.SimpleBarActivity;
import com.talrodor.beauty.client.widget.CropImageView;
import com.talrodor.beauty.common.utils.ScreenUtils;
import com.talrodor.beauty.util.BitmapUtils;

import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends SimpleBarActivity {

    private CropImageView mCropImageView;


    /**
     * Aspect ratio of the crop frame, read from the "aspectX"/"aspectY" extras; each is 0 when its
     * extra is absent.
     */
    private int aspectX;
    private int aspectY;
    // Output image size
    private int outputX;
    private int outputY;
    private boolean returnData;
    private String outputFormat;

    /**
     * Fallback for outputX/outputY when those extras are missing: 640 pixels, taken from
     * FaceChoose.UPLOAD_ICON_WIDTH.
     */
    private int DEFAULT_OUTPUT_SIZE = FaceChoose.UPLOAD_ICON_WIDTH;

    /**
     * Where the JPEG is written when return-data is false, taken from the MediaStore.EXTRA_OUTPUT
     * extra.
     */
    private Uri imageUri;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        initBar();
        bundleIntent();
        initView();
    }

    private void initView() {
        mCropImageView = (CropImageView) findViewById(R.id.crop_image);
        try {
            // Loads the file at the path of the intent's data URI, passing 1080 as the size cap;
            // if this yields null, the crop view gets no drawable.
            Bitmap bitmap = BitmapUtils.resizeImageMaxSize(getIntent().getData().getPath(), 1080);
            if (bitmap != null) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                Pair<Integer,Integer> pair = getCropSizePair();
                // The frame size on screen comes from getCropSizePair, while outputX/outputY set
                // the size of the produced bitmap.
                mCropImageView.setDrawable(drawable, pair.first, pair.second, outputX, outputY);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    private void initBar() {
        getTitleBar().addRightButton("裁剪", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        getTitleBar().showBackButton(true);
    }

    /**
     * The frame width is the screen width less the padding dimension, and the height follows the
     * aspect ratio with integer division. For example, a 1080 wide screen with 40 padding gives
     * 1040, and an aspect of 4:3 then gives 3*1040/4 = 780.
     */
    public Pair<Integer,Integer> getCropSizePair() {
            int screenWidth = ScreenUtils.getDisplayWidth(this);
            int cropWidth = screenWidth -getResources().getDimensionPixelOffset(R.dimen.crop_image_padding);
            Pair<Integer,Integer> pair;
            if (aspectX == aspectY) {
                pair = new Pair<>(cropWidth, cropWidth);
            }
            else {
                int cropHeight = aspectY * cropWidth / aspectX;
                pair = new Pair<>(cropWidth, cropHeight);
            }
            return pair;
    }

    private void bundleIntent() {
        if (getIntent() != null) {
            // Each value falls back to null, 0 or false when its key is absent, except
            // outputX/outputY, which fall back to DEFAULT_OUTPUT_SIZE.
            imageUri = getIntent().getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
            aspectX = getIntent().getExtras().getInt("aspectX");
            aspectY = getIntent().getExtras().getInt("aspectY");
            returnData = getIntent().getExtras().getBoolean("return-data");
            outputFormat = getIntent().getExtras().getString("outputFormat");
            outputX = getIntent().getExtras().getInt("outputX",DEFAULT_OUTPUT_SIZE);
            outputY = getIntent().getExtras().getInt("outputY",DEFAULT_OUTPUT_SIZE);
        }
    }

    private void confirm() {
        Bitmap croppedImage = mCropImageView.getCropImage();
        // A null crop ends the activity with RESULT_CANCELED.
        if (croppedImage == null) {
            setResult(RESULT_CANCELED);
            finish();
            return ;
        }

        // With return-data set, the bitmap travels in the "data" extra of the result and nothing
        // is written to imageUri.
        if (returnData) {
            Bundle extras = new Bundle();
            extras.putParcelable("data", croppedImage);

            setResult(RESULT_OK,
                    new Intent().setAction(null).putExtras(extras));
            finish();
        }
        else {
            if (imageUri != null) {

                OutputStream outputStream = null;
                try {

                    outputStream = getContentResolver().openOutputStream(imageUri);
                    if (outputStream != null)
                        croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                } catch (IOException e) {
                    // Nothing usable was written, so the caller gets a cancel.
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                } finally {
                    // The stream is flushed and closed here on both the success path and the
                    // IOException path; errors while closing are only printed and do not change
                    // the result.
                    if (outputStream != null) {
                        try {
                            outputStream.flush();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Bundle extras = new Bundle();
                // The result intent carries the output URI string as its action, with an empty
                // extras bundle.
                setResult(RESULT_OK,
                        new Intent(imageUri.toString()).putExtras(extras));
                finish();
            }
        }

    }

}
