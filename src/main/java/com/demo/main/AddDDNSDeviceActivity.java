/*
 * Collects DDNS logon fields from a form prefilled with defaults, checks that each is non-empty,
 * packs them into a LogonHostInfo and returns it to the calling screen with result code 3 and the
 * channel number. onCreate builds the views, then attaches click handlers. The logon click calls
 * getDDNSLoginInfoForPlay, which also stores channelNum as a side effect; onClickDDNSLogon reads
 * that field afterwards. The back click finishes with no result.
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
import com.mobile.common.po.LogonHostInfo;
import com.mobile.wiget.util.L;

public class AddDDNSDeviceActivity extends Activity implements View.OnClickListener 
{
	VideoPlay videoPlay;
	private EditText editIp;
	private EditText editPort;
	private EditText editUserName;
	private EditText editPassword;
	private EditText editChannelId;
    private ImageView imgBack;
	private ImageView imgLogon;
	/**
	 * Written by getDDNSLoginInfoForPlay and read by onClickDDNSLogon, so it is only valid after a
	 * successful validation pass.
	 */
	int channelNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
			// Must run before setContentView, because Android rejects window features requested
			// after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);//取消顶部栏
		setContentView(R.layout.activity_add_ddns_device);
		initView();
		
		// Listeners are attached after initView, since they need the views it looks up.
		addOnclickListing();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() 
	{
		editIp = (EditText) findViewById(R.id.edit_ip);
		editPort = (EditText) findViewById(R.id.edit_port);
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgLogon = (ImageView) findViewById(R.id.img_logon);
		editChannelId = (EditText) findViewById(R.id.edit_channel_id);

		// Defaults let the form be submitted unchanged; the IP default comes from a string
		// resource.
		this.editIp.setText(R.string.dvr_ddns_ip);
		this.editPort.setText("3000");
		this.editUserName.setText("admin");
		this.editPassword.setText("1111");
		this.editChannelId.setText("1");

	}
	
	
	
	/**
	 * 为控件添加事件
	 */
	private void addOnclickListing() 
	{
		imgBack.setOnClickListener(this);
		imgLogon.setOnClickListener(this);
	}
	
	
	
	
	
	private void onClickDDNSLogon()
	{
		LogonHostInfo lhi = new LogonHostInfo();
		// A null result means at least one field was empty, and nothing is returned to the caller.
		lhi = getDDNSLoginInfoForPlay();
		if (lhi != null)
		{
		}
		else
		{
			L.e("param == null");
			Toast.makeText(this, R.string.can_not_logon, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		// ChooseConnectionType.onActivityResult reads these extras under the same keys.
		intent.putExtra("ParamInfo",lhi);
		intent.putExtra("ChannelNum",channelNum);
		// Result code 3 is the one ChooseConnectionType relays as a DDNS connection.
		setResult(3, intent);
		finish();
	}
	
	
	/**
	 * 得到播放时，终端传过来的播放信息
	 */
	private LogonHostInfo getDDNSLoginInfoForPlay() 
	{
		// Every field is trimmed first, so text made only of spaces counts as empty.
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

		String devId = editUserName.getText().toString().trim();
		if (TextUtils.isEmpty(devId))
		{
			return null;
		}

		String devPassword = editPassword.getText().toString().trim();
		if (TextUtils.isEmpty(devPassword))
		{
			return null;
		}

		if((editChannelId.getText() == null) || TextUtils.isEmpty(editChannelId.getText().toString().trim()))
		{
			return null;
		}else
		{
			// For example, "1" becomes 1; text that is not a number throws NumberFormatException,
			// which is not caught here.
			channelNum = Integer.valueOf(editChannelId.getText().toString().trim()).intValue();
		}
		LogonHostInfo lhi = new LogonHostInfo();
		// Only nvs_ip, username and password come from the form; type, account and both ports are
		// fixed, and the port field is only checked for non-emptiness.
		lhi.type = 1;
		lhi.account_name = "admin";
		lhi.account_passwd = "QQQQ";
		lhi.dns_server_port = 3000;
		lhi.port = 3000;
		lhi.nvs_ip = nvsip;
		lhi.username = devId;
		lhi.password = devPassword;
		return lhi;
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) 
		{
		case R.id.img_back:
			finish();
			break;
		case R.id.img_logon:
			onClickDDNSLogon();
			break;
		}
	}
}
