/*
 * Resolves a Uri to a readable filesystem path. A file: Uri returns its own path. A document Uri
 * is decoded per provider (external storage, downloads, media) into a path or a MediaStore _data
 * lookup. Any other content Uri queries _data directly. When no path results or the path is not
 * readable, the content is copied into the app cache and the copy's path is returned.
 */
package com.hm.moveztian.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件绝对路径
 */
public class FileUtil {

    /**
     * 支持 file://、content://（媒体库、下载、外部存储文档）；取不到路径的 content Uri
     * 复制到缓存目录后返回副本路径。失败返回 null。
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        // Null input returns null without any lookup or copy.
        if (context == null || uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Document ids here look like "primary:DCIM/a.jpg". Only the primary volume maps
                // to the external storage root; other volumes leave path null and end in the cache
                // copy.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // Ids with the raw: prefix already hold an absolute path after the four prefix
                // characters.
                if (docId.startsWith("raw:")) {
                    path = docId.substring(4);
                } else {
                    try {
                        // Numeric ids are looked up in the public downloads table. A non-numeric
                        // id throws NumberFormatException, which leaves path null and ends in the
                        // cache copy.
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                        path = getDataColumn(context, contentUri, null, null);
                    } catch (NumberFormatException e) {
                        path = null;
                    }
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // Media ids look like "image:123": the type picks the MediaStore table and the
                // number is matched against _ID.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Unknown types, or ids without a number, leave path null.
                if (contentUri != null && split.length > 1) {
                    path = getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // A found path counts only if the file is readable; otherwise, or when no path was found,
        // the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    /**
     * Returns the _data column of the first row. It returns null when the provider gives no
     * cursor, no rows or no such column, or when the query throws; the cursor is closed in every
     * case.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            UtilityTool.Logcat("getDataColumn:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 分区存储下无法直接读取路径时，读出内容写到缓存目录
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // The last path segment becomes the file name unless it is missing or holds a slash or
            // colon, in which case the current time in milliseconds is used instead.
            String name = uri.getLastPathSegment();
            if (name == null || name.contains("/") || name.contains(":")) {
                name = String.valueOf(System.currentTimeMillis());
            }
            if (!name.contains(".")) {
                // Names without a dot get .jpg. A copy with the same name overwrites the earlier
                // one in the cache directory.
                name = name + ".jpg";
            }
            File file = new File(context.getCacheDir(), name);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // Closing here, before the return, flushes the copy; finally closes the streams again
            // with errors ignored.
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            UtilityTool.Logcat("copyToCache:" + e.getMessage());
            return null;
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }
    }

    /**
     * Null-tolerant close that swallows IOException, used for cleanup once the result no longer
     * depends on it.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
