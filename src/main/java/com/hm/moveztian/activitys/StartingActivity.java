/*
 * Splash screen that decides where the app goes next. initView goes full screen, records the
 * version code on first run and calls nextStep. nextStep opens gesture verification for a result
 * when the logged-in account's saved gesture setting contains "&10000&", and otherwise calls
 * doStart. After a one-second delay, doStart opens a main screen when the saved login status is 1
 * and the login screen otherwise, calling back() each time. onActivityResult turns the gesture
 * result into either doStart or back().
 */
package com.hm.moveztian.activitys;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.hm.moveztian.domains.AreaTreeBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.SystemUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.nornevel.fund.GestureVerifyActivity;

import java.util.LinkedHashMap;

public class StartingActivity extends BasicNoPushActivity {

	protected final String TAG = "NetUtil";

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
		case 1:
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					Log.d(TAG, "[权限]ACTIVITY_RECOGNITION 申请成功");
				} else {
					Log.d(TAG, "[权限]ACTIVITY_RECOGNITION 申请失败");
				}
			}
			break;

		default:
			break;
		}

	}

	private void doStart() {
		// Devices whose model is F590 are treated as logged out and always reach the login screen;
		// other devices use the stored login status.
		final int status = SystemUtil.getSystemModel().equals("F590") ? 0 : ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_LOGIN_STATUS");
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (status == 1) {
					if("".contains(SystemUtil.getDeviceBrand())){
						startActivity(new Intent(StartingActivity.this,HandDeviceMainActivity.class));
						back();
					}else{
						startActivity(new Intent(StartingActivity.this,MainActivity.class));
						back();
					}
                } else {
					startActivity(new Intent(StartingActivity.this, LoginActivity.class));
					back();
				}
			}
		}, 1000);
	}

	/**
	 * Fetches the area tree from the server with an empty request map. When the code equals
	 * "0000", it writes the response as JSON through UtilityTool.saveFile and caches it in
	 * UtilityTool.
	 */
	private void getAreaTree() {
		LinkedHashMap<String, Object> requestDataMap = new LinkedHashMap<String, Object>();

		RequestBean bean = new RequestBean();
		bean.setRequestDataMap(requestDataMap);
		bean.setParseClass(AreaTreeBean.class);
		
		ServerUtil.getAreaTree(bean, new DataCallbackListener() {
			@Override
			public void processData(final int what, final Object response) {
				RunMainThread(what, new SuccessListener() {
					@Override
					public void Success() {
						AreaTreeBean rs = (AreaTreeBean) response;
						if ("0000".equals(rs.getCode())) {
							Gson g = new Gson();
							UtilityTool.saveFile(g.toJson(rs));
							
							UtilityTool.setAreaTreeBean(rs);
						} 
					}
					@Override
					public void fail() {
					}
				});
			}
		});
		
	}
	
	private void getAreaTreeFromFile() {
        // Parsing runs on a new thread, so the cached tree can still be null right after nextStep
        // returns.
        new Thread(new Runnable() {
			@Override
			public void run() {
				String result = getFromAssets("area.txt");
				Gson g = new Gson();
				AreaTreeBean rs = g.fromJson(result, AreaTreeBean.class);
				UtilityTool.setAreaTreeBean(rs);
			}
		}).start();
		
	}

	private void initWeb() {
		// Lets the X5 web core download over mobile data and logs its download progress; the other
		// callbacks do nothing.
		QbSdk.setDownloadWithoutWifi(true);
		QbSdk.setTbsListener(new TbsListener() {
			@Override
			public void onDownloadProgress(int progress) {
				Log.i(TAG, "Core Downloading: " + progress);
			}
			@Override
			public void onDownloadFinish(int errorCode) {
			}
			@Override
			public void onInstallFinish(int errorCode) {
			}
		});
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {
			}
			@Override
			public void onViewInitFinished(boolean success) {
			}
		});
	}
    
	
	@Override
	protected void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Stores the current version code only while no value is stored (the default is 0), so
		// later starts keep the first recorded code.
		if(ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_VersionVode", 0)==0){
			ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_VersionVode", ElementUtil.getCurrentVersionCode(App.getContext()));
		}
		
		nextStep();
	}
	
	private void nextStep(){
		String isGestureOpen = "";
		// With no login data, the gesture setting stays empty and start-up goes straight to
		// doStart.
		if(UtilityTool.getLoginParserBean() != null){
			isGestureOpen = ElementUtil.getStringFromMainSP(App.getContext(),"SP_MAIN_GESTURE_Service".concat(UtilityTool.getLoginParserBean().getData().getAccount()));
		} 
        if(ElementUtil.isNotNull(isGestureOpen) && isGestureOpen.contains("&10000&")){//启动手势
        	startActivityForResult(new Intent(StartingActivity.this, GestureVerifyActivity.class), 0);
        }else{//登录页
        	doStart();
        }
        
        // Runs after both branches above, so the bundled area.txt is parsed whenever no area tree
        // is cached, whether or not gesture verification is shown.
        if(UtilityTool.getAreaTreeBean() == null){
        	getAreaTreeFromFile();
        }
	}


	@Override
	protected void initData() {

	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gesture verification started with request code 0, and a missing
        // KEY_STATUS counts as 0. Status 0 calls back() and, if the MESSAGE_GOTOLogin flag is 1,
        // clears the flag and opens the login screen. Status 1 continues to doStart.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if(data!=null){
            	int status= data.getIntExtra("KEY_STATUS", 0);
                UtilityTool.Logcat("onStart:finish status:"+status);
                if(status==0){
                	back();
                	int flag=ElementUtil.getIntFromMainSP(this, "MESSAGE_GOTOLogin", 0);
                	if(flag==1){
                		UtilityTool.Logcat("flag:"+flag);
                		ElementUtil.saveIntToMainSP(this, "MESSAGE_GOTOLogin", 0);
                		startActivity(new Intent(StartingActivity.this,LoginActivity.class));
                	}
                }else if(status==1){
                	doStart();
                }
            }
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			System.out.println("--Service Disconnected--");
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}
	};

	
}
