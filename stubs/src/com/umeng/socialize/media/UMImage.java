// Stand-in for the UMeng share SDK's image: not the real service; it only holds the image's url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
