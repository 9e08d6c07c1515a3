/*
 * Runs a two-pass pattern setup on a GestureContentView in set mode. The callback keeps the first
 * code, asks for a repeat and saves the code once both match. Drawings that are too short or do
 * not match show a red, shaking tip. clearDrawlineState resets the pad at once after a short or
 * accepted drawing. After a mismatch the reset waits 1.3 s, so the wrong path stays visible.
 */
package com.nornevel.fund;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.GestureServeOpenAndOrActivity;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;

/**
 * 手势密码设置页面: draw the pattern, draw it again to confirm. The code is saved per account
 * under SP_MAIN_GESTURE_STATUS, where GestureVerifyActivity reads it. Returns RESULT_OK with
 * KEY_STATUS 1 when set, 0 when left.
 */
public class GestureEditActivity extends BasicActivity {

	/** 最少连接的点数 */
	private static final int MIN_POINTS = 4;

	private TextView mTextTip;
	private TextView mTextReset;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	/**
	 * These two fields hold the step. Before the first drawing they are true and null. While the
	 * repeat is awaited they are false and the first code. The reset link sets them back.
	 */
	private boolean mIsFirstInput = true;
	private String mFirstPassword = null;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_gesture_edit);
		showBack();
		showTitle("设置手势密码");
	}

	@Override
	protected void initData() {
		mTextTip = (TextView) findViewById(R.id.text_tip);
		mTextReset = (TextView) findViewById(R.id.text_reset);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mTextTip.setText("绘制解锁图案");
		mTextReset.setVisibility(View.INVISIBLE);
		mTextReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新设置: back to the first drawing
				mIsFirstInput = true;
				mFirstPassword = null;
				mTextTip.setText("绘制解锁图案");
				mTextReset.setVisibility(View.INVISIBLE);
			}
		});
		// 初始化一个显示手势的UI
		mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
			@Override
			public void onGestureCodeInput(String inputCode) {
				// The code has one digit per point, so its length is the point count. Example:
				// "147" has 3 points and is refused.
				if (inputCode == null || inputCode.length() < MIN_POINTS) {
					showTipError("最少连接" + MIN_POINTS + "个点，请重新绘制");
					mGestureContentView.clearDrawlineState(0L);
					return;
				}
				if (mIsFirstInput) {
					mFirstPassword = inputCode;
					mIsFirstInput = false;
					mTextTip.setText("再次绘制解锁图案");
					mTextReset.setVisibility(View.VISIBLE);
					mGestureContentView.clearDrawlineState(0L);
				} else if (inputCode.equals(mFirstPassword)) {
					mGestureContentView.clearDrawlineState(0L);
					saveGesture(inputCode);
				} else {
					showTipError("与上一次绘制不一致，请重新绘制");
					// 保持错误图案1.3秒后清除
					mGestureContentView.clearDrawlineState(1300L);
				}
			}

			// Never called in set mode, because the path view calls these two only when verifying.
			@Override
			public void checkedSuccess() {
			}

			@Override
			public void checkedFail() {
			}
		});
		mGestureContentView.setParentView(mGestureContainer);
	}

	private void showTipError(String tip) {
		// The tip is set as HTML so that it shows in red.
		mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>" + tip + "</font>"));
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
		mTextTip.startAnimation(shakeAnimation);
	}

	/**
	 * Stores the code and resets the tries to 3. When the first setup was not started for a result
	 * (the prompt on the main screen), the gesture settings open next so the lock can be switched on.
	 */
	private void saveGesture(String code) {
		// Keys are suffixed with the account, so each signed-in account has its own code and try
		// count.
		String account = UtilityTool.getLoginParserBean().getData().getAccount();
		ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_GESTURE_STATUS" + account, code);
		ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_GESTURE_NUMS" + account, 3);
		showToastShort("手势密码设置成功");
		// Checked before finish(), so the settings screen starts while this page closes. The
		// result is set in either case.
		if (getCallingActivity() == null
				&& ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_FIRST_GESTURE_STATUS" + account, 0) == 1) {
			startActivity(new Intent(this, GestureServeOpenAndOrActivity.class));
		}
		Intent intent = new Intent();
		intent.putExtra("KEY_STATUS", 1);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void back() {
		// Leaving also reports RESULT_OK, so callers tell a set code from a left page by
		// KEY_STATUS (1 or 0), not by the result code.
		Intent intent = new Intent();
		intent.putExtra("KEY_STATUS", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
