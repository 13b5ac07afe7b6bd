/*
 * Static helpers that load images into an ImageView through Picasso. The first four methods do
 * nothing when the context is null, the string is empty or the view is null.
 */
package com.talrodor.beauty.apimanager.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class ImageLoaderManager {

    public static void loadImage(Context context, String url, ImageView imageView) {
        // fit() scales to the view's measured size, so Picasso waits for layout; tagging with the
        // context lets requests be paused or cancelled per screen.
        if (context != null && !TextUtils.isEmpty(url) && imageView != null) {
            Picasso.with(context)
                    .load(url)
                    .fit()
                    .tag(context)
                    .into(imageView);
        }
    }

    /**
     * No fit or tag here, so the image keeps its decoded size and is not grouped under the
     * context's tag.
     */
    public static void loadImageLocal(Context context, String path, ImageView imageView) {
        if (context != null && !TextUtils.isEmpty(path) && imageView != null) {
            Picasso.with(context)
                    .load(path)
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, int defaultImageResId) {
        if (context != null && !TextUtils.isEmpty(url) && imageView != null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(defaultImageResId)
                    .fit()
                    .tag(context)
                    .into(imageView);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView, int defaultImageResId, int errorImageResId) {
        if (context != null && !TextUtils.isEmpty(url) && imageView != null) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(defaultImageResId)
                    .error(errorImageResId)
                    .fit()
                    .tag(context)
                    .into(imageView);
        }
    }

    /**
     * Unlike the other methods, there are no null or empty checks; the callback reports success or
     * error.
     */
    public static void loadImageCallback(Context context, String url, ImageView imageView, Callback callback) {

        Picasso.with(context)
                .load(url)
                .into(imageView, callback);
    }
}
