package com.talrodor.beauty.util;

import com.talrodor.beauty.common.utils.ResourceHelper;

import java.io.File;

public class FileUtil {

    /**
     * The app's own folder for pictures it makes (corrected photos, crops); created on first use.
     */
    public String getAppThumbDirPath() {
        File dir = new File(ResourceHelper.getFilesDir(), "thumb");
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
