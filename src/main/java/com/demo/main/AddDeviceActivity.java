/*
 * Collects platform (PT) logon fields and returns a LogonParaMsInfo to the calling screen with
 * result code 1, the channel number and, in one mode, a HostStrId extra. The CurrentPage and
 * ModuleType extras, read in getData after the views exist, decide the module_s value and which
 * field becomes dev_id. getLoginInfoForPlay validates the fields and also sets channelNum and
 * hostStrId, which onClickLogon then puts in the result. The back click finishes with no result.
 */
package com.demo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.demo.videoplay.VideoPlay;
import com.hm.moveztian.R;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.util.L;

public class AddDeviceActivity extends Activity implements View.OnClickListener 
{
	VideoPlay videoPlay;
	private EditText editIp;
	private EditText editPort;
	private EditText editDevId;
	private EditText editSupId;
	private EditText editChannelId;
	private EditText editClientSupId; 
    private ImageView imgBack;
	private ImageView imgLogon;
	
	/**
	 * -1 means not set; both fields keep it when the launching intent has no extras.
	 */
	private int currentPage = -1;
	private int moduleType = -1;
	
	private final int VEDIO_PLAY_INDEX = 0;//录像回放
	private final int REEMOTE_PLAY_INDEX = 1;//远程回放
	
	/**
	 * Set only in the module 132 branch of getLoginInfoForPlay, and kept across later attempts.
	 */
	private String hostStrId = null;
	
	
	int channelNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);//取消顶部栏
		setContentView(R.layout.activity_add_device);
		initView();
		
		addOnclickListing();
		getData();
	}

	/**
	 * 获取集成该模块的模块类型
	 */
	private void getData() 
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) 
		{
			return;
		}

		// ChooseConnectionType always puts an Integer under CurrentPage, which this unboxing cast
		// relies on.
		currentPage = (Integer) bundle.getSerializable("CurrentPage");
		if (currentPage == REEMOTE_PLAY_INDEX) 
		{
			// ModuleType is read only for remote playback; otherwise moduleType stays -1.
			moduleType = (Integer) bundle.getSerializable("ModuleType");
		}
	}
	
	
	/**
	 * 初始化视图
	 */
	private void initView() 
	{
		editIp = (EditText) findViewById(R.id.edit_ip);
		editPort = (EditText) findViewById(R.id.edit_port);
		editDevId = (EditText) findViewById(R.id.edit_dev_id);
		editSupId = (EditText) findViewById(R.id.edit_sup_id);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgLogon = (ImageView) findViewById(R.id.img_logon);
		editClientSupId = (EditText) findViewById(R.id.edit_client_sup_id);
		editChannelId = (EditText) findViewById(R.id.edit_channel_id);
	}
	
	
	
	/**
	 * 为控件添加事件
	 */
	private void addOnclickListing() 
	{
		imgBack.setOnClickListener(this);
		imgLogon.setOnClickListener(this);
	}
	
	
	
	
	
	private void onClickLogon()
	{
		LogonParaMsInfo lpmi = getLoginInfoForPlay();
		if (lpmi != null)
		{
		}
		else
		{
			L.e("param == null");
			Toast.makeText(this, R.string.can_not_logon, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("ParamInfo",lpmi);
		intent.putExtra("ChannelNum",channelNum);
		// HostStrId is added only when the module 132 branch has set it.
		if(null != hostStrId)
		{
			intent.putExtra("HostStrId", hostStrId);
		}
		// Result code 1 marks a PT connection for ChooseConnectionType.
		setResult(1, intent);
		finish();
	}
	
	
	/**
	 * 得到播放时，终端传过来的播放信息
	 */
	private LogonParaMsInfo getLoginInfoForPlay() 
	{
		// 通道号在校验其它输入之前解析
		String channelStr = editChannelId.getText().toString().trim();
		if (TextUtils.isEmpty(channelStr))
		{
			return null;
		}
		// Because this runs first, channelNum is updated even when a later field is empty and null
		// is returned.
		channelNum = Integer.valueOf(channelStr).intValue();

		String nvsip = editIp.getText().toString().trim();
		if (TextUtils.isEmpty(nvsip))
		{
			return null;
		}

		String nvsport = editPort.getText().toString().trim();
		if (TextUtils.isEmpty(nvsport))
		{
			return null;
		}

		String devId = editDevId.getText().toString().trim();
		if (TextUtils.isEmpty(devId))
		{
			return null;
		}

		String supId = editSupId.getText().toString().trim();
		if (TextUtils.isEmpty(supId))
		{
			return null;
		}

		String clientSupId = editClientSupId.getText().toString().trim();
		if(TextUtils.isEmpty(clientSupId))
		{
			return null;
		}
		LogonParaMsInfo param = new LogonParaMsInfo();
		param.res_type = 1;
		// The sup-id field goes to client_sup_id, while the client-sup-id field goes to
		// dev_sup_id.
		param.client_sup_id = supId;
		// For example, page 0 with any module, or page 1 with module 1, gives module_s 1 and
		// dev_id from the device-ID field. Page 1 with module 132 gives module_s 132, dev_id from
		// the client-sup-id field, and stores the device-ID text as hostStrId. Any other mix
		// leaves module_s and dev_id at their defaults.
		if ((currentPage == VEDIO_PLAY_INDEX) || (moduleType == 1)) {
			param.module_s = 1;
			param.dev_id = devId;
		} else if ((currentPage == REEMOTE_PLAY_INDEX)&& (moduleType == 132)) {
			param.module_s = 132;
			param.dev_id = clientSupId;
			hostStrId =  devId;
		}

		param.dev_sup_id = clientSupId;
		param.client_sup_ip = nvsip;
		// A port that is not a number throws NumberFormatException here.
		param.client_sup_port = Integer.parseInt(nvsport);
		return param;
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) 
		{
		case R.id.img_back:
			finish();
			break;
		case R.id.img_logon:
			onClickLogon();
			break;
		}
	}
}
