/*
 * Hosts each tab as an embedded Activity. Subclasses build their views in initView and then set up
 * data in initData. They implement showTab(int), while the protected showTab overloads do the
 * switching. Switching starts the Activity through the LocalActivityManager, places its decor view
 * in contentLayout with a slide-in, and moves the selected state from the previous tab view to the
 * new one. Dialog, toast and back-key handling repeat ElementActivity's.
 */
package com.lornera.elementlib.view.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * 以 Activity 为标签页的容器：每个标签是一个完整的 Activity，显示在 contentLayout 中
 */
public abstract class ElementTabActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Must be non-null before the first showTab call, since showTab removes and adds views in it.
	 */
	protected LinearLayout contentLayout;
	/** 当前标签的 view id */
	protected int currentTabId;
	/** 当前标签的序号 */
	protected int currenttab;
	/** 新标签是否从右滑入 */
	protected boolean isleft = true;
	protected long exitTime;
	protected Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView runs before initData, so data setup can use views that initView created.
		initView();
		initData();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected void changeTabUI(int viewId, boolean selected) {
		View view = findViewById(viewId);
		if (view != null) {
			view.setSelected(selected);
		}
	}

	public abstract void showTab(int id);

	protected void showTab(int id, Class<?> activity) {
		showTab(id, activity, null, null);
	}

	/**
	 * 启动标签页 Activity，把它的窗口放进 contentLayout
	 */
	protected void showTab(int id, Class<?> activity, String extraKey, String extraValue) {
		Intent intent = new Intent(this, activity);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extraKey != null) {
			intent.putExtra(extraKey, extraValue);
		}
		// The class name serves as the embedded Activity's id in the manager, so each tab class
		// has one entry.
		Window window = getLocalActivityManager().startActivity(activity.getName(), intent);
		View view = window.getDecorView();
		// Only one tab's window is attached at a time.
		contentLayout.removeAllViews();
		contentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The new view starts a full width off-screen, from the right when isleft is true and from
		// the left otherwise, and slides into place over 200 ms.
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, isleft ? 1f : -1f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(200);
		view.startAnimation(animation);
		// 0 means no tab has been selected yet, so nothing is deselected on the first call.
		if (currentTabId != 0) {
			changeTabUI(currentTabId, false);
		}
		changeTabUI(id, true);
		currentTabId = id;
	}

	@Override
	public void onClick(View v) {
	}

	public void showProgressDialog(String msg) {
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
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
