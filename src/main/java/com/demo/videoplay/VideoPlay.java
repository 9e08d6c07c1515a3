/*
 * A custom layout that runs one live video session through the BusinessController singleton. A
 * logon call stores logonFd, and the login-success notification (cmd 3) then starts the stream,
 * which stores playFd. Capture, record, sound, talk and PTZ each return early unless playFd is set
 * and the first-frame notification (cmd 40) has arrived. The sound and record toggles flip their
 * flags only after the controller reports success. closeVedioPlay unwinds the open features by
 * calling their toggles again, so it has to run while playFd is still valid. The host must call
 * setMainNotifyListener, and set the channel before login succeeds.
 */
package com.demo.videoplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.demo.main.MainActivity;
import com.hm.moveztian.R;
import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.util.L;

import java.util.UUID;

/**
 * One instance handles the clicks on the buttons, the touches on the PTZ pad and the controller
 * notifications, so all session state lives in the fields below.
 */
public class VideoPlay extends RelativeLayout implements View.OnClickListener,  BusinessController.MainNotifyListener,View.OnTouchListener{

		private View view;
		private ImageView suoxiao;
		private TextView txtPleaseConnect;
		private RelativeLayout rlConnectPlay;
		private TextView txtConnect;
		private ImageView imgPlay;
        private ImageView imgCatch;
        private TextView txtPlay;
        private ImageView imgRecord;
        private TextView txtRecord;
        private ImageView imgSound;
        private TextView txtSound;
        private ImageView imgTalk;
        private TextView txtTalk;
        private ImageView imgPtz;
        private TextView txtPtz;
        private ImageView ptzFocusFar;
        private ImageView ptzFocusNear;
        private ImageView ptzLargen;
        private ImageView ptzShorten;
        private ImageView ptzDownRight;
        private ImageView ptzDownLeft;
        private ImageView ptzUpRight;
        private ImageView ptzUpLeft;
        private ImageView ptzDown;
        private ImageView ptzUp;
        private ImageView ptzLeft;
        private ImageView ptzRight;
    	private boolean isPlay = false;
    	private boolean isOpenRecord = false;
    	private boolean isOpenSound = false;
    	private boolean isOpenTalk = false;
		/**
		 * Set by the login-success notification; onClickVideoPlay refuses to start or stop while
		 * it is false.
		 */
		private boolean isLoginSuccess = false;
		/**
		 * Set only by the cmd 40 notification and cleared by closeVedioPlay; every feature toggle
		 * requires it.
		 */
		private boolean isFirstFrame = false;
		private SurfaceView surfaceView = null;
		private int channelNum;
		/**
		 * -1 means not logged on; the logon methods store the controller's handle here and logOff
		 * resets it.
		 */
		private int logonFd = -1;
		/**
		 * -1 means no stream; startPlay stores the handle and a successful stop or logOff resets
		 * it.
		 */
		private int playFd = -1;
		/**
		 * Read only by onClickTalk, where the value 3 selects the channel-aware talk call.
		 */
		private int sdkType;
		private int talkFd = -1;
		/**
		 * Touch events on the PTZ pad send commands only while this is true.
		 */
		private boolean isOpenPTZ = false;
		/**
		 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. onClickOpenPTZ refuses to switch
		 * modes while it is set, because the release branch sends the stop command only while
		 * isOpenPTZ is still true.
		 */
		private boolean isUsePTZ = false;
		/**
		 * Speed sent with every PTZ command, including the stop.
		 */
		private final int PTZ_SPEED = 2;
		/**
		 * Dispatches on cmd alone; id, msg, size and obj are ignored. Unlisted codes do nothing.
		 */
		@Override
		public void MainNotifyFun(int id, int cmd, String msg, int size,Object obj) {
			switch (cmd) {
			case 3:			//登录成功
				Toast.makeText(getContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
				txtPleaseConnect.setText(getResources().getString(R.string.is_connect));
				isLoginSuccess = true;
				// Goes through onClick to onClickVideoPlay, which passes its login check only
				// because isLoginSuccess was set on the line above; swapping these lines would
				// leave the stream unstarted.
				imgPlay.performClick();
				break;
			case 4:			//登录失败
				Toast.makeText(getContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
				txtPleaseConnect.setText(getResources().getString(R.string.please_connect));
				// Closes any open features first; logOff then stops the stream and releases the
				// logonFd handle stored by the logon call.
				closeVedioPlay();
				logOff();
				isLoginSuccess = false;
				break;
			case 14:			//播放失败
				Toast.makeText(getContext(), R.string.play_fail, Toast.LENGTH_SHORT).show();
				// onClickVideoPlay toggles: with isPlay true it stops the stream and clears
				// playFd, and with isPlay false it calls startPlay again.
				onClickVideoPlay();
				break;
			case 40:				//通知播放第一帧
				Toast.makeText(getContext(), R.string.play_success, Toast.LENGTH_SHORT).show();
				// From here on, capture, record, sound, talk and PTZ stop returning early.
				isFirstFrame = true;
				break;
			case 17:			//通知开启对讲成功
				Toast.makeText(getContext(), R.string.open_talk_success, Toast.LENGTH_SHORT).show();
				// Uses the talkFd stored by onClickTalk.
				BusinessController.getInstance().sdkTalkControl(talkFd, 1, 1);
				break;
			case 18:			//通知开启对讲失败
				Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
				// Goes through the toggle only to stop a talk that is still open.
				if (isOpenTalk) onClickTalk();
				break;
			default:
				break;
			}
		}

		/**
		 * Inflates the layout first, then looks up the views, then wires listeners;
		 * addOnclickListing would throw on null views if initView had not run first.
		 */
		public VideoPlay(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// Inflating with this as the root attaches the children to this layout, so initView's
			// mix of view.findViewById and findViewById finds the same views.
			view = LayoutInflater.from(context).inflate(R.layout.videoplay, this);
			initView();
			addOnclickListing();
		}
		
		public void setSdkType(int type) {
			sdkType = type;
		}
		
		public VideoPlay(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public VideoPlay(Context context) {
			this(context, null);
		}
		/**
		 * Buttons get click listeners, while the PTZ pad gets touch listeners so that pressing and
		 * releasing map to move and stop.
		 */
		private void addOnclickListing() {
			suoxiao.setOnClickListener(this);
            imgPlay.setOnClickListener(this);
            imgCatch.setOnClickListener(this);
            imgRecord.setOnClickListener(this);
            imgSound.setOnClickListener(this);
            imgTalk.setOnClickListener(this);
			imgPtz.setOnClickListener(this);
            rlConnectPlay.setOnClickListener(this);
			txtConnect.setOnClickListener(this);
			ptzUp.setOnTouchListener(this);
			ptzDown.setOnTouchListener(this);
			ptzLeft.setOnTouchListener(this);
			ptzRight.setOnTouchListener(this);
			ptzUpRight.setOnTouchListener(this);
			ptzUpLeft.setOnTouchListener(this);
			ptzDownRight.setOnTouchListener(this);
			ptzDownLeft.setOnTouchListener(this);
			ptzFocusFar.setOnTouchListener(this);
			ptzFocusNear.setOnTouchListener(this);
			ptzLargen.setOnTouchListener(this);
			ptzShorten.setOnTouchListener(this);
		}
		
		private void initView() {
			surfaceView  = (SurfaceView)view.findViewById(R.id.surfaceView_videowindown);
			suoxiao = (ImageView)view.findViewById(R.id.suoxiao);
			imgPlay = (ImageView)view.findViewById(R.id.img_play);
			imgCatch = (ImageView)view.findViewById(R.id.img_catch);
			imgRecord = (ImageView)view.findViewById(R.id.img_record);
			imgSound = (ImageView)view.findViewById(R.id.img_sound);
			imgTalk = (ImageView)view.findViewById(R.id.img_talk);
			imgPtz = (ImageView)findViewById(R.id.img_ptz);
			txtConnect = (TextView)view.findViewById(R.id.txt_connect);
			txtPtz = (TextView)view.findViewById(R.id.txt_ptz);
			txtTalk = (TextView)view.findViewById(R.id.txt_talk);
			txtSound = (TextView)view.findViewById(R.id.txt_sound);
			txtRecord = (TextView)view.findViewById(R.id.txt_record);
			txtPlay = (TextView)view.findViewById(R.id.txt_play);
			txtPleaseConnect = (TextView)view.findViewById(R.id.txt_please_connect);
			rlConnectPlay = (RelativeLayout)findViewById(R.id.rl_connect_play);
			ptzFocusFar = (ImageView)findViewById(R.id.ptz_focus_far);
			ptzFocusNear = (ImageView)findViewById(R.id.ptz_focus_near);
			ptzLargen = (ImageView)findViewById(R.id.ptz_largen);
			ptzShorten = (ImageView)findViewById(R.id.ptz_shorten);
			ptzUp = (ImageView)findViewById(R.id.ptz_up);
			ptzDown = (ImageView)findViewById(R.id.ptz_down);
			ptzLeft = (ImageView)findViewById(R.id.ptz_left);
			ptzRight = (ImageView)findViewById(R.id.ptz_right);
			ptzUpRight = (ImageView)findViewById(R.id.ptz_right_up);
			ptzUpLeft = (ImageView)findViewById(R.id.ptz_left_up);
			ptzDownRight = (ImageView)findViewById(R.id.ptz_right_down);
			ptzDownLeft = (ImageView)findViewById(R.id.ptz_left_down);
		}
		
		/**
		 * Only switches the local PTZ mode and the button look; no controller call is made until a
		 * pad button is touched.
		 */
		private void onClickOpenPTZ() {
			if (playFd == -1) {
				L.e("playFd == -1");
				return;
			}
			if (!isFirstFrame) {
				L.e("!isFirstFrame");
				return;
			}
			if (isUsePTZ) {
				L.e("isUsePTZ == -1");
				return;
			}
			if (isOpenPTZ) {
				isOpenPTZ = false;
				txtPtz.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
                imgPtz.setImageResource(R.mipmap.btn_background);
			} else {
				isOpenPTZ = true;
				txtPtz.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
                imgPtz.setImageResource(R.mipmap.btn_background_press);
                Toast.makeText(getContext(), R.string.ptz_can_use, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Builds a command with the given code, speed 2 and param 0, and sends it on the stream
		 * handle. The return value is not checked.
		 */
		private void onMoveEventPTZ(int cmd) {
			Client_PTZ_Command ptz = new Client_PTZ_Command();
			ptz.cmd = cmd;
			ptz.speed = PTZ_SPEED;
			ptz.param = 0;
			BusinessController.getInstance().sdkPTZControlEx2(playFd, ptz, 0);
		}
		
		/**
		 * Toggles two-way audio. The TalkInfo built here is used only on the start branch.
		 */
		private void onClickTalk() {
			if (playFd == -1) {
				L.e("playFd == -1");
				return;
			}
			if (!isFirstFrame) {
				L.e("!isFirstFrame");
				return;
			}
			TalkInfo mTalkinfo = new TalkInfo();
			mTalkinfo.factory_index = 1;
			mTalkinfo.m_blCapture = 1;
			mTalkinfo.m_blPlay = 1;
			if (isOpenTalk) {
				if (talkFd == -1) {
					L.e("talkFd == -1");
					return;
				}
				// The flag is cleared whatever sdkStopTalk returns, so a failed stop is not
				// retried.
				BusinessController.getInstance().sdkStopTalk(talkFd);
				imgTalk.setImageResource(R.mipmap.btn_background);
				txtTalk.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
				isOpenTalk = false;
			} else {
				// Starting talk needs the logon handle, not the stream handle, but the stream and
				// first-frame checks above still apply.
				if (logonFd == -1) {
					L.e("logonFd == -1");
					return;
				}
				if (sdkType == 3) {
					// This path takes a zero-based channel (channelNum 1 becomes 0), while
					// startPlay passes channelNum unchanged.
					talkFd = BusinessController.getInstance().sdkStartTalkByType(logonFd, channelNum - 1, mTalkinfo, 0, null);
				} else {
					talkFd = BusinessController.getInstance().sdkStartTalk(logonFd, mTalkinfo, 0, null);
				}
				// Only a positive handle counts as started; 0 or a negative value shows the
				// failure toast and leaves isOpenTalk false.
				if (talkFd > 0) {
					imgTalk.setImageResource(R.mipmap.btn_background_press);
					txtTalk.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
					isOpenTalk = true;
				} else {
					Toast.makeText(getContext(), R.string.open_talk_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * Toggles stream audio on playFd. A non-zero return leaves the flag and button unchanged,
		 * so the next tap retries the same action.
		 */
		private void onClickSound() {
			if (playFd == -1) {
				L.e("playFd == -1");
				return;
			}
			if (!isFirstFrame) {
				L.e("!isFirstFrame");
				return;
			}
			if (isOpenSound) {
				if (BusinessController.getInstance().sdkRealplayCloseSound(playFd) != 0) {
					L.e("sdkRealplay audio close failed");
					Toast.makeText(getContext(), R.string.close_sound_fail, Toast.LENGTH_SHORT).show();
				} else {
					L.e("sdkRealplay audio close success");
					Toast.makeText(getContext(), R.string.close_sound_success, Toast.LENGTH_SHORT).show();
					imgSound.setImageResource(R.mipmap.btn_background);
					txtSound.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
					isOpenSound = false;
				}
			} else {
				if (BusinessController.getInstance().sdkRealplayOpenSound(playFd) != 0) {
					L.e("sdkRealplay audio open failed");
					Toast.makeText(getContext(), R.string.open_sound_fail, Toast.LENGTH_SHORT).show();
				} else {
					L.e("sdkRealplay audio open success");
					Toast.makeText(getContext(), R.string.open_sound_success, Toast.LENGTH_SHORT).show();
					imgSound.setImageResource(R.mipmap.btn_background_press);
					txtSound.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
					isOpenSound = true;
				}
			}
		}
		
		/**
		 * Flags and button look change only when startRecord or stopRecord returns true, so a
		 * failed call can be retried with the next tap.
		 */
		private void onClickRecord() {
			if (playFd == -1) {
				L.e("playFd == -1");
				return;
			}
			if (!isFirstFrame) {
				L.e("!isFirstFrame");
				return;
			}
			if (isOpenRecord) {
				if (stopRecord()) {
					isOpenRecord = false;
					imgRecord.setImageResource(R.mipmap.btn_background);
					txtRecord.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
				}
			} else {
				if (startRecord()) {
					isOpenRecord = true;
					imgRecord.setImageResource(R.mipmap.btn_background_press);
					txtRecord.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
				}
			}
		}
		
		private boolean startRecord() {
			// The file name is APP_PATH plus the current milliseconds, so a clock value of 123456
			// gives APP_PATH followed by 123456.sdv.
			String sPath = MainActivity.APP_PATH + System.currentTimeMillis() + ".sdv";
			// Only -1 counts as failure here, while stopRecord treats any non-zero return as
			// failure.
			if (BusinessController.getInstance().sdkStartRecord(playFd, sPath) == -1) {
				L.e("sdkRealplay -Record start failed");
				Toast.makeText(getContext(), R.string.open_record_fail, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				Toast.makeText(getContext(), R.string.open_record_success, Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		
		/**
		 * Returns true only when sdkStopRecord returns 0; the toast reports either outcome.
		 */
		public boolean stopRecord() {
			if (BusinessController.getInstance().sdkStopRecord(playFd)  != 0) {
				L.e("sdkRealplay -Record stop failed");
				Toast.makeText(getContext(), R.string.close_record_fail, Toast.LENGTH_SHORT).show();
				return false;
			} else {
				Toast.makeText(getContext(), R.string.close_record_success, Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		
		/**
		 * Saves one still from the stream as APP_PATH plus the milliseconds plus -video.jpg; any
		 * non-zero return is reported as a failure.
		 */
		private void onClickCatchPicth() {
			if (playFd == -1) {
				L.e("playFd == -1");
				return;
			}
			if (!isFirstFrame) {
				L.e("!isFirstFrame");
				return;
			}
			String imgPath = MainActivity.APP_PATH + System.currentTimeMillis()+ "-video.jpg";
			if (BusinessController.getInstance().sdkRealplayCapturePic(playFd, 0, imgPath) != 0) {
				L.e("sdkRealplay -CapturePic failed");
				Toast.makeText(getContext(), R.string.catchpicture_fail, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), R.string.catchpicture_success, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Toggles the stream. Both directions need a successful login.
		 */
		private void onClickVideoPlay() {
			if (!isLoginSuccess) {
				L.e("!isLoginSuccess");
				return;
			}
			// Runs before the stop call so sound, record, talk and PTZ are closed while playFd is
			// still valid. It also clears isPlay, which is set again if the stop call fails so the
			// next tap retries the stop.
			if (isPlay) {
				// Runs before the stop call so sound, record, talk and PTZ are closed while playFd
				// is still valid. It also clears isPlay, which is set again if the stop call fails
				// so the next tap retries the stop.
				closeVedioPlay();
				if (BusinessController.getInstance().sdkRealplayStop(playFd) != 0) {
					L.e("playstop failed");
					isPlay = true;
					return;
				} else {
					playFd = -1;
					imgPlay.setImageResource(R.mipmap.btn_background);
					txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
					txtPlay.setText(getResources().getString(R.string.play_start));
					isPlay = false;
				}
			} else {
				startPlay();
			}
		}
		
		public void setChannelNum(int chNum) {
			channelNum = chNum;
		}
		
		/**
		 * Requests stream type 0 on channelNum (passed unchanged) and draws into surfaceView,
		 * whose view id is passed as the window handle.
		 */
		private void startPlay() {
			RealPlayInfo info = new RealPlayInfo();
			info.factory_index = 1;
			info.m_iStream_type = 0;
			info.m_lHwnd = surfaceView.getId();
			info.m_iChannel = channelNum;
			try {
				// playFd is stored before the check, so a failed start leaves it at -1 and the
				// button stays in the start state.
				playFd = BusinessController.getInstance().sdkRealplayStart(logonFd, info,
						surfaceView);
				if (playFd != -1) {
					imgPlay.setImageResource(R.mipmap.btn_background_press);
					txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.white));
					txtPlay.setText(getResources().getString(R.string.play_stop));
					isPlay = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Logs on with type 2 using the id in info. A non-negative handle only means the request
		 * went out; success or failure arrives later as cmd 3 or 4.
		 */
		public void logonDeviceForVedio(LogonParaMsInfo info) {
			logonFd = BusinessController.getInstance().sdkLogonHostByType(info.dev_id,
					2, info);
			if (logonFd >= 0) {
				txtPleaseConnect.setText(getResources().getString(R.string.hold_on));
			}
		}
		
		public void logonDDNSDeviceForVedio(LogonHostInfo info) {
					// A fresh random id on every call: a UUID with its dashes removed, 32 hex
					// characters.
					String dev_id = UUID.randomUUID().toString().replace("-", "");
					logonFd = BusinessController.getInstance().sdkLogonHostByType(dev_id,1,info);
					if (logonFd >= 0) {
						txtPleaseConnect.setText(getResources().getString(R.string.hold_on));
			}
	}
		
		/**
		 * Resets the play button, stops the stream and logs off, clearing playFd and logonFd.
		 */
		public void logOff() {
			// Does nothing when not logged on. Features are closed first, while playFd is valid;
			// then the stream is stopped, and the logon is released last.
			if (logonFd != -1) {
				closeVedioPlay();
				imgPlay.setImageResource(R.mipmap.btn_background);
				txtPlay.setTextColor(getResources().getColor(com.boc.pbpspay.R.color.black));
				txtPlay.setText(getResources().getString(R.string.play_start));
				isPlay = false;
				if (playFd != -1) {
					BusinessController.getInstance().sdkRealplayStop(playFd);
					playFd = -1;
				}
				BusinessController.getInstance().sdkLogoffHost(logonFd);
				logonFd = -1;
				isLoginSuccess = false;
			}
		}
		
		/**
		 * Each toggle is called only when its flag is set, so it always takes its close branch.
		 * Those toggles return early when playFd is -1 or isFirstFrame is false, which is why the
		 * callers run this before clearing playFd.
		 */
		private void closeVedioPlay() {
			if (isOpenSound) {
				onClickSound();
			}
			if (isOpenRecord) {
				onClickRecord();
			}
			if (isOpenTalk) {
				onClickTalk();
			}
			if (isOpenPTZ) {
				onClickOpenPTZ();
			}
			// Cleared only after the toggles above, because each of them needs it to be true to
			// act.
			isFirstFrame = false;
			isPlay = false;
		}

	/**
	 * Host hooks for leaving this view: opening the login screen and closing the screen that holds
	 * the view.
	 */
	public interface VideoPlayDelegate {
		public void videoPlayJumpTologin();
		public void closeActivity();
	}
	
	/**
	 * May be null; onClick checks it before forwarding.
	 */
	private VideoPlayDelegate delegate;

	public void setDelegate(VideoPlayDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Always returns true. Consuming ACTION_DOWN is what lets the same view receive the later
	 * ACTION_UP or ACTION_CANCEL that sends the stop.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
			// isUsePTZ is set before the switch, so it stays set even for an id with no case.
			if (event.getAction() == MotionEvent.ACTION_DOWN && isOpenPTZ) {
				isUsePTZ = true;
				L.e("ptz start");
				switch(v.getId()) {
				case R.id.ptz_down:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWN);
					break;
				case R.id.ptz_focus_far:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_ON);
					break;
				case R.id.ptz_focus_near:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_FOCUS_OUT);
					break;
				case R.id.ptz_largen:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_IN);
					break;
				case R.id.ptz_left:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_LEFT);
					break;
				case R.id.ptz_left_down:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNLEFT);
					break;
				case R.id.ptz_left_up:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPLEFT);
					break;
				case R.id.ptz_right:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_RIGHT);
					break;
				case R.id.ptz_right_down:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_DOWNRIGHT);
					break;
				case R.id.ptz_right_up:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UPRIGHT);
					break;
				case R.id.ptz_shorten:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_ZOOM_OUT);
					break;
				case R.id.ptz_up:
					onMoveEventPTZ(SDKMacro.PTZ_CMD_MOVE_UP);
					break;
				}
			} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isOpenPTZ){
				L.e("ptz stop");
                onMoveEventPTZ(SDKMacro.PTZ_CMD_STOP);
				isUsePTZ = false;
			} else if (!isOpenPTZ) {
				Toast.makeText(getContext(), R.string.open_ptz_first, Toast.LENGTH_SHORT).show();
			}
			return true;
		}

		/**
		 * Feature buttons go to their toggles. The connect area and the shrink button are
		 * forwarded to the delegate.
		 */
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_play:
                    onClickVideoPlay();
                    break;
            case R.id.img_catch:
                    onClickCatchPicth();
                    break;
            case R.id.img_record:
                    onClickRecord();
                    break;
            case R.id.img_sound:
                    onClickSound();
                    break;
            case R.id.img_talk:
                    onClickTalk();
                    break;
            case R.id.img_ptz:
                    onClickOpenPTZ();
                    break;
            case R.id.rl_connect_play:
					if (delegate != null) {
						delegate.videoPlayJumpTologin();
					}
                    break;
            case R.id.suoxiao:
				if (delegate != null) {
					delegate.closeActivity();
				}
                    break;
            default:
                    break;
            }
		}
		
		/**
		 * Registers this view with the controller singleton; without it MainNotifyFun is never
		 * called, so login never starts the stream and cmd 40 never enables the features.
		 */
		public void setMainNotifyListener() {
			BusinessController.getInstance().setMainNotifyListener(this);
		}

	}
