/*
 * Base activity that the app's screens extend, giving them a shared title bar, toasts, a progress
 * dialog, permission prompts and calls to the app's server. onCreate reads screenshot and
 * watermark switches from the launching intent, then calls the subclass's initView and initData in
 * that order. Server calls made through ServerUtil return a status code that RunMainThread handles
 * on the UI thread after a one-second delay. That handler closes the shared progress dialog, shows
 * a message for each error code, and for some codes redirects to login or company authentication
 * before calling back success or fail.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.BaseParserBean;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.DialogUtil;
import com.hm.moveztian.utils.MyToast;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.PushSetUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasicCompatActivity extends AppCompatActivity {

	private long presstime;
	private Dialog progressDialog;

	private Map<Integer, Runnable> allowablePermRunnables = new HashMap<Integer, Runnable>();//允许权限的执行的操作
	private Map<Integer, Runnable> disallowablePermRunnables = new HashMap<Integer, Runnable>();//拒绝权限的执行的操作

	protected abstract void initView() ;
	protected abstract void initData() ;
	/**
	 * Always gives two decimal places and at least one integer digit, e.g. 3.456 formats as "3.46"
	 * and 0.5 as "0.50".
	 */
	protected DecimalFormat df = new DecimalFormat("######0.00");

	/**实现按两次退出返回程序**/
	protected long exitTime = 0;
	/**是否执行按两次退出程序的机制*/
	protected boolean doExit = false;

	/**
	 * Takes focus first so the soft keyboard has a target, then shows the keyboard from a one-shot
	 * Timer after 200 ms.
	 */
	protected void AutoKeyBoard(final EditText checkCode){
		checkCode.setFocusable(true);
		checkCode.setFocusableInTouchMode(true);
		checkCode.requestFocus();  

		final Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
			@Override  
			public void run() {  
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				inputManager.showSoftInput(checkCode, 0);  
				// Cancelling ends the Timer's background thread once its single task has run.
				timer.cancel();  
			}  
		}, 200); 
	}

	/**
	 * INVISIBLE hides the back area but keeps its space in the layout; the text and click handler
	 * are still set in case a subclass makes it visible again.
	 */
	protected void HideBack(){
		LinearLayout titleLeftLay = (LinearLayout) findViewById(R.id.title_left_lay);
		titleLeftLay.setVisibility(View.INVISIBLE);

		//设置back
		((TextView) findViewById(R.id.back)).setText("返回");
		titleLeftLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	/**
	 * When doExit is set, a press more than 2000 ms after the last recorded one only shows a hint
	 * and records the time. A second press within 2000 ms finishes the activity: press at 5000 ms
	 * with exitTime 0 gives a toast, and a press at 6500 ms then finishes.
	 */
	protected void back() {
		if (doExit) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToastShort("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}
	/**
	 * Every server callback goes through here, so the shared progress dialog is closed for every
	 * status before the result is handled. The extra one-second postDelayed delays all results,
	 * success included. Every branch except 200 calls listener.fail(), so listener must not be
	 * null.
	 */
	protected void RunMainThread(final int statusCode,final SuccessListener listener){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						dismissProgressDialog();
						switch(statusCode){
							case 200:
								listener.Success();
								break;
							case 400:
								showToastShort("请求超时");
								listener.fail();
								break;
							case 401:
								showToastShort("网络连接异常");
								listener.fail();
								break;
							case -200:
								showToastShort("离线模式");
								listener.fail();
								break;
							case -2:
								showToastShort("数据解析异常");
								listener.fail();
								break;
							case 999:
								showToastShort("访问超限，请一分钟以后再试...");
								listener.fail();
								break;
							case 998:
								showToastShort("授权失败");
								listener.fail();
								break;
							case 997:
								showToastShort("登录失败");
								// Same logout sequence as the OK button in setOkDialogClick: open
								// login, mark login status as 0 in main preferences and reset push
								// tags and alias.
								Intent intent = new Intent(BasicCompatActivity.this, LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("KEY_TYPE", 1);
								startActivity(intent);
								ElementUtil.saveIntToMainSP(BasicCompatActivity.this,"SP_MAIN_LOGIN_STATUS",0);//置为未处理
								new PushSetUtil(BasicCompatActivity.this).setTagAliasAction(null, null,4,false);
								listener.fail();
								break;
							case 996:
								showToastShort("接口仅支持Post请求");
								listener.fail();
								break;
							case 995:
								showToastShort("参数错误");
								listener.fail();
								break;
							case 994:
								showToastShort("系统错误");
								listener.fail();
								break;
							case 993:
								showToastShort("文件不存在");
								listener.fail();
								break;
							case 992:
								showToastShort("用户未认证");
								Intent intent2 = new Intent(BasicCompatActivity.this, CompanyAuthActivity.class);
								// CLEAR_TASK only takes effect together with
								// FLAG_ACTIVITY_NEW_TASK, which is not added here.
								intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent2.putExtra("KEY_FLAG", 1);
								startActivity(intent2);
								// Updates the cached login bean to auth state 10 so later reads
								// see the unauthenticated state, then broadcasts locally so
								// listening screens can refresh.
								LoginParserBean mLoginParserBean1 = UtilityTool.getLoginParserBean();
								mLoginParserBean1.getData().setAuthState(10);
								UtilityTool.setLoginParserBean(mLoginParserBean1);
								Intent intent1=new Intent("AuthStatus_UPDATE");
								LocalBroadcastManager.getInstance(BasicCompatActivity.this).sendBroadcast(intent1);
								listener.fail();
								break;
							case 991:
								showToastShort("用户已离职");
								final Dialog reldialog = DialogUtil.showSelfDefineViewDialogCenter(BasicCompatActivity.this,R.layout.reldialog);
								reldialog.show();
								setOkDialogClick(reldialog, "系统检测到您已离职非常抱歉，无法继续为您提供服务。");
								listener.fail();
								break;
							// -1 and any unlisted code share this message with the code appended,
							// e.g. 500 shows "接口连接异常500".
							case -1:
							default:
								showToastShort("接口连接异常"+statusCode);
								listener.fail();
								break;
						}
					}
				}, 1000);
			}
		});

	}

	/**
	 * Overridden so every launch from these activities, including the redirects in RunMainThread,
	 * uses the same slide-in-from-right animation.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
	}

	/**
	 * Sends an operation log entry without waiting for the result: the callback ignores the status
	 * and the parsed object.
	 */
	protected void saveOptlog(String text){
		LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String,Object>();
		requestDataMap.put("userId",UtilityTool.getLoginParserBean().getData().getId());// 用户id
		requestDataMap.put("platform","2");// 操作平台
		// apiName joins employee id, account, device info and a timestamp with commas, then
		// appends the operation text.
		requestDataMap.put("apiName",UtilityTool.getLoginParserBean().getData().getEmpId()
				+","+UtilityTool.getLoginParserBean().getData().getAccount()
				+","+ SystemUtil.getAllInfo()
				+","+UtilityTool.getDefineDayDateString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
				+"操作了："+text);// 操作
		// If the device id lookup throws, a fixed token is sent so the request still goes out.
		try {
			requestDataMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataMap.put("token", "android_monitor");
		}
		// 构造请求数据
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(BaseParserBean.class);
		ServerUtil.saveOptlog(requestBean,new DataCallbackListener(){
			@Override
			public void processData(final int statusCode,final Object paramObject) {}
		});
	}

	/**
	 * All title bar helpers look views up by id, so they work only after initView has set a layout
	 * that contains the title bar.
	 */
	protected void showTitle(String title){
		TextView v = (TextView) findViewById(R.id.activity_title);
		v.setFocusable(true);
		v.setText(title);
	}

	/**
	 * Unlike showBack, the click here always finishes the activity and skips the double-press exit
	 * check in back().
	 */
	protected void showBackWithText(String strbackText){
		LinearLayout titleLeftLay = (LinearLayout) findViewById(R.id.title_left_lay);
		titleLeftLay.setVisibility(View.VISIBLE);

		//设置back
		((TextView) findViewById(R.id.back)).setText(strbackText);
		titleLeftLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	protected void showBack(){
		LinearLayout titleLeftLay = (LinearLayout) findViewById(R.id.title_left_lay);
		titleLeftLay.setVisibility(View.VISIBLE);

		//设置back
		((TextView) findViewById(R.id.back)).setText("返回");
		titleLeftLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Replaces the left area's click handler, so any back handler set earlier is dropped.
	 */
	protected void showLeftImgBtn(int imgID,OnClickListener listener){
		ImageView edit = (ImageView) findViewById(R.id.leftimg);
		edit.setImageResource(imgID);
		LinearLayout titleLeftLay = (LinearLayout) findViewById(R.id.title_left_lay);
		titleLeftLay.setVisibility(View.VISIBLE);
		titleLeftLay.setOnClickListener(listener);
	}

	protected void showRightImg(int imgID,OnClickListener listener){
		final ImageView edit = (ImageView) findViewById(R.id.rightImg);
		edit.setVisibility(View.VISIBLE);
		edit.setImageResource(imgID);
		edit.setOnClickListener(listener);
	}

	protected void showRightImg2(int imgID,OnClickListener listener){
		final ImageView edit = (ImageView) findViewById(R.id.rightImg2);
		edit.setVisibility(View.VISIBLE);
		edit.setImageResource(imgID);
		edit.setOnClickListener(listener);
	}

	protected void showRightBtn(String text,OnClickListener listener){
		final TextView edit = (TextView) findViewById(R.id.rightBtn);
		edit.setText(text);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(listener);
	}
	protected void showRightBtn2(String text,OnClickListener listener){
		final TextView edit = (TextView) findViewById(R.id.rightBtn2);
		edit.setText(text);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(listener);
	}
	/**
	 * Reads the screen switches before initView so FLAG_SECURE is set before content is shown. The
	 * watermark is added after initView and initData, when the subclass layout exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// KEY_TEXT has the form "watermark,noScreenshot", e.g. "1,0" shows the watermark and
		// allows screenshots. A non-empty value with fewer than two parts or a non-number part
		// throws here.
		String str = getIntent().getStringExtra("KEY_TEXT");// 截屏、水印
		int b = 0; // 是否显示水印 1 显示
		int c = 0; // 是否禁止截屏 1 禁止
		if(ElementUtil.isNotNull(str)){
			String[] array = str.split(",");
			b = Integer.valueOf(array[0]);
			c = Integer.valueOf(array[1]);
		}
		UtilityTool.Logcat("水印-截屏"+str);
		if(c==1){//禁止截屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}else{//允许截屏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Subclasses set their content view in initView; initData runs after it and can use the
		// views.
		initView();
		initData();
		if(b==1){//显示水印
			UtilityTool.showWatermarkView(this);
		}

	}
	/**
	 * The dialog is built once and reused; each call shows its own text.
	 */
	public void showProgressDialog(String text) {
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		// The message view is looked up on every call because the dialog is reused with new text
		// each time.
		TextView msg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(text);
		progressDialog.show();
	}

	/**
	 * Expects showProgressDialog to have been called at least once, since the dialog is only
	 * created there.
	 */
	public void dismissProgressDialog() {
		progressDialog.dismiss();
	}

	public void showToastShort(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Centered toast built with the app's MyToast instead of the system Toast.
	 */
	protected void showDefineToast(String text){
		MyToast toast=MyToast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Returns true only when called again within 1500 ms of the previous call. Every call updates
	 * the stored time.
	 */
	protected boolean pressTimes() {
		// Example: calls at 10000 ms and 11200 ms return false then true; a third call at 13000 ms
		// returns false.
		long prestime2 = System.currentTimeMillis();
		if (prestime2 - presstime > 1500) {
			presstime = prestime2;
			return false;

		}
		presstime = prestime2;
		return true;
	}

	/**
	 * The back key goes through back() so the double-press exit rule applies, and returning true
	 * stops the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("onKeyDown", "keyCode:" + keyCode);
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				back();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置对话框监听事件
	 * @param reldialog0
	 * @param text
	 */
	private void setDialogClick(final Dialog reldialog0,String text) {
		// Works on a dialog layout with cancel_action, OkBtn and content views; its OK button
		// dismisses the dialog and opens the system wireless settings.
		Button quit = (Button) reldialog0.findViewById(R.id.cancel_action);
		Button game = (Button) reldialog0.findViewById(R.id.OkBtn);
		TextView content = (TextView) reldialog0.findViewById(R.id.content);
		game.setText("去设置");
		content.setText(text);
		// 打开无线网络设置
		game.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				reldialog0.dismiss();
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		// 取消dialog
		quit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				reldialog0.dismiss();
			}
		});
	}

	/**
	 * Single-button version used for the resigned-user case: the cancel button is hidden. OK logs
	 * the user out the same way as status 997 in RunMainThread.
	 */
	private void setOkDialogClick(final Dialog reldialog0,String text){
		Button quit = (Button) reldialog0.findViewById(R.id.cancel_action);
		Button game = (Button) reldialog0.findViewById(R.id.OkBtn);
		TextView content = (TextView) reldialog0.findViewById(R.id.content);
		game.setText("好的");
		content.setText(text);
		quit.setVisibility(View.GONE);
		game.setBackground(getResources().getDrawable(R.drawable.radius_rectangle_orange_bootom));
		// 确定
		game.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				reldialog0.dismiss();
				Intent intent = new Intent(BasicCompatActivity.this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("KEY_TYPE", 1);
				startActivity(intent);
				ElementUtil.saveIntToMainSP(BasicCompatActivity.this,"SP_MAIN_LOGIN_STATUS",0);//置为未处理
				new PushSetUtil(BasicCompatActivity.this).setTagAliasAction(null, null,4,false);
			}
		});

	}

	/**
	 * Reports each resume and pause to the JPush SDK, in the matching lifecycle callbacks.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	/**
	 * 获取Assets文件的内容
	 * @param fileName
	 * @return
	 */
	public String getFromAssets(String fileName){
		try (InputStreamReader inputReader = new InputStreamReader( getResources().getAssets().open(fileName) );
			BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line="";
			String Result="";
			while((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * 根据Uri路径获取文件的绝对目录地址
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		if (contentUri == null) {
			return null;
		}
		String ret = null;
		String scheme = contentUri.getScheme();
		if (scheme == null)
			ret = contentUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			ret = contentUri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = this.getContentResolver().query(contentUri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);

			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						ret = cursor.getString(index);
					}
				}
				// The cursor is closed whether or not a row was read.
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Only camera and external storage reads get the explanatory dialog before the system prompt.
	 */
	private boolean isSensitivePermission(String permission) {
		return Manifest.permission.CAMERA.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission);
	}

	/**
	 * Returns true only when the permission is already held or the OS is below API 23, where
	 * permissions are granted at install. A false return means a dialog or request was started or
	 * the refusal was passed to onNotShowRequestPermission; the final grant reaches the subclass
	 * through onRequestPermissionsResult with RequestCode.
	 */
	public boolean baseCheckPermission(@NonNull String permission, int RequestCode) {
		if (Build.VERSION.SDK_INT >= 23){
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				if(isSensitivePermission(permission)) {//处理敏感权限
					showPermissionRationaleDialog(permission, RequestCode);
					return false;
				}
				// When the system says a rationale should be shown (the user refused before), no
				// request is made here; subclasses override onNotShowRequestPermission to react.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
					onNotShowRequestPermission(RequestCode);
				}else{
					ActivityCompat.requestPermissions(this, new String[]{permission}, RequestCode);
				}
				return false;
			}
		}
		return true;
	}
	protected void onNotShowRequestPermission(final int RequestCode){
		UtilityTool.Logcat(RequestCode + "权限被拒绝");
	}

	/**
	 * Any permission other than camera gets the album strings, which matches isSensitivePermission
	 * admitting only camera and storage. The dialog cannot be dismissed without choosing a button.
	 */
	private void showPermissionRationaleDialog(String permission, int RequestCode) {
		int titleId;int messageId;int deniedTxt;
		if(Manifest.permission.CAMERA.equals(permission)) {
			titleId = R.string.permission_camera_title;
			messageId = R.string.permission_camera_message;
			deniedTxt =R.string.permission_denied_camera;
		} else{
			titleId = R.string.permission_album_title;
			messageId = R.string.permission_album_message;
			deniedTxt = R.string.permission_denied_album;
		}
		new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setMessage(messageId)
				.setCancelable(false)
				.setPositiveButton(R.string.permission_agree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Agreeing only starts the system request; the outcome arrives through
						// onRequestPermissionsResult with the same RequestCode.
						ActivityCompat.requestPermissions(BasicCompatActivity.this,
								new String[]{permission}, RequestCode);
					}
				})
				.setNegativeButton(R.string.permission_disagree, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDefineToast(getString(deniedTxt));
					}
				})
				.show();
	}

	/**
	 * The preference key is flag plus the class's simple name, e.g. "guide" with MainActivity
	 * gives "guideMainActivity". The first call stores 1 and returns true, and later calls return
	 * false until that preference is cleared.
	 */
	protected boolean ActivityFirstOpen(Class activity,String flag) { //你所需要检查的activity
		int process = ElementUtil.getIntFromMainSP(this,flag+activity.getSimpleName(),0);
		if(process==0){
			ElementUtil.saveIntToMainSP(this,flag+activity.getSimpleName(),1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows the progress dialog, which RunMainThread closes when the response arrives.
	 * dataCallbackListener is called only for HTTP 200 with code "0000", and then with status 0
	 * and the parsed bean. Other outcomes only show a toast.
	 */
	protected void do3rdAuth(final int sid,final DataCallbackListener dataCallbackListener){
		showProgressDialog("正在获取授权...");
		LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String,Object>();
		requestDataMap.put("userId",UtilityTool.getLoginParserBean().getData().getId());// 用户id
		requestDataMap.put("sid",sid);
		try {
			requestDataMap.put("token", UtilityTool.getDeviceId());
		} catch (Exception e) {
			requestDataMap.put("token", "android_monitor");
		}
		// 构造请求数据
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(requestDataMap);
		requestBean.setParseClass(ThirdAuthParserBean.class);

		ServerUtil.do3rdAuth(requestBean,new DataCallbackListener(){
			@Override
			public void processData(final int statusCode,final Object paramObject) {
				RunMainThread(statusCode,new SuccessListener() {
					@Override
					public void Success() {
						ThirdAuthParserBean parserBean = (ThirdAuthParserBean)paramObject;
						if(("0000").equals(parserBean.getCode())){
							dataCallbackListener.processData(0,parserBean);
						}else if(("9999").equals(parserBean.getCode())){
							showToastShort("服务器开小差了，请稍后再试…");
						}else{
							showToastShort(parserBean.getText());
						}
					}
					@Override
					public void fail() {}
				});
			}
		});
	}
}
