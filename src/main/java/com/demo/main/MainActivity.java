/*
 * Hosts two device pages in a ViewPager, live video and remote playback, and logs a device into
 * whichever page is showing. Login data comes from one of three places: a serialized "ParamInfo"
 * extra at start, a server lookup by the "KEY_ID" extra that is turned into PT login info, or the
 * result returned by ChooseConnectionType. Before any login, init puts the SDK into PT or DDNS
 * mode, and once one mode is set the other is refused. Each login logs both pages off, then logs
 * on the visible page and gives it the channel count.
 */
package com.demo.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.demo.remotoplay.RemotoPlay;
import com.demo.videoplay.VideoPlay;
import com.hm.moveztian.R;
import com.hm.moveztian.activitys.BasicActivity;
import com.hm.moveztian.domains.CameraDetailBean;
import com.hm.moveztian.utils.CrashHandler;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.control.listener.DataCallbackListener;
import com.lornera.elementlib.control.listener.SuccessListener;
import com.lornera.elementlib.domain.RequestBean;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.wiget.business.BusinessController;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MainActivity extends BasicActivity implements View.OnClickListener, VideoPlay.VideoPlayDelegate, RemotoPlay.RemotePlayDelegate {
	/**
	 * Set by filePath to the working folder with a trailing slash; static, so it is shared by
	 * every instance.
	 */
	public static String APP_PATH; // 软件工作路径

	/**
	 * Requested as one batch in ask, though only WRITE_EXTERNAL_STORAGE is checked before asking.
	 */
	private static String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO };
	private static int REQUEST_PERMISSION_CODE = 1;
	private ViewPager mViewPager;
	private List<View> mViews = new ArrayList<View>();
	private PagerAdapter mPagerAdapter;
	private LinearLayout videoPlayLl, remotoPlayLl;
	private TextView videoPlayTv, remotoPlayTv;
	private VideoPlay videoPlayRL;
	private RemotoPlay remotoPlayRL;
	/**
	 * Starts at 0 and changes only in onPageSelected; getLoginInfoForPlay reads it to choose the
	 * login module.
	 */
	private int currentPage;
	/**
	 * Page indexes follow the order in which initViewPage adds views to mViews.
	 */
	private final int VEDIO_PLAY_INDEX = 0;
	private final int REEMOTE_PLAY_INDEX = 1;
	private String dbPath = null;

	/**
	 * Only one of these two flags can become true, because init refuses the other mode once one is
	 * set.
	 */
	private boolean isPTInitAlredy = false;
	private boolean isDDNSInitAlredy = false;
	/**
	 * Stays -1 until the remote tab is clicked, which sets 132; no shown code sets it to 1.
	 */
	private int moduleType = -1;
	/**
	 * Overwritten by intent extras, by getLoginInfoForPlay (ch + 1) and by activity results, each
	 * defaulting to 1.
	 */
	int channelNum;
	/**
	 * Filled only when getLoginInfoForPlay builds a module 132 login, then passed to
	 * logonDeviceForRemotePlay.
	 */
	private String hostStrId;

	/**
	 * 文件路径初始化
	 */
	private void filePath() {
		// mkdir creates only the last path part, so the base folder is made before its two
		// subfolders.
		File file = new File("/sdcard/SDKDemo");
		if (!file.exists()) {
			file.mkdir();
		}
		APP_PATH = file.getAbsolutePath() + "/";

		file = new File("/sdcard/SDKDemo/CrashMeaasge/");
		if (!file.exists()) {
			file.mkdir();
		}

		file = new File("/sdcard/SDKDemo/BusinessJNI/");
		if (!file.exists()) {
			file.mkdir();
		}

		// The crash handler is set up after the folders exist.
		CrashHandler mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext());
	}

	/**
	 * 初始化SDK PT请传入1 DDNS请传入3
	 */
	public boolean init(int sdkType) {
		// 1 selects PT; any other value takes the DDNS branch.
		if (sdkType == 1) {
			if (isDDNSInitAlredy) {
				Toast.makeText(MainActivity.this, R.string.main_please_reboot_first, Toast.LENGTH_SHORT).show();
				return false;
			}
			// A return of 0 counts as success; only then is the mode flag set.
			if (0 == BusinessController.getInstance().ptInitEx()) {
				videoPlayRL.setSdkType(sdkType);
				isPTInitAlredy = true;
				return true;
			}
		} else {
			if (isPTInitAlredy) {
				Toast.makeText(MainActivity.this, R.string.main_please_reboot_first, Toast.LENGTH_SHORT).show();
				return false;
			}
			if (0 == BusinessController.getInstance().initSdkDemo()) {
				videoPlayRL.setSdkType(sdkType);
				isDDNSInitAlredy = true;
				return true;
			}
		}
		// On a failed SDK init the page still gets the type, but false makes every caller skip the
		// login.
		videoPlayRL.setSdkType(sdkType);

		return false;
	}

	private String id;

	private LogonParaMsInfo param;

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_fullscreen);

		mViewPager = (ViewPager) findViewById(R.id.id_viewpage);
		videoPlayLl = (LinearLayout) findViewById(R.id.ll_video_play);
		remotoPlayLl = (LinearLayout) findViewById(R.id.ll_remoto_play);

		videoPlayTv = (TextView) findViewById(R.id.tv_video_play);
		videoPlayTv.setTextColor(Color.GREEN);
		remotoPlayTv = (TextView) findViewById(R.id.tv_remoto_play);

		// Kept for getItemById, which sends it as "objId".
		id = getIntent().getStringExtra("KEY_ID");
		getIntent().getStringExtra("KEY_NAME");

		// filePath comes first so the crash handler has its folders; initViewPage must run before
		// initEvent, whose page listener uses videoPlayRL and remotoPlayRL.
		filePath();
		initViewPage();
		initEvent();
		ask();
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData() {
		LogonParaMsInfo paramInfo = (LogonParaMsInfo) getIntent().getSerializableExtra("ParamInfo");
		// Missing extra falls back to 1 channel.
		channelNum = getIntent().getIntExtra("KEY_VALUE", 1);
		if (paramInfo != null) {
			if (init(1)) {
				// At start the pager is on page 0, so only the live-video login is handled here.
				if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
					videoPlayRL.logOff();
					remotoPlayRL.logOff();
					videoPlayRL.logonDeviceForVedio(paramInfo);
					videoPlayRL.setChannelNum(channelNum);
				}

			}
		} else {
			getItemById();
		}
	}

	/**
	 * 根据设备id,获取设备详情
	 * 
	 */
	private void getItemById() {
		showProgressDialog("正在验证...");
		LinkedHashMap<String, Object> objMap = new LinkedHashMap<>();
		// The LinkedHashMap keeps the keys in insertion order, UserId then objId.
		objMap.put("UserId", "admin");
		objMap.put("objId", id);
		RequestBean requestBean = new RequestBean();
		requestBean.setRequestDataMap(objMap);
		requestBean.setParseClass(CameraDetailBean.class);
		ServerUtil.getItemById(requestBean, new DataCallbackListener() {

			@Override
			public void processData(int paramType, final Object paramObject) {
				RunMainThread(paramType, new SuccessListener() {
					@Override
					public void Success() {
						// The cast holds because setParseClass asked for CameraDetailBean.
						CameraDetailBean dd = (CameraDetailBean) paramObject;
						// 获取登录参数
						param = getLoginInfoForPlay(dd);
						if (MainActivity.this.init(1)) {
							if (mViewPager.getCurrentItem() == VEDIO_PLAY_INDEX) {
								videoPlayRL.logOff();
								remotoPlayRL.logOff();
								videoPlayRL.logonDeviceForVedio(param);
								videoPlayRL.setChannelNum(channelNum);
							} else if (mViewPager.getCurrentItem() == REEMOTE_PLAY_INDEX) {
								videoPlayRL.logOff();
								remotoPlayRL.logOff();
								remotoPlayRL.logonDeviceForRemotePlay(param, hostStrId);
								remotoPlayRL.setChannelNum(channelNum);
							}

						}
					}

					@Override
					public void fail() {

					}
				});
			}
		});
	}

	/**
	 * 获取登录参数
	 * 
	 * @param mDetailDto
	 *            数据获取对象
	 * @return 返回登录需要的对象
	 */
	private LogonParaMsInfo getLoginInfoForPlay(CameraDetailBean mDetailDto) {
		// The nesting is content, then parentItem (the device), then its parentItem, which
		// supplies the port, domain code and client id.
		if (mDetailDto.getContent() != null && mDetailDto.getContent().getParentItem() != null && mDetailDto.getContent().getParentItem().getParentItem() != null) {
			CameraDetailBean.ParenItemtBean parenItem = mDetailDto.getContent().getParentItem().getParentItem();
			// 端口
			String ptPort = parenItem.getPort().trim();
			// 设备端唯一标识 设备Id
			String ptDevId = mDetailDto.getContent().getParentItem().getId();
			// 设备端领域码
			String ptSupId = parenItem.getParentId().trim();
			// 设备端管理服务器唯一标识 客户端领域码
			String ptClientSupId = parenItem.getId().trim();
			// 通道数
			channelNum = mDetailDto.getContent().getCh() + 1;
			UtilityTool.Logcat("ptIp:" + getString(R.string.dvr_pt_ip));
			UtilityTool.Logcat("ptPort:" + ptPort);
			UtilityTool.Logcat("ptDevId:" + ptDevId);
			UtilityTool.Logcat("ptSupId:" + ptSupId);
			UtilityTool.Logcat("ptClientSupId:" + ptClientSupId);
			UtilityTool.Logcat("channelNum:" + channelNum);
			// Any empty required value, including the PT IP string resource, ends the method with
			// null.
			if (TextUtils.isEmpty(getString(R.string.dvr_pt_ip)))
				return null;
			if (TextUtils.isEmpty(ptPort))
				return null;
			if (TextUtils.isEmpty(ptDevId))
				return null;
			if (TextUtils.isEmpty(ptSupId))
				return null;
			if (TextUtils.isEmpty(ptClientSupId))
				return null;

			// 封装登录对象
			LogonParaMsInfo info = new LogonParaMsInfo();
			info.res_type = 1;
			info.client_sup_id = ptSupId;

			// 模块类型：1 为 PT 客户端，132 为远程回放
			if (currentPage == VEDIO_PLAY_INDEX || moduleType == 1) {
				info.module_s = 1;
				info.dev_id = ptDevId;
			} else if (currentPage == REEMOTE_PLAY_INDEX && moduleType == 132) {
				info.module_s = 132;
				info.dev_id = ptClientSupId;
				hostStrId = ptDevId;
			}
			info.dev_sup_id = ptClientSupId;
			info.client_sup_ip = getString(R.string.dvr_pt_ip);
			// A port that is not a plain integer, such as "80a", throws NumberFormatException
			// here.
			info.client_sup_port = Integer.parseInt(ptPort);

			return info;
		}

		return null;

	}

	private void initEvent() {
		videoPlayLl.setOnClickListener(this);
		remotoPlayLl.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Recorded for getLoginInfoForPlay before the tab highlight and listener switch.
				currentPage = position;
				switch (position) {
				case VEDIO_PLAY_INDEX:
					resetImg();
					videoPlayTv.setTextColor(Color.GREEN);
					// The visible page registers its notify listener; onClick does the same on a
					// tab tap.
					videoPlayRL.setMainNotifyListener();
					break;
				case REEMOTE_PLAY_INDEX:
					resetImg();
					remotoPlayTv.setTextColor(Color.GREEN);
					remotoPlayRL.setMainNotifyListener();
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initViewPage() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		// Both pages are inflated once and kept in mViews, so the adapter reuses the same view
		// objects.
		View vedioPlayView = mInflater.inflate(R.layout.table_video_play, null);
		View remotoPlaView = mInflater.inflate(R.layout.table_remote_play, null);
		videoPlayRL = (VideoPlay) vedioPlayView.findViewById(R.id.rl_video_play);
		videoPlayRL.setDelegate(this);
		remotoPlayRL = (RemotoPlay) remotoPlaView.findViewById(R.id.rl_remoto_play);
		remotoPlayRL.setDelegate(this);
		mViews.add(vedioPlayView);
		mViews.add(remotoPlaView);

		mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// instantiateItem returns the page view itself, so identity is the match test.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return mViews.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view leaves the container but stays in mViews, so instantiateItem can add it
				// back later.
				container.removeView(mViews.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mViews.get(position);
				container.addView(view);
				return view;
			}
		};

		mViewPager.setAdapter(mPagerAdapter);
		// Page 0 is shown first, so its listener is registered right away.
		videoPlayRL.setMainNotifyListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without data is ignored, so no login happens.
		if (null == data) {
			return;
		}
		channelNum = data.getIntExtra("ChannelNum", 1);
		// Branches on resultCode, not requestCode: 1 brings a PT LogonParaMsInfo plus "HostStrId",
		// and 3 brings a DDNS LogonHostInfo.
		switch (resultCode) {
		case 1: // PT 登录结果
			if (init(1)) {
				LogonParaMsInfo pa = (LogonParaMsInfo) data.getSerializableExtra("ParamInfo");
				String dd = (String) data.getSerializableExtra("HostStrId");
				// 0 and 1 here are the same values as VEDIO_PLAY_INDEX and REEMOTE_PLAY_INDEX.
				if (mViewPager.getCurrentItem() == 0) {
					videoPlayRL.logOff();
					remotoPlayRL.logOff();
					videoPlayRL.logonDeviceForVedio(pa);
					videoPlayRL.setChannelNum(channelNum);
				} else if (mViewPager.getCurrentItem() == 1) {
					videoPlayRL.logOff();
					remotoPlayRL.logOff();
					remotoPlayRL.logonDeviceForRemotePlay(pa, dd);
					remotoPlayRL.setChannelNum(channelNum);
				}
			}
			break;

		case 3: // DDNS 登录结果
			if (init(3)) {
				LogonHostInfo pa = (LogonHostInfo) data.getSerializableExtra("ParamInfo");
				if (mViewPager.getCurrentItem() == 0) {
					videoPlayRL.logOff();
					remotoPlayRL.logOff();
					videoPlayRL.logonDDNSDeviceForVedio(pa);
					videoPlayRL.setChannelNum(channelNum);
				} else if (mViewPager.getCurrentItem() == 1) {
					videoPlayRL.logOff();
					remotoPlayRL.logOff();
					remotoPlayRL.logonDDNSDeviceForRemotePlay(pa);
					remotoPlayRL.setChannelNum(channelNum);
				}
			}
			break;
		}

	}

	/**
	 * Both tabs are set to black first, so only the tab set green afterwards stands out.
	 */
	private void resetImg() {
		videoPlayTv.setTextColor(Color.BLACK);
		remotoPlayTv.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_video_play:
			mViewPager.setCurrentItem(VEDIO_PLAY_INDEX);
			resetImg();
			videoPlayTv.setTextColor(Color.GREEN);
			videoPlayRL.setMainNotifyListener();
			break;
		case R.id.ll_remoto_play:
			mViewPager.setCurrentItem(REEMOTE_PLAY_INDEX);
			resetImg();
			remotoPlayTv.setTextColor(Color.GREEN);
			remotoPlayRL.setMainNotifyListener();
			// Only this tab sets moduleType; tapping the video tab leaves it at 132.
			moduleType = 132;
			break;
		default:
			break;
		}
	}

	/**
	 * 申请多种权限
	 */
	public void ask() {
		// Runtime requests are made only above API 21; older versions skip this.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
			}
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_PERMISSION_CODE) {
			// Each result is only logged; a denial changes nothing.
			for (int i = 0; i < permissions.length; i++) {
				Log.i("MainActivity", "申请的权限为:" + permissions[i] + ",申请结果:" + grantResults[i]);
			}
		}
	}

	/**
	 * 关闭当前活动
	 */
	@Override
	public void closeActivity() {
		finish();
	}

	/**
	 * Tells the chooser that the remote page asked, and passes the module type it needs.
	 */
	@Override
	public void remotePlayJumpTologin(int moduleType) {
		Intent intent = new Intent();
		intent.putExtra("CurrentPage", REEMOTE_PLAY_INDEX);
		intent.putExtra("ModuleType", moduleType);
		intent.setClass(this, ChooseConnectionType.class);
		// Request code 1 here and 0 below; onActivityResult ignores both and reads only
		// resultCode.
		startActivityForResult(intent, 1);
	}

	@Override
	public void videoPlayJumpTologin() {
		Intent intent = new Intent();
		intent.putExtra("CurrentPage", VEDIO_PLAY_INDEX);
		intent.setClass(this, ChooseConnectionType.class);
		// No module type is sent for the live-video page.
		startActivityForResult(intent, 0);
	}
}
