/*
 * Gives static access to strings, resources, preferences, files and screen values through one
 * Context kept by prepare. prepare must run before the other getters, and most of them return null
 * until it has. getContentHtml reads the asset index.html once and removes its line breaks and
 * tabs. It caches the result and fills its {{html_content}} placeholder with the given content on
 * each call.
 */
package com.talrodor.beauty.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ResourceHelper {

    /**
     * Set once by the first prepare call that has a non-null context; later calls leave it
     * unchanged.
     */
    private static Context contextHolder = null;

    private static String rootHtml;

    /**
     * synchronized, so two threads making the first call cannot both set the holder; a null
     * context is ignored.
     */
    public static synchronized void prepare(Context context) {
        if (contextHolder != null || context == null) {
            return;
        }

        contextHolder = context;
    }

    public static String getString(int resId, Object... formatArgs) {
        if (contextHolder != null) {
            return contextHolder.getString(resId, formatArgs);
        }
        return null;
    }

    public static String getString(int resId) {
        if (contextHolder != null) {
            return contextHolder.getString(resId);
        }
        return null;
    }

    public static SharedPreferences getPreferences(String prefName) {
        if (contextHolder != null) {
            // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed
            // it.
            return contextHolder.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        }
        return null;
    }

    public static CharSequence getText(int resId, CharSequence def) {
        if (contextHolder != null) {
            return contextHolder.getResources().getText(resId, def);
        }
        return null;
    }

    public static int getWidth() {
        return ScreenUtils.getDisplayWidth(contextHolder);
    }


    public static int getpxTodp(int width) {
        return (int) ScreenUtils.pxToDp(contextHolder, width);
    }

    public static Resources getResources() {
        if (contextHolder != null) {
            return contextHolder.getResources();
        }
        return null;
    }

    /**
     * The first successful call caches the cleaned template in rootHtml, and later calls reuse it
     * and do not use the context. On an IOException the result is "" and the cache stays empty, so
     * the next call reads the asset again.
     */
    public static String getContentHtml(Context context, String content) {
        String url;
        if (!TextUtils.isEmpty(rootHtml)) {
            url = rootHtml.replace("{{html_content}}", content);
        } else {
            AssetManager am = context.getAssets();
            InputStream is;
            try {
                is = am.open("index.html");
                rootHtml = readTextFile(is);
                // Carriage returns, newlines and tabs are removed from the template only, not from
                // the content put into it.
                rootHtml = rootHtml.replaceAll("\r", "");
                rootHtml = rootHtml.replaceAll("\n", "");
                rootHtml = rootHtml.replaceAll("\t", "");
                // replace is literal and fills every {{html_content}} in the template.
                url = rootHtml.replace("{{html_content}}", content);
            } catch (IOException e) {
                e.printStackTrace();
                url = "";
            }
        }

        return url;
    }

    /**
     * Reads the whole stream in 1024-byte chunks and decodes it with the platform's default
     * charset. A read error returns whatever was read before it.
     */
    private static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte buf[] = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();

    }

    public static SharedPreferences getDefaultSharedPreferences() {
        if (contextHolder != null) {
            return PreferenceManager.getDefaultSharedPreferences(contextHolder);
        }
        return null;
    }

    public static File getFilesDir() {
        if (contextHolder != null) {
            return contextHolder.getFilesDir();
        }
        return null;
    }

    public static String getPackageName() {
        if (contextHolder != null) {
            return contextHolder.getPackageName();
        }
        return null;
    }
}
