/*
 * Lets the user choose a PT or DDNS connection, opens AddDeviceActivity or AddDDNSDeviceActivity
 * for a result, and passes on the CurrentPage, and for PT also the ModuleType, that it received
 * itself. When a child returns, onActivityResult copies its ParamInfo, ChannelNum and any
 * HostStrId into a new intent. It then sets the same result code on itself and finishes, so its
 * own caller sees what the child produced. Dispatch goes by result code, not request code.
 */
package com.demo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.hm.moveztian.R;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;

public class ChooseConnectionType extends Activity implements View.OnClickListener 
{
    private TextView txtPt;
    private TextView txtDDNS;
    int channelNum;
    
    /**
     * -1 is kept when this screen is started without extras.
     */
    private int currentPage = -1;
    private int moduleType = -1;
	
	private final int VEDIO_PLAY_INDEX = 0;//录像回放
	private final int REEMOTE_PLAY_INDEX = 1;//远程回放
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//取消顶部栏
		setContentView(R.layout.activity_choose_connection);
		initView();
		
		addOnclickListing();
		getData();
	}
	
	
	
	
	/**
	 * 添加监听程序
	 */
	private void addOnclickListing()
	{
        txtPt.setOnClickListener(this);
        txtDDNS.setOnClickListener(this);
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

		currentPage = (Integer) bundle.getSerializable("CurrentPage");
		if (currentPage == REEMOTE_PLAY_INDEX) 
		{
			moduleType = (Integer) bundle.getSerializable("ModuleType");
		}
	}

	

	/**
	 * 初始化视图
	 */
	private void initView()
	{
        txtPt = (TextView) findViewById(R.id.txt_choose_pt);
        txtDDNS = (TextView) findViewById(R.id.txt_choose_ddns);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed with back sets no result, so data is null; nothing is relayed and this
		// screen stays open.
		if (data == null) 
		{
			return;
		}
		
		//默认为1
		channelNum = data.getIntExtra("ChannelNum", 1);
		
		Intent intent;
		LogonParaMsInfo param = null;
		LogonHostInfo lhi = null;

		String miid = null;
		
		
		// Only codes 1 (PT) and 3 (DDNS) are handled; any other code leaves this screen open.
		switch (resultCode) 
		{
		case 1://PT接入
			param = (LogonParaMsInfo) data.getSerializableExtra("ParamInfo");
			miid = (String) data.getSerializableExtra("HostStrId");
			intent = new Intent();
			intent.putExtra("ParamInfo",param);
			intent.putExtra("ChannelNum",channelNum);
			
			// HostStrId is copied only when the PT screen supplied one.
			if(null != miid)
			{
				intent.putExtra("HostStrId", miid);
			}
			setResult(1, intent);
			finish();
			break;
			
		case 3://DDNS动态域名接入
			lhi = (LogonHostInfo) data.getSerializableExtra("ParamInfo");
			intent = new Intent();
			intent.putExtra("ParamInfo",lhi);
			intent.putExtra("ChannelNum",channelNum);
			setResult(3, intent);
			finish();
			break;
			
		}
	}

	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) 
		{
		case R.id.txt_choose_pt:
			intent = new Intent();
			// Any page other than 0, including -1 when no extras arrived, is sent as remote
			// playback together with moduleType.
			if (currentPage == VEDIO_PLAY_INDEX) 
			{
				intent.putExtra("CurrentPage", VEDIO_PLAY_INDEX);
			} 
			else 
			{
				intent.putExtra("CurrentPage", REEMOTE_PLAY_INDEX);
				intent.putExtra("ModuleType", moduleType);
			}

			intent.setClass(ChooseConnectionType.this, AddDeviceActivity.class);
			// Request codes 1 and 0 are not checked on return; the child's result code selects the
			// branch.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.txt_choose_ddns:
			intent = new Intent();
			if (currentPage == VEDIO_PLAY_INDEX) 
			{
				intent.putExtra("CurrentPage", VEDIO_PLAY_INDEX);
			} 
			else 
			{
				// ModuleType is not sent to the DDNS screen.
				intent.putExtra("CurrentPage", REEMOTE_PLAY_INDEX);
			}

			intent.setClass(ChooseConnectionType.this, AddDDNSDeviceActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
}
