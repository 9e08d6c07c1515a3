/*
 * Runnable that, when run from the given StartingActivity, starts BrowserActivity on the bundled
 * asset page JL001_single_page.html, passing a fixed title and an empty KEY_MESSAGE extra, and
 * logs the page URI first.
 */
package com.hm.moveztian.activitys;

import android.content.Intent;
import android.net.Uri;

import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.BrowserActivity;

class LaunchBrowserRunnable implements Runnable {
	final StartingActivity activity;
	
	LaunchBrowserRunnable(final StartingActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("title", "标牌校验");
		intent.putExtra("KEY_MESSAGE", "");
		UtilityTool.Logcat("file:///android_asset/JL001_single_page.html");
		intent.setData(Uri.parse("file:///android_asset/JL001_single_page.html"));
		activity.startActivity(intent);
	}
}
