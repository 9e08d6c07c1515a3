/*
 * Locks the screen behind a drawn gesture pattern and reports the outcome to its caller through a
 * "KEY_STATUS" extra: 1 means unlocked, 0 means backed out or failed. The gesture view checks the
 * drawn pattern against the one stored for the logged-in account and calls back on success or
 * failure. Failures use up a per-account attempt counter kept in shared preferences. Once the
 * counter is exhausted, the user is sent to CheckPswStepActivity to verify the login password. If
 * that succeeds, GestureEditActivity draws a new pattern, and its result is passed on to this
 * activity's caller.
 */
package com.nornevel.fund;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.activitys.CheckPswStepActivity;
import com.hm.moveztian.utils.LoadLocalImageUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nornevel.fund.widget.GestureContentView;
import com.nornevel.fund.widget.GestureDrawline;

/**
 * 手势校验页面
 */
public class GestureVerifyActivity extends BasicActivity {

	public static final String PARAM_PHONE_NUMBER = "PARAM_PHONE_NUMBER";
	public static final String PARAM_INTENT_CODE = "PARAM_INTENT_CODE";

	private String mParamPhoneNumber;
	private int mParamIntentCode;

	private ImageView mImgUserLogo;
	private TextView mTextTip;
	private TextView resetGesturepsw;
	private FrameLayout mGestureContainer;
	private GestureContentView mGestureContentView;
	private long mExitTime = 0;

	@Override
	protected void initView() {
		// The counter key ends with the account, so each account keeps its own remaining attempts;
		// the default of 3 applies when nothing has been stored yet.
		count = UtilityTool.getIntFromMainSP(this, "SP_MAIN_GESTURE_NUMS"+UtilityTool.getLoginParserBean().getData().getAccount(), 3);
		// If earlier failures already used up all attempts, the user goes straight to password
		// verification (request code 0) instead of getting another try.
		if(count<=0){
			Intent intent = new Intent(this, CheckPswStepActivity.class);
			startActivityForResult(intent, 0);
		}
		setContentView(R.layout.activity_gesture_verify);
		showBack();
		showTitle("解锁");
	}
	@Override
	protected void showBack() {
		LinearLayout index_left_button = (LinearLayout) findViewById(R.id.title_left_lay);
		index_left_button.setVisibility(View.VISIBLE);
		//进入子页面后使用“返回，文字
		TextView back=(TextView)findViewById(R.id.back);
		back.setText("返回");
		index_left_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});

	}
	@Override
	protected void back() {
		// Backing out always reports status 0 with RESULT_OK, so callers must read KEY_STATUS
		// rather than the result code.
		Intent intent = new Intent();
		intent.putExtra("KEY_STATUS", 0);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void initData() {
		ObtainExtraData();

		setUpViews();
	}

	private void ObtainExtraData(){
		mParamPhoneNumber = getIntent().getStringExtra(PARAM_PHONE_NUMBER);
		mParamIntentCode = getIntent().getIntExtra(PARAM_INTENT_CODE, 0);
	}

	/**
	 * Relies on findViewById, so the layout set in initView must already be in place.
	 */
	private void setUpViews() {
		mImgUserLogo = (ImageView) findViewById(R.id.user_logo);
		mTextTip = (TextView) findViewById(R.id.text_tip);
		resetGesturepsw=(TextView)findViewById(R.id.resetGesturepsw);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);


		resetGesturepsw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GestureVerifyActivity.this, CheckPswStepActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		// Configures the global ImageLoader singleton every time views are set up, with LIFO task
		// order and a weak-reference memory cache, before the avatar is loaded.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache())
				.build();
		ImageLoader.getInstance().init(config);
		// 用户头像
		ImageLoader.getInstance().displayImage(UtilityTool.getImageUrl(UtilityTool.getLoginParserBean().getData().getHeadImg()), mImgUserLogo,LoadLocalImageUtil.getInstance().getOptions_rectanle_radius());
		// 初始化一个显示手势的UI
		mGestureContentView = new GestureContentView(this, true,
				UtilityTool.getStringFromMainSP(this,"SP_MAIN_GESTURE_STATUS"+UtilityTool.getLoginParserBean().getData().getAccount()), new GestureDrawline.GestureCallBack() {

					@Override
					public void onGestureCodeInput(String inputCode) {
					}

					@Override
					public void checkedSuccess() {
						mGestureContentView.clearDrawlineState(0L);
						// A successful unlock resets the attempt counter to 3 and sets the
						// first-gesture flag for the account to 0.
						UtilityTool.saveIntToMainSP(GestureVerifyActivity.this, "SP_MAIN_FIRST_GESTURE_STATUS"+UtilityTool.getLoginParserBean().getData().getAccount(), 0);
						UtilityTool.saveIntToMainSP(GestureVerifyActivity.this, "SP_MAIN_GESTURE_NUMS"+UtilityTool.getLoginParserBean().getData().getAccount(), 3);
						Intent intent = new Intent();
						intent.putExtra("KEY_STATUS", 1);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

					@Override
					public void checkedFail() {
						mGestureContentView.clearDrawlineState(1300L);
						mTextTip.setVisibility(View.VISIBLE);

						// The count is clamped at 0 so repeated failures never store a negative
						// value. For example, a stored 3 becomes 2 and the tip reads "还有2次机会".
						count = Math.max(count - 1, 0);
						UtilityTool.saveIntToMainSP(GestureVerifyActivity.this, "SP_MAIN_GESTURE_NUMS"+UtilityTool.getLoginParserBean().getData().getAccount(), count);
						mTextTip.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还有" + count
							+ "次机会</font>"));
						Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
						mTextTip.startAnimation(shakeAnimation);
						// 剩余次数用完后转去验证登录密码
						if(count==0){
							Intent intent = new Intent(GestureVerifyActivity.this, CheckPswStepActivity.class);
							startActivityForResult(intent, 0);
						}
					}
				});

		mGestureContentView.setParentView(mGestureContainer);
	}

	/**
	 * Masks the middle four digits. For example, "13812345678" becomes "138****5678"; empty input
	 * or input shorter than 11 characters yields "".
	 */
	private String getProtectedMobile(String phoneNumber) {
		String result = "";

		if (TextUtils.isEmpty(phoneNumber)) {
			return result;
		}

		if (phoneNumber.length() < 11) {
			return result;
		}

		result = phoneNumber.substring(0, 3) + "****"
				+ phoneNumber.substring(7, 11);
		return result;
	}

	/**
	 * Starts at 3 but is replaced from preferences in initView before any check can fail.
	 */
	private int count = 3;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK, or that carry no data, are ignored and the lock screen
		// stays open.
		if(requestCode==0&&resultCode==RESULT_OK){
			if(data!=null){
				int status=data.getIntExtra("KEY_STATUS",0);
				if(status==1){
					// After the password is verified, the user must draw a new pattern; that
					// result comes back under request code 1.
					Intent intent = new Intent(this, GestureEditActivity.class);
					startActivityForResult(intent, 1);
				}else {
					Intent intent = new Intent();
					intent.putExtra("KEY_STATUS", 0);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}else if(requestCode==1&&resultCode==RESULT_OK){
			if(data!=null) {
				int status = data.getIntExtra("KEY_STATUS", 0);
				UtilityTool.Logcat("绘制成功 status"+status);
				// The edit screen's status is forwarded unchanged: 1 when a new pattern was saved,
				// otherwise 0.
				if (status == 1) {
					Intent intent = new Intent();
					intent.putExtra("KEY_STATUS", 1);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Intent intent = new Intent();
					intent.putExtra("KEY_STATUS", 0);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}
}
