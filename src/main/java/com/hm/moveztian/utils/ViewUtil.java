/*
 * Saves a bitmap as a JPEG file in a pictures directory that is chosen once, when the class loads.
 * The directory is created on demand, and a media-scan broadcast is then sent so the gallery can
 * see the new file.
 */
package com.hm.moveztian.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class ViewUtil {

    /**
     * 图片保存目录（应用外部存储的 Pictures 目录）
     */
    public static final String SAVE_REAL_PATH = getSavePath();

    /**
     * Prefers the app-specific external pictures directory. getExternalFilesDir returns null when
     * external storage is unavailable, so the fallback is a Pictures folder under internal files
     * storage.
     */
    private static String getSavePath() {
        File dir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(App.getContext().getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir.getAbsolutePath();
    }

    /**
     * 把图片以 JPEG 保存到 SAVE_REAL_PATH 下，并通知媒体库
     */
    public static void saveFile(Bitmap bm, String fileName) throws IOException {
        if (bm == null) {
            throw new IOException("图片为空");
        }
        File dir = new File(SAVE_REAL_PATH);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + SAVE_REAL_PATH);
        }
        File file = new File(dir, fileName);
        // A file that already has this name is overwritten. The stream is closed in finally, so a
        // failed compress still releases the file.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        App.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
