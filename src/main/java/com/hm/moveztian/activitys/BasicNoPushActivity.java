/*
 * Abstract base activity that blocks screen capture and adds a watermark according to an intent
 * extra, then runs the subclass's initView and initData, and offers shared helpers for the title
 * bar, toasts, a loading dialog, runtime permissions and server calls. do3rdAuth shows the loading
 * dialog and hands its server status code to RunMainThread. RunMainThread moves to the UI thread,
 * waits one second, dismisses the dialog, then either calls Success or shows a toast, runs any
 * redirect and calls fail. baseCheckPermission sends camera and storage-read requests through an
 * explanatory dialog before asking the system.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hm.moveztian.R;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.domains.ThirdAuthParserBean;
import com.hm.moveztian.utils.MyToast;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.PushSetUtil;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.elementlib.view.activity.ElementActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasicNoPushActivity extends ElementActivity  {
	
	/**
	 * Time in ms of the last pressTimes call; it starts at 0, so the first call always returns
	 * false.
	 */
	private long presstime;
	private Map<Integer, Runnable> allowablePermissionRunnables = new HashMap<>();
    private Map<Integer, Runnable> disallowablePermissionRunnables = new HashMap<>();
    
	/** 价格 保留2位小数*/
    protected DecimalFormat df = new DecimalFormat("######0.00");

	/**
	 * 用户第一次进入此Activity时执行
	 * @param cls 比如LeverActivity.class
	 * @param startNum 存储键的前缀
	 * @return 是否首次进入
	 */
	protected boolean ActivityFirstOpen(Class cls,String startNum){
		// The key is the prefix joined to the simple class name, e.g. "v1" and LeverActivity give
		// "v1LeverActivity"; an absent key reads as 0.
		int number = ElementUtil.getIntFromMainSP(this, startNum.concat(cls.getSimpleName()), 0);
		if (number == 0) {
			// Storing 1 makes every later call with the same prefix and class return false, so
			// true comes back once per key.
			ElementUtil.saveIntToMainSP(this, startNum.concat(cls.getSimpleName()), 1);
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Only CAMERA and READ_EXTERNAL_STORAGE count, and only these go through the rationale dialog
	 * instead of a direct system request.
	 */
	private boolean isSensitivePermission(String requestPermission) {
        if (Manifest.permission.CAMERA
	            .equals(requestPermission) || Manifest.permission.READ_EXTERNAL_STORAGE
	            .equals(requestPermission)     ) {
            return true;
        }
        return false;
    }

	/**
	 * Takes focus at once, but the soft keyboard is requested 200 ms later from a Timer task, and
	 * the timer cancels itself after that single run.
	 */
	protected void AutoKeyBoard(final EditText checkCode) {
		checkCode.setFocusable(true);
		checkCode.setFocusableInTouchMode(true);
		checkCode.requestFocus();

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(checkCode, 0);
				timer.cancel();
			}
		}, 200);
    }

    /**
     * Returns true when the permission is already held or the device is below API 23; false means
     * nothing is granted yet. The caller then waits for the system result under requestCode, or
     * for the user's choice in the rationale dialog.
     */
    public boolean baseCheckPermission(@NonNull final String requestPermission,
            final int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat
                    .checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                if(isSensitivePermission(requestPermission)){
                	//相机权限和本地读写权限的请求，单独处理
                	showPermissionRationaleDialog(requestPermission,requestCode);
                	return false;
                }else{
                    if (ActivityCompat
                            .shouldShowRequestPermissionRationale(this, requestPermission)) {
                        // When the system says a rationale should be shown, no request is made;
                        // only the onNotShowRequestPermission hook runs with the same requestCode.
                        onNotShowRequestPermission(requestCode);
                    } else {
                        ActivityCompat
                            .requestPermissions(BasicNoPushActivity.this, new String[] { requestPermission },
                                requestCode);
                    }
                    return false;
                }
            }
        }
        return true;
    }
    
    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
    }

    /**
     * Sends the logged-in user's id, sid and a device-id token to the server. dataCallbackListener
     * is called with 0 and the parsed bean only when the reply code is "0000"; every other outcome
     * ends in a toast without calling it.
     */
    protected void do3rdAuth(final int sid,final DataCallbackListener dataCallbackListener){
		showProgressDialog("正在获取授权...");
		// LinkedHashMap keeps the parameters in insertion order: userId, sid, token.
		LinkedHashMap<String,Object> map = new LinkedHashMap<String,Object>();
		map.put("userId",UtilityTool.getLoginParserBean().getData().getId());
		map.put("sid",sid);
		try {
			map.put("token",UtilityTool.getDeviceId());
		} catch (Exception e) {
			// If reading the device id throws, the fixed token "android_monitor" is sent instead.
			map.put("token","android_monitor");
		}
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(map);
		requestBean.setParseClass(ThirdAuthParserBean.class);
		ServerUtil.do3rdAuth(requestBean, new DataCallbackListener() {
			@Override
			public void processData(final int RequestStatusCode, final Object data) {
				RunMainThread(RequestStatusCode, new SuccessListener() {
					public void Success() {
						final ThirdAuthParserBean parserBean = (ThirdAuthParserBean) data;
						// 接口连接成功
						if ("0000".equals(parserBean.getCode())) {
							dataCallbackListener.processData(0,parserBean);
						} else if ("9999".equals(parserBean.getCode())) {
							showToastShort("服务器开小差了，请稍后再试…");
						} else {
							showToastShort(parserBean.getText());
						}
					}

					// Left empty because RunMainThread has already shown a toast for any non-200
					// status; the caller's listener is not told.
					public void fail() {

					}
				});
			}
		});
	}//end do3rdAuth

    /**
     * Reads an asset as text, joining lines with no separator, so "a\nb" comes back as "ab". Any
     * exception is printed and yields "". Both readers are closed by try-with-resources.
     */
    public String getFromAssets(String fileName){
		try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader)) {
			String line = "";
			String Result = "";
			while((line = bufReader.readLine()) != null)
				Result += line;
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 通过返回的Uri 获取 真实路径
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// A null or file scheme returns the path part; a content scheme reads the media DATA
		// column of the first row. Any other scheme, a null cursor, no rows or a missing column
		// gives null.
		if(contentUri == null){
			return null;
		}
		String realPath = null;
		String scheme = contentUri.getScheme();
		if (scheme == null){
			realPath = contentUri.getPath();
		}else if (ContentResolver.SCHEME_FILE.equals(scheme)){
			realPath = contentUri.getPath();
		}else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = this.getContentResolver().query(contentUri, proj, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex > -1) {
						realPath = cursor.getString(columnIndex);
					}
				}
				cursor.close();
			}
		}
		return realPath;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//处理防止截屏逻辑
		String key_text = getIntent().getStringExtra("KEY_TEXT");
		// KEY_TEXT is expected as "screenType,watermarkType", e.g. "1,0" blocks capture with no
		// watermark; without the extra both stay 0.
		int screenType = 0;
		int watermarkType = 0;
		if (ElementUtil.isNotNull(key_text)){
			String[] keys = key_text.split(",");//0:screenType;1:watermarkType
			screenType = Integer.valueOf(keys[0]);
			watermarkType = Integer.valueOf(keys[1]);
		}
		if (screenType == 1){
			// FLAG_SECURE stops screenshots and showing the window on non-secure displays;
			// otherwise it is cleared explicitly.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Subclass views are built before data loading, so initData can rely on the views from
		// initView.
		initView();
		initData();
		//添加水印 在initView方法调用以后
		if (watermarkType == 1){
			UtilityTool.showWatermarkView(this);
		}
    }
    /**
     * 请求权限被拒绝
     */
    protected void onNotShowRequestPermission(int requestCode){
		// Default only logs; subclasses override it to react when the system suggests showing a
		// rationale.
		UtilityTool.Logcat("权限被拒绝");
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start through this activity slides in from the right, including the redirects in
        // RunMainThread and the settings screen opened by setDialogClick.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
	
	/**
	 * @Description 进二次连击判断, 当连续点击时间间隔不大于1500ms, 返回true
	 * 
	 */
	protected boolean pressTimes(){
		// Returns true only when this call comes no more than 1500 ms after the previous one; the
		// time is recorded on every call either way.
		if( System.currentTimeMillis() - presstime > 1500)
		{
			// Example: calls at 10000 and 11200 ms make the second return true (gap 1200); a third
			// at 13000 returns false (gap 1800).
			presstime = System.currentTimeMillis();
			return false;
		}
		else
		{
			presstime = System.currentTimeMillis();
			return true;
		}
	}

	/**
	 * 初始化
	 */
	protected abstract void initView();

	/**
	 * data
	 */
	protected abstract void initData();
	
	protected void showTitle(String title) {
		// Needs a content view that contains activity_title, or findViewById gives null.
		TextView textView = (TextView) findViewById(R.id.activity_title);
		textView.setFocusable(true);
		textView.setText(title);
	}
	
	/**
	 * Shows the left title area labelled "返回" and routes its click to back(); showBackWithText and
	 * showLeftImgBtn set the same title_left_lay, so the last listener set wins.
	 */
	protected void showBack(){
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_lay);
		left.setVisibility(View.VISIBLE);
		TextView back = (TextView) findViewById(R.id.back);
		back.setText("返回");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	protected void showBackWithText(String text){
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_lay);
		left.setVisibility(View.VISIBLE);
		TextView back = (TextView) findViewById(R.id.back);
		back.setText(text);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	
	/**
	 * 返回按钮返回单击事件
	 */
	@Override
	protected void back() {
			super.back();
	}
	
	/**
	 * Shares title_left_lay with showBack, replacing its click listener with l.
	 */
	protected void showLeftImgBtn(int imgid,OnClickListener l) {
		ImageView image = (ImageView) findViewById(R.id.leftimg);
		image.setImageResource(imgid);
		LinearLayout left = (LinearLayout) findViewById(R.id.title_left_lay);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(l);
	}
	
	/**
	 * Pairs with showRightBtn2, which drives the second right-hand button (rightBtn2) the same
	 * way.
	 */
	protected void showRightBtn(String text, OnClickListener l) {
		TextView btn = (TextView) findViewById(R.id.rightBtn);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(l);
	}
	
	protected void showRightBtn2(String text, OnClickListener l) {
		TextView btn = (TextView) findViewById(R.id.rightBtn2);
		btn.setText(text);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(l);
	}
	
	/**
	 * Pairs with showRightImg2, which drives the second right-hand image (rightImg2) the same way.
	 */
	protected void showRightImg(int imgid, OnClickListener l) {
		ImageView image = (ImageView) findViewById(R.id.rightImg);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(imgid);
		image.setOnClickListener(l);
	}
	
	protected void showRightImg2(int imgid, OnClickListener l) {
		ImageView image = (ImageView) findViewById(R.id.rightImg2);
		image.setVisibility(View.VISIBLE);
		image.setImageResource(imgid);
		image.setOnClickListener(l);
	}
	
	/**
	 * Same as a short toast but centered on screen through MyToast.
	 */
	protected void showDefineToast(String text) {
		MyToast toast = MyToast.makeText(this, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	
	
	/**
	 * 主线程getData
	 * @param RequestStatusCode 请求状态码
	 * @param successListener 结果回调
	 */
	protected void RunMainThread(final int RequestStatusCode, final SuccessListener successListener) {
		// Switches to the UI thread, then delays by 1000 ms through a Handler created there. The
		// loading dialog is always dismissed before the status is handled.
		runOnUiThread(new Runnable() {
			public void run() {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dismissProgressDialog();
						// Only 200 calls Success; every other branch shows a toast, and some also
						// redirect, before calling fail.
						switch (RequestStatusCode) {
							// 997 clears the stack above LoginActivity and opens it with KEY_TYPE
							// 1. It stores login status 0 and calls PushSetUtil.setTagAliasAction
							// with action 4.
							case 997:
								showToastShort("登录失败");
								Intent intent_login = new Intent(BasicNoPushActivity.this,LoginActivity.class);
								intent_login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent_login.putExtra("KEY_TYPE",1);
								startActivity(intent_login);
			                    ElementUtil.saveIntToMainSP(BasicNoPushActivity.this,"SP_MAIN_LOGIN_STATUS",0);
								new PushSetUtil(BasicNoPushActivity.this).setTagAliasAction(null,null,4,false);
								successListener.fail();
								break;
							// 992 opens CompanyAuthActivity with KEY_FLAG 1 and saves authState 10
							// in the cached login bean. It then sends a local "AuthStatus_UPDATE"
							// broadcast so in-process receivers can refresh.
							case 992: //未认证 需要跳转页面
								showToastShort("用户未认证");
								Intent intent2 = new Intent(BasicNoPushActivity.this, CompanyAuthActivity.class);
								intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent2.putExtra("KEY_FLAG", 1);
								startActivity(intent2);
								LoginParserBean loginParserBean = UtilityTool.getLoginParserBean();
								loginParserBean.getData().setAuthState(10);
								UtilityTool.setLoginParserBean(loginParserBean);
								LocalBroadcastManager.getInstance(BasicNoPushActivity.this).sendBroadcast(new Intent("AuthStatus_UPDATE"));
								successListener.fail();
								break;
							case 999:
								showToastShort("访问超限，请一分钟以后再试...");
								successListener.fail();
								break;
							case 998:
								showToastShort("授权失败");
								successListener.fail();
								break;
							case 996:
								showToastShort("接口仅支持Post请求");
								successListener.fail();
								break;
							case 995:
								showToastShort("参数错误");
								successListener.fail();
								break;
							case 994:
								showToastShort("系统错误");
								successListener.fail();
								break;
							case 993:
								showToastShort("文件不存在");
								successListener.fail();
								break;
							case 400:
								showToastShort("请求超时");
								successListener.fail();
								break;
							case -2:
								showToastShort("数据解析异常");
								successListener.fail();
								break;
			
							case 401:
								showToastShort("网络连接异常");
								successListener.fail();
								break;
							case 200://正常
								successListener.Success();
								break;
							default://有错误
								// Unlisted codes show the code itself, e.g. 500 gives "接口连接异常500".
								showToastShort("接口连接异常" + RequestStatusCode);
								successListener.fail();
								break;
						}
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * 自定义加载对话框
	 */
	@Override
	public void showProgressDialog(String text) {
		// Builds the dialog once in the inherited progressDialog field and reuses it. Each call
		// only updates the message and shows it again. It is cancelable, so Back can dismiss it.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setCancelable(true);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			progressDialog.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
		}
		TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		msg.setText(text);
		progressDialog.show();
	}
    /**
     * Needs a dialog whose layout has cancel_action, OkBtn and content. OK dismisses the dialog
     * and opens the wireless settings screen; cancel only dismisses.
     */
    private void setDialogClick(final Dialog dialog,String text) {
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_action);//取消
        Button okButton = (Button) dialog.findViewById(R.id.OkBtn);//去设置
        TextView content = (TextView) dialog.findViewById(R.id.content);
        okButton.setText("去设置");
        content.setText(text);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * CAMERA gets the camera strings; any other permission gets the album strings, and only
     * READ_EXTERNAL_STORAGE reaches here through baseCheckPermission.
     */
    private void showPermissionRationaleDialog(final String requestPermission,
        final int requestCode) {
        int messageResId;
        int titleResId;
        final int failedMessageResId;
        if (Manifest.permission.CAMERA
                .equals(requestPermission)) {
            messageResId = R.string.permission_camera_message;
            titleResId = R.string.permission_camera_title;
            failedMessageResId = R.string.permission_denied_camera;
        } else {
            messageResId = R.string.permission_album_message;
            titleResId = R.string.permission_album_title;
            failedMessageResId = R.string.permission_denied_album;
        }

        // Not cancelable, so the user must pick a button. Agree sends the system request under the
        // original requestCode. Disagree shows the denial message as a centered toast, and no
        // request is made.
        new AlertDialog.Builder(this).setTitle(titleResId)
            .setMessage(messageResId).setCancelable(false)
            .setPositiveButton(R.string.permission_agree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(BasicNoPushActivity.this, new String[] { requestPermission },
                        requestCode);
                }
            }).setNegativeButton(R.string.permission_disagree, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showDefineToast(getString(failedMessageResId));
                }
            }).show();
    }
}
