/*
 * Base Activity that creates one progress dialog lazily and reuses it, shows short and long
 * toasts, and routes the back key to an overridable back().
 */
package com.lornera.elementlib.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 基础 Activity：进度框、Toast，返回键交给 back()
 */
public class ElementActivity extends Activity {

	protected final String TAG = getClass().getSimpleName();

	protected Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void showProgressDialog(String msg) {
		// The dialog is created on first use and reused afterwards. If a subclass assigns a Dialog
		// that is not a ProgressDialog, that dialog is shown without the message.
		if (progressDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			progressDialog = dialog;
		}
		if (progressDialog instanceof ProgressDialog) {
			((ProgressDialog) progressDialog).setMessage(msg);
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	protected void back() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled. Repeats from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
