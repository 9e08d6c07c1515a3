/*
 * Static helpers for preference storage in one private file, string checks, dp/sp conversion,
 * image down-scaling to JPEG, phone-number matching, the version code, hiding the keyboard and a
 * foreground check. Every preference read and write goes through getMainSP, so all keys share one
 * file. Writes use commit() and return whether they succeeded.
 */
package com.lornera.elementlib.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import java.io.FileOutputStream;
import java.util.List;
import java.util.regex.Pattern;

public class ElementUtil {

	public static String TAG = "ElementUtil";

	/** 主存储文件名 */
	private static final String MAIN_SP = "element_main_sp";

	/**
	 * Opened on every call in MODE_PRIVATE; Android caches the returned instance per file name, so
	 * repeated calls are cheap.
	 */
	private static SharedPreferences getMainSP(Context context) {
		return context.getSharedPreferences(MAIN_SP, Context.MODE_PRIVATE);
	}

	public static boolean isNull(String str) {
		// Whitespace-only strings and the literal text "null" after trimming count as empty.
		// Example: " null " → true.
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/**
	 * 取主存储中的字符串，没有时返回 ""
	 */
	public static String getStringFromMainSP(Context context, String key) {
		return getMainSP(context).getString(key, "");
	}

	public static String getStringFromMainSP(Context context, String key, String defValue) {
		return getMainSP(context).getString(key, defValue);
	}

	public static boolean saveStringToMainSP(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread and returns false if the write
		// fails.
		return getMainSP(context).edit().putString(key, value).commit();
	}

	public static boolean saveIntToMainSP(Context context, String key, int value) {
		return getMainSP(context).edit().putInt(key, value).commit();
	}

	public static int getIntFromMainSP(Context context, String key) {
		return getMainSP(context).getInt(key, 0);
	}

	public static int getIntFromMainSP(Context context, String key, int defValue) {
		return getMainSP(context).getInt(key, defValue);
	}

	public static boolean removeValueFromMainSP(Context context, String key) {
		return getMainSP(context).edit().remove(key).commit();
	}

	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive results to the nearest integer. Example: 3 dp at density 2.75
		// → 8.25 + 0.5 → 8.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(float spValue) {
		// Reads the system resources rather than a Context, so the result uses the device-wide
		// font scale.
		float fontScale = Resources.getSystem().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 按像素压缩图片（最长边不超过 800），写入 dst
	 */
	public static void compressImageByPixel(String src, String dst) {
		compressImageByPixel(src, dst, 800, 800);
	}

	/**
	 * 按给定宽高缩放图片，写入 dst（JPEG）
	 */
	public static void compressImageByPixel(String src, String dst, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		int sample = 1;
		// Doubles the sample size while both halved sides stay at or above the target. Example:
		// 4000×3000 with 800×800 → sample 2, because at 4 the height 750 falls below 800. The
		// image then decodes at 2000×1500.
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, opts);
		// Null when the file cannot be decoded; in that case nothing is written to dst.
		if (bitmap == null) {
			return;
		}
		// Takes the smaller of the two ratios, capped at 1 so that small images are never
		// enlarged. Example: 2000×1500 into 800×800 → min(0.4, 0.533) = 0.4 → 800×600.
		float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		// Write errors are printed and swallowed, so callers get no failure signal.
		try (FileOutputStream out = new FileOutputStream(dst)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 手机号：1 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// A null input returns false instead of throwing.
		return mobiles != null && Pattern.matches("^1\\d{10}$", mobiles);
	}

	public static int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static void hideSoftInput(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when there is no input manager or no window token.
		if (imm != null && token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 应用是否在后台（栈顶不是本应用）
	 */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && !tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			// Only the top task is checked. A null top activity or one from another package counts
			// as background, and so does an empty task list.
			return topActivity == null || !topActivity.getPackageName().equals(context.getPackageName());
		}
		return true;
	}
}
