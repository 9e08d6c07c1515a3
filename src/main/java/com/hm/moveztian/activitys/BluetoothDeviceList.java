/*
 * Lets the user pick a Bluetooth device and returns its address to the calling activity. initView
 * registers one receiver for discovery events, then quanxian checks runtime permissions before
 * initBluetooth and a simulated scan-button click. getDeviceList builds the shared
 * DevicesArrayAdapter with a "paire" header and the paired devices. discoveryDevice appends a
 * "new" header and starts a scan, and the receiver appends each unpaired device found. Tapping a
 * device row cancels discovery and finishes with RESULT_OK, putting the address under
 * EXTRA_DEVICE_ADDRESS.
 */
package com.hm.moveztian.activitys;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.moveztian.R;
import com.hm.moveztian.utils.UtilityTool;

import java.util.Set;

public class BluetoothDeviceList extends BasicActivity {

	// 蓝牙设备的地址参数
	public static final String EXTRA_DEVICE_ADDRESS = "address";
	private static final String DEBUG_TAG = "DeviceListActivity";

	// 请求打开蓝牙的requestCode
	public static final int REQUEST_ENABLE_BT = 2;

	// 请求连接指定设备的requestCode
	public static final int REQUEST_CONNECT_DEVICE = 3;
	public static LinearLayout deviceNamelinearLayout;
	private ListView lvPairedDevice = null; 
	private Button btDeviceScan = null; 
	private ArrayAdapter<String> DevicesArrayAdapter; // 设备列表adapter

	private BluetoothAdapter mBluetoothAdapter; // 本地蓝牙适配器
 
	// 搜索蓝牙设备的监听

	private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {// 找到设备
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are skipped because getDeviceList has already listed them under
				// the "paire" header.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {// 判断配对状态
																			// 去除已配对设备
					DevicesArrayAdapter.add(device.getName() + "\n"
							+ device.getAddress());
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED // 搜索完成action
					.equals(action)) {
				// Scan over: hide the title-bar spinner shown by discoveryDevice and restore the
				// title.
				setProgressBarIndeterminateVisibility(false);
				setTitle("select bluetooth device");
				Log.i("tag", "finish discovery"
						+ (DevicesArrayAdapter.getCount() - 2));
				// If the last row is still the "new" header added by discoveryDevice, no unpaired
				// device arrived after it. For example, rows "paire", "A\nAA:..", "new" gain a
				// placeholder row, while "paire", "new", "B\nBB:.." do not.
				if (DevicesArrayAdapter.getCount() == 0
						|| "new".equals(DevicesArrayAdapter.getItem(DevicesArrayAdapter.getCount() - 1))) {
					DevicesArrayAdapter.add("none bluetooth device found");
				}
			}
		}
	};

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			String info = ((TextView) v).getText().toString();
			Log.i("tag", info);
			// Header and placeholder rows hold no address, so tapping them does nothing.
			if (info.equals("none paired") || info.equals("none bluetooth device found")
					|| info.equals("new") || info.equals("paire")) {
				return;
			}
			// Discovery is stopped before leaving, since a running scan would keep going after the
			// activity finishes.
			mBluetoothAdapter.cancelDiscovery();
			// Device rows are name + "\n" + MAC, and a MAC such as "00:11:22:33:44:55" is 17
			// characters, so the last 17 characters are the address whatever the name's length.
			String address = info.substring(info.length() - 17);
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	protected void initView() {
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		// 对Window进行配置,不能在下面这行setContentView之后
		 setContentView(R.layout.dialog_bluetooth_list);
		Log.e(DEBUG_TAG, "On Create");
		lvPairedDevice = (ListView) findViewById(R.id.lvPairedDevices);
		btDeviceScan = (Button) findViewById(R.id.btBluetoothScan);

		btDeviceScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding the button means a scan can only be started once from it; performClick
				// from quanxian also hides it.
				v.setVisibility(View.GONE);
				discoveryDevice();
			}
		});
		// 设置广播信息过滤
		IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// 注册广播接收器，接收并处理搜索结果

		registerReceiver(mFindBlueToothReceiver, intentFilter);

		// 注册蓝牙搜索结束的action
		intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The same receiver is registered for both actions, and the single unregisterReceiver in
		// onDestroy removes both registrations.
		registerReceiver(mFindBlueToothReceiver, intentFilter);
		quanxian();
	};
 
		 
	private void initBluetooth() {
		// 获得本地蓝牙适配器
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

				// 检测蓝牙适配器是否可用
				if (mBluetoothAdapter != null) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBTIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						// The user's answer comes back in onActivityResult under
						// REQUEST_ENABLE_BT, which then lists paired devices and starts the scan.
						startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
					} else {// 不需要打开蓝牙 则搜索配对设备
						getDeviceList();
					}
				}
				
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭搜索
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.cancelDiscovery();
		}
		// 关闭广播接收器
		if (mFindBlueToothReceiver != null) {
			// The receiver is registered in initView, so this pairs with that registration.
			unregisterReceiver(mFindBlueToothReceiver);
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the enable-Bluetooth request is handled here; other request codes just reach the
		// superclass.
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == RESULT_OK) {
				getDeviceList();
				discoveryDevice();
			} else {
				Toast.makeText(this, "请打开设备蓝牙", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 获取配对设备列表
	protected void getDeviceList() {
		// A fresh adapter replaces any earlier list, so calling this again clears previous rows.
		DevicesArrayAdapter = new ArrayAdapter<String>(this,R.layout.bluetooth_device_name_item);
        lvPairedDevice.setAdapter(DevicesArrayAdapter);   
        lvPairedDevice.setOnItemClickListener(mDeviceClickListener);
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		DevicesArrayAdapter.add("paire");
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				DevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			DevicesArrayAdapter.add("none paired");

		}
	}

	// 搜索设备
	private void discoveryDevice() {
		// Guards the performClick in quanxian: if Bluetooth was off or absent, initBluetooth has
		// not built the list yet. In that case the click only hides the button, and scanning
		// starts later from onActivityResult.
		if (DevicesArrayAdapter == null) {
			return;
		}
		this.setProgressBarIndeterminateVisibility(true);
		setTitle("扫描中");
		DevicesArrayAdapter.add("new");
		// A running scan is cancelled so startDiscovery begins a new one.
		if (mBluetoothAdapter.isDiscovering()) {
			mBluetoothAdapter.cancelDiscovery();
		} 	// 搜索 调用系统中的startDiscovery()方法
		mBluetoothAdapter.startDiscovery(); 
	}

	@Override
	protected void initData() {
		 
	}
	
	
	
	private void quanxian() { 
//		动态权限管理
		int SDK_INT = Build.VERSION.SDK_INT;
		// Above R (API 30) the BLUETOOTH_SCAN/CONNECT/ADVERTISE runtime permissions apply; older
		// versions skip straight to initialisation.
		if (SDK_INT > Build.VERSION_CODES.R) {
			
			// 21 must match the code checked in onRequestPermissionsResult.
			int reqCode = 21;
			String[] permission = new String[] {
					Manifest.permission.BLUETOOTH_SCAN,
					Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.BLUETOOTH_ADVERTISE
			};
			
			if(checkSelfPermission(permission[0]) != PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(permission[1]) != PackageManager.PERMISSION_GRANTED
					&& checkSelfPermission(permission[2]) != PackageManager.PERMISSION_GRANTED
					) {
				UtilityTool.Logcat("执行到此初始化1");
				requestPermissions(permission, reqCode);
				
			} else {//权限已经拥有
				if (baseCheckPermission(permission[0], 1)
						&& baseCheckPermission(permission[1], 1) 
						&& baseCheckPermission(permission[2], 1)
						) {
					initBluetooth();
					btDeviceScan.performClick();
				}
				UtilityTool.Logcat("执行到此初始化2");  
			}
			
		
			 
		} else {
			
			initBluetooth();
			btDeviceScan.performClick();
		}
	} 
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {  
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		int reqCode = 21;
		if (requestCode == reqCode) {
			// Only the first result, BLUETOOTH_SCAN, is checked before initialising.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				UtilityTool.Logcat("Result权限被允许" + grantResults[0]);
				initBluetooth();
				btDeviceScan.performClick();
			} else {
				UtilityTool.Logcat("Result权限被拒绝");
				onNotShowRequestPermission(17);
			} 
		}
		
	} 
}
