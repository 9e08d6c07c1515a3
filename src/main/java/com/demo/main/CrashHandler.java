package com.demo.main;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃文件收集：把崩溃信息写入 /sdcard/SDKDemo/CrashMeaasge/（由调用方的 filePath() 创建），
 * 再交给系统默认的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String CRASH_PATH = "/sdcard/SDKDemo/CrashMeaasge/";
	private static CrashHandler instance = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 重复 init 时不把自己当作默认处理器
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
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
		Date now = new Date();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(now));
		pw.println("设备：" + Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE);
		pw.println("线程：" + thread.getName());
		ex.printStackTrace(pw);
		pw.close();
		String crash = sw.toString();
		Log.e(TAG, crash);

		File dir = new File(CRASH_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(now) + ".log";
		FileOutputStream fos = new FileOutputStream(new File(dir, name));
		fos.write(crash.getBytes("UTF-8"));
		fos.close();
	}
}
