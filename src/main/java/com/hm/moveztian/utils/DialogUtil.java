/*
 * Builds styled Dialogs for bottom, centered and full-screen layouts, and downloads an update
 * package behind a progress dialog. download starts an OkHttp call whose callbacks run off the
 * main thread. It streams the body into update.apk and posts progress to the UI thread. Every
 * outcome goes through finish, which dismisses the dialog and then either shows a failure toast or
 * opens the system installer for the file.
 */
package com.hm.moveztian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hm.moveztian.R;
import com.lornera.elementlib.common.ElementUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 自定义布局弹窗。返回的弹窗尚未显示，调用者 findViewById 绑定事件后再 show()。
 */
public class DialogUtil {

    /**
     * 底部弹窗，宽度铺满屏幕
     */
    public static Dialog showSelfDefineViewDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context, R.style.UtilBottomDialog);
        dialog.setContentView(layout);
        // Gravity and size are set on the dialog's window: a MATCH_PARENT width spans the screen
        // and a WRAP_CONTENT height follows the layout.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 居中弹窗，宽度为屏幕的 85%
     */
    public static Dialog showSelfDefineViewDialogCenter(Context context, int layout) {
        Dialog dialog = new Dialog(context, R.style.UtilCenterDialog);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // Width example: a 1080 px screen gives (int)(1080 * 0.85) = 918 px.
        window.setLayout((int) (ElementUtil.getScreenWidth(context) * 0.85f), WindowManager.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * 全屏弹窗
     */
    public static Dialog showSelfDefineFullScreenViewDialog(Context context, int layout) {
        Dialog dialog = new Dialog(context, R.style.UtilFullScreenDialog);
        dialog.setContentView(layout);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * 带进度的安装包下载，下载完成后打开安装界面
     */
    public void download(final Activity activity, String url) {
        // The dialog is not cancelable, so the user cannot dismiss it while the file is still
        // being written; a max of 100 matches the percentage computed below.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();

        // Falls back to the internal files dir when external app storage is unavailable; the fixed
        // name update.apk means each download overwrites the previous one.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        final File apk = new File(dir, "update.apk");
        Request request = new Request.Builder().url(url).build();
        // enqueue runs both callbacks on an OkHttp worker thread, so every UI change below goes
        // through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(activity, progressDialog, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body counts as failure; the response is closed
                // before the failure is reported.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    finish(activity, progressDialog, null);
                    return;
                }
                // contentLength is -1 when the server does not send a length; progress updates are
                // then skipped and the bar stays at 0 until finish.
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out;
                try {
                    out = new FileOutputStream(apk);
                } catch (IOException e) {
                    response.close();
                    finish(activity, progressDialog, null);
                    return;
                }
                try {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Percent example: 3 MB read of 12 MB gives 3*100/12 = 25. Multiplying
                            // before dividing keeps integer precision, and long arithmetic avoids
                            // overflow for large files.
                            final int progress = (int) (sum * 100 / total);
                            // Progress is copied into a final local because each posted Runnable
                            // runs later on the UI thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    finish(activity, progressDialog, null);
                    return;
                } finally {
                    // The finally block closes the file and the response on both paths, so the
                    // catch branch can return early.
                    out.close();
                    response.close();
                }
                // Reached only when the whole body was read without an IOException.
                finish(activity, progressDialog, apk);
            }
        });
    }

    /**
     * apk 为 null 表示下载失败
     */
    private void finish(final Activity activity, final ProgressDialog progressDialog, final File apk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (apk == null) {
                    Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", apk);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(apk);
                }
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                activity.startActivity(intent);
            }
        });
    }
}
