/*
 * Builds absolute paths for snapshot images and local recordings. Both go through getFilePath,
 * which picks the folder and a name based on the current time, down to the millisecond.
 */
package com.hikvision.open.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 抓图和本地录像的文件路径: one new file per call, named by the time, under the app's own
 * pictures / movies folder.
 */
public class MyUtils {

    /**
     * 抓图路径, e.g. .../Pictures/HikVideoPlayer/20210411093005123.jpg
     */
    public static String getCaptureImagePath(Context context) {
        return getFilePath(context, Environment.DIRECTORY_PICTURES, ".jpg");
    }

    /**
     * 本地录像路径, e.g. .../Movies/HikVideoPlayer/20210411093005123.mp4
     */
    public static String getLocalRecordPath(Context context) {
        return getFilePath(context, Environment.DIRECTORY_MOVIES, ".mp4");
    }

    private static String getFilePath(Context context, String type, String suffix) {
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback then
        // puts the folder in internal storage under the same type name.
        File root = context.getExternalFilesDir(type);
        if (root == null) {
            root = new File(context.getFilesDir(), type);
        }
        File dir = new File(root, "HikVideoPlayer");
        if (!dir.exists()) {
            // Only the folder is created here, never the file itself, and the mkdirs result is not
            // checked.
            dir.mkdirs();
        }
        // Two calls within the same millisecond produce the same name.
        String name = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + suffix;
        return new File(dir, name).getAbsolutePath();
    }
}
