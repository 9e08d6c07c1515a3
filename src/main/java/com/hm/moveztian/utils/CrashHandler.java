/*
 * Captures crashes process-wide and keeps a report of each one. init installs the single eager
 * instance as the default uncaught-exception handler and remembers the handler that was there
 * before. On a crash, saveCrashInfo builds a report with the time, app version, device, thread and
 * stack trace, logs it, stores it in preferences, and writes it to a timestamped file. The
 * exception is then passed on to the earlier handler. init must run before any crash can be
 * captured.
 */
package com.hm.moveztian.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hm.moveztian.BuildConfig;
import com.lornera.elementlib.common.ElementUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常捕获：把崩溃信息写入文件（crash 目录）并存入 SP_MAIN_CRASH（“查看最近异常”读取），
 * 再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();
        // 重复 init 时不把自己当作默认处理器
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            // The earlier handler is remembered so that its normal crash handling still runs after
            // the report is saved.
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Saving is guarded so that a failure while writing the report never stops delegation to
        // the earlier handler.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "保存异常信息失败", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("时间：" + time);
        pw.println("版本：" + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")");
        pw.println("设备：" + Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE);
        pw.println("线程：" + thread.getName());
        ex.printStackTrace(pw);
        pw.close();
        String crash = sw.toString();
        Log.e(TAG, crash);

        // Preferences are written before the file, so the latest report is kept even if creating
        // the file fails later.
        ElementUtil.saveStringToMainSP(mContext, "SP_MAIN_CRASH", crash);

        File dir = mContext.getExternalFilesDir("crash");
        // External app storage can be unavailable and return null; internal files/crash is used
        // then.
        if (dir == null) {
            dir = new File(mContext.getFilesDir(), "crash");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, name));
        fos.write(crash.getBytes("UTF-8"));
        fos.close();
    }
}
