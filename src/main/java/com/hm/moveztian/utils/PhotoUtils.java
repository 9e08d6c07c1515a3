/*
 * Starts either image capture from the camera into a given file path or image picking from the
 * gallery, and offers both in a chooser dialog. Results come back through the Activity's
 * onActivityResult with the request code passed in. The static isFaceing flag is read when capture
 * starts, so it must be set before calling.
 */
package com.hm.moveztian.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照、相册选图
 */
public class PhotoUtils {

    /**
     * 为 true 时拍照请求前置摄像头（头像、人脸照片）
     */
    public static boolean isFaceing = false;

    /**
     * 拍照，照片写到 path；结果在 onActivityResult(requestCode) 中从 path 读取
     */
    public static void getPhotoFromCamera(Activity activity, int requestCode, String path) {
        // Parent directories are created and any old file is removed, so a file at path after the
        // result returns is the new photo rather than a stale one.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (file.exists()) {
            file.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera app write the full image to the Uri, so the photo is read
        // from path rather than from the result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (isFaceing) {
            // 各厂商相机识别的前置摄像头参数
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册选图；结果在 onActivityResult(requestCode) 的 data.getData()
     */
    public static void getPhotoFromAlbum(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 弹出“拍照 / 相册”选择
     */
    public static void getPhoto(final Activity activity, final int cameraCode, final int albumCode, final String path) {
        new AlertDialog.Builder(activity)
                .setItems(new CharSequence[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 is the camera entry and 1 is the album entry.
                        if (which == 0) {
                            getPhotoFromCamera(activity, cameraCode, path);
                        } else {
                            getPhotoFromAlbum(activity, albumCode);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
