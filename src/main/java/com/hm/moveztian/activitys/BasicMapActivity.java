/*
 * Base activity for the app's screens: onCreate marks the window secure and then calls the
 * subclass hooks initView and initData, in that order. It also gates runtime permissions, with a
 * consent dialog first for camera and storage. It turns a request status code into a delayed toast
 * and a listener callback, and fills in the shared title bar (back, title, right buttons). A
 * custom progress dialog, one-time first-open flags and a double-press timer are shared by all
 * subclasses. Every activity started from here slides in from the right.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.MyToast;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.view.activity.ElementActivity;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BasicMapActivity extends ElementActivity {

	/**
	 * Time in milliseconds of the last pressTimes call; it starts at 0, so the first call always
	 * counts as a single press.
	 */
	private long presstime;

	/**
	 * Only camera and external-storage reads go through the consent dialog; other permissions are
	 * requested directly by baseCheckPermission.
	 */
	private boolean isSensitivePermission(String permission) {
		return Manifest.permission.CAMERA.equals(permission)
				|| Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission);
	}

	private void showPermissionRationaleDialog(final String permission, final int requestCode) {
		// The album strings are the default, so any permission other than camera gets the album
		// wording.
		int titleResId = R.string.permission_album_title;
		int messageResId = R.string.permission_album_message;
		final int deniedMessageResId;
		if (Manifest.permission.CAMERA.equals(permission)) {
			titleResId = R.string.permission_camera_title;
			messageResId = R.string.permission_camera_message;
			deniedMessageResId = R.string.permission_denied_camera;
		} else {
			deniedMessageResId = R.string.permission_denied_album;
		}
		new AlertDialog.Builder(this)
				.setTitle(titleResId)
				.setMessage(messageResId)
				.setCancelable(false)
				.setPositiveButton(R.string.permission_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(BasicMapActivity.this,
								new String[]{permission}, requestCode);
					}
				})
				.setNegativeButton(R.string.permission_disagree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining only shows a toast; no system request is made, so the
						// permission stays denied until the next check.
						showDefineToast(getString(deniedMessageResId));
					}
				})
				.show();
	}

	/**
	 * 共应用首次打开标识
	 */
	protected boolean ActivityFirstOpen(Class activity, String typeName) {
		// The key is typeName followed by the class's simple name, e.g. "guide" and MainActivity
		// give "guideMainActivity"; a missing key reads as 0.
		int firstTime = ElementUtil.getIntFromMainSP(this, typeName.concat(activity.getSimpleName()), 0);
		if (firstTime == 0) {
			// Writing 1 makes every later call with the same key return false.
			ElementUtil.saveIntToMainSP(this, typeName.concat(activity.getSimpleName()), 1);
			return true;
		} else
			return false;
	}

	/**
	 * 自动弹出键盘
	 */
	protected void AutoKeyBoard(final EditText checkCode) {
		checkCode.setFocusable(true);
		checkCode.setFocusableInTouchMode(true);
		checkCode.requestFocus();
		// The timer waits 200 ms before asking the input method to show the keyboard, then cancels
		// itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(checkCode, 0);
				timer.cancel();
			}
		}, 200);
	}

	/**
	 * 全局解析接口请求,做加载等待,成功否等判断
	 */
	protected void RunMainThread(final int statusCode, SuccessListener successListener) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is handled on the UI thread after a further 1000 ms delay, and the
				// progress dialog is dismissed before any callback.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dismissProgressDialog();
						// Only 200 calls Success; every other code shows a short toast and calls
						// fail, and the default branch appends the raw code to its message.
						switch (statusCode) {
							case 200:
								successListener.Success();
								break;
							case 400:
								showToastShort("\u8bf7\u6c42\u8d85\u65f6");
								successListener.fail();
								break;
							case 995:
								showToastShort("\u53c2\u6570\u9519\u8bef");
								successListener.fail();
								break;
							case 996:
								showToastShort("\u63a5\u53e3\u4ec5\u652f\u6301Post\u8bf7\u6c42");
								successListener.fail();
								break;
							case 997:
								showToastShort("\u767b\u5f55\u5931\u8d25");
								// Besides failing, 997 opens LoginActivity with KEY_TYPE 1, and
								// CLEAR_TASK is added to the flags.
								Intent back_main = new Intent(BasicMapActivity.this, LoginActivity.class);
								back_main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								back_main.putExtra("KEY_TYPE", 1);
								startActivity(back_main);
								successListener.fail();
								break;
							case 998:
								showToastShort("\u6388\u6743\u5931\u8d25");
								successListener.fail();
								break;
							case 999:
								showToastShort("\u8bbf\u95ee\u8d85\u9650\uff0c\u8bf7\u4e00\u5206\u949f\u4ee5\u540e\u518d\u8bd5...");
								successListener.fail();
								break;
							case 994:
								showToastShort("\u7cfb\u7edf\u9519\u8bef");
								successListener.fail();
								break;
							case 993:
								showToastShort("\u6587\u4ef6\u4e0d\u5b58\u5728");
								successListener.fail();
								break;
							default:
								showToastShort("\u63a5\u53e3\u8fde\u63a5\u5f02\u5e38" + statusCode);
								successListener.fail();
								break;
						}
					}
				}, 1000);
			}
		});
	}

	protected abstract void initData();

	protected abstract void initView();

	@Override
	protected void back() {
		super.back();
	}

	/**
	 * Returns true only when the permission is already granted; otherwise it returns false at
	 * once, and any grant arrives later through the system permission result for requestCode.
	 */
	public boolean baseCheckPermission(@NonNull String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
			if (isSensitivePermission(permission)) {
				showPermissionRationaleDialog(permission, requestCode);
				return false;
			}
			// For non-sensitive permissions the system request is skipped when a rationale should
			// be shown; onNotShowRequestPermission is called instead.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
				onNotShowRequestPermission(requestCode);
			} else {
				ActivityCompat.requestPermissions(this, new String[]{
						permission}, requestCode);
			}
			return false;
		}
		return true;
	}

	@Override
	public void dismissProgressDialog() {
		super.dismissProgressDialog();
	}

	/**
	 * 根据uri获得图片真实路径
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// A null URI gives null; a URI with no scheme or the file scheme returns its path as-is.
		if (null == contentUri)
			return null;

		String result = null;
		String scheme = contentUri.getScheme();
		if (scheme == null) {
			result = contentUri.getPath();
		} else {
			if ("file".equals(scheme)) {
				result = contentUri.getPath();
			} else if ("content".equals(scheme)) {
				// For content URIs the DATA column of the first row is read; an empty cursor or a
				// missing column leaves the result null, and any other scheme also yields null.
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(contentUri, proj,
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex > -1) {
							result = cursor.getString(columnIndex);
						}
					}

					// The cursor is closed whether or not a row was found.
					cursor.close();
				}
			}
		}
		return result;
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// FLAG_SECURE makes the window secure, which blocks screenshots and display on non-secure
		// screens for every subclass.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		// initView runs before initData, so data setup in subclasses can use views that are
		// already bound.
		initView();
		initData();
	}

	/**
	 * The default only logs; subclasses override it to react when a rationale should be shown.
	 */
	protected void onNotShowRequestPermission(int permission) {
		UtilityTool.Logcat("\u6743\u9650\u88ab\u62d2\u7edd");

	}

	/**
	 * 判断用户是否在1.5秒内连续按下back键
	 */
	protected boolean pressTimes() {
		long now = System.currentTimeMillis();
		// Returns true when this call comes within 1500 ms of the previous one, e.g. calls at
		// 10000 and 11000 ms give false, then true. The stored time is refreshed on both branches.
		if (now - presstime > 1500) {
			presstime = System.currentTimeMillis();
			return false;
		} else {
			presstime = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * Needs a layout with title_left_lay and back; clicking calls back().
	 */
	protected void showBack() {
		LinearLayout leftlay = (LinearLayout) findViewById(R.id.title_left_lay);
		leftlay.setVisibility(View.VISIBLE);
		TextView back = (TextView) findViewById(R.id.back);
		back.setText("\u8fd4\u56de");
		leftlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	protected void showBackWithText(String leftbtntext) {
		LinearLayout leftlay = (LinearLayout) findViewById(R.id.title_left_lay);
		leftlay.setVisibility(View.VISIBLE);
		TextView back = (TextView) findViewById(R.id.back);
		back.setText(leftbtntext);
		leftlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	protected void showDefineToast(String msg) {
		MyToast toast = MyToast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Unlike showBack, the left area runs the given listener instead of back().
	 */
	protected void showLeftImgBtn(int resId, View.OnClickListener onClick) {
		ImageView leftbtn = (ImageView) findViewById(R.id.leftimg);
		leftbtn.setImageResource(resId);
		LinearLayout leftlay = (LinearLayout) findViewById(R.id.title_left_lay);
		leftlay.setVisibility(View.VISIBLE);
		leftlay.setOnClickListener(onClick);
	}

	/**
	 * 显示对话框
	 */
	@Override
	public void showProgressDialog(String msg) {
		// Each call builds a new dialog and stores it in the inherited progressDialog field, which
		// dismissProgressDialog works with.
		progressDialog = new Dialog(this, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		// Setting cancelable to true lets the user dismiss the dialog with the back key while a
		// request is still running.
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView progressText = (TextView) progressDialog.findViewById(
				R.id.id_tv_loadingmsg);
		progressText.setText(msg);
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		progressDialog.show();
	}

	protected void showRightBtn(String str, View.OnClickListener onClick) {
		TextView rightbtn = (TextView) findViewById(R.id.rightBtn);
		rightbtn.setText(str);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setOnClickListener(onClick);
	}

	protected void showRightImg(int resId, View.OnClickListener onClick) {
		ImageView rightbtn = (ImageView) findViewById(R.id.rightImg);
		rightbtn.setVisibility(View.VISIBLE);
		rightbtn.setImageResource(resId);
		rightbtn.setOnClickListener(onClick);
	}

	protected void showTitle(String title) {
		TextView titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setText(title);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// The slide transition is applied to every start from these screens, including the login
		// redirect in RunMainThread.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(@RequiresPermission Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

}
