/* Stand-in for the DVR/NVR video SDK's controller (not served; its JNI core is absent). There is no
 * device stream: a logon to the address it is given is recorded (getLastLogonAddress for tests) and
 * answered as the SDK does, through MainNotifyFun on the main thread (3 logon ok, 4 logon failed,
 * 17 talk opened, 40 first live frame, 41 first playback frame). Captures write a black picture. */
package com.mobile.wiget.business;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.mobile.common.macro.SDKMacro;
import com.mobile.common.po.Client_PTZ_Command;
import com.mobile.common.po.HardPlayInfo;
import com.mobile.common.po.LogonHostInfo;
import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.po.RealPlayInfo;
import com.mobile.common.po.TalkInfo;
import com.mobile.common.vo.SurfaceViewEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BusinessController
{
	private static final String TAG = "BusinessController";

	public static final int MSG_LOGON_SUCCESS = 3;
	public static final int MSG_LOGON_FAILED = 4;
	public static final int MSG_TALK_SUCCESS = 17;
	public static final int MSG_REALPLAY_FIRST_FRAME = 40;
	public static final int MSG_HARDPLAY_FIRST_FRAME = 41;

	public interface MainNotifyListener
	{
		void MainNotifyFun(int id, int cmd, String msg, int size, Object obj);
	}

	private static final BusinessController instance = new BusinessController();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SparseArray<String> logons = new SparseArray<String>();
	private final SparseArray<Player> players = new SparseArray<Player>();
	private final SparseArray<SurfaceViewEx> surfaceViews = new SparseArray<SurfaceViewEx>();
	private final SparseArray<Integer> talks = new SparseArray<Integer>();
	private MainNotifyListener mainNotifyListener;
	private String lastLogonAddress;
	private int nextFd = 1;

	/** 一路播放：所属登录、窗口，回放时还有回放时钟 */
	private static class Player
	{
		int logonFd;
		SurfaceView surfaceView;
		boolean hardPlay;
		boolean paused;
		long playSeconds;
		long clockBase;
		String recordPath;
	}

	public static BusinessController getInstance()
	{
		return instance;
	}

	public int ptInitEx()
	{
		return 0;
	}

	public int initSdkDemo()
	{
		return 0;
	}

	public void setMainNotifyListener(MainNotifyListener listener)
	{
		mainNotifyListener = listener;
	}

	/**
	 * 测试用：最近一次登录的设备地址 "ip:port"。
	 */
	public synchronized String getLastLogonAddress()
	{
		return lastLogonAddress;
	}

	public int sdkLogonHostByType(String devId, int type, LogonParaMsInfo info)
	{
		return logon(info.client_sup_ip, info.client_sup_port);
	}

	public int sdkLogonHostByType(String devId, int type, LogonHostInfo info)
	{
		return logon(info.nvs_ip, info.port);
	}

	private synchronized int logon(String ip, int port)
	{
		int fd = nextFd++;
		String address = ip + ":" + port;
		lastLogonAddress = address;
		boolean ok = ip != null && !ip.trim().isEmpty() && port > 0 && port < 65536;
		Log.i(TAG, "logon " + address + (ok ? " fd=" + fd : " refused"));
		if (ok)
		{
			logons.put(fd, address);
		}
		notify(fd, ok ? MSG_LOGON_SUCCESS : MSG_LOGON_FAILED, address);
		return fd;
	}

	public synchronized int sdkLogoffHost(int logonFd)
	{
		if (logons.get(logonFd) == null)
		{
			return -1;
		}
		logons.remove(logonFd);
		for (int i = players.size() - 1; i >= 0; i--)
		{
			if (players.valueAt(i).logonFd == logonFd)
			{
				players.removeAt(i);
			}
		}
		return 0;
	}

	public synchronized SurfaceViewEx getSurfaceViewEx(int surfaceID)
	{
		return surfaceViews.get(surfaceID);
	}

	public synchronized int sdkRealplayStart(int logonFd, RealPlayInfo info, SurfaceView surfaceView)
	{
		int fd = startPlayer(logonFd, info.m_lHwnd, surfaceView, false);
		if (fd != -1)
		{
			notify(logonFd, MSG_REALPLAY_FIRST_FRAME, "");
		}
		return fd;
	}

	public synchronized int sdkRealplayStop(int playFd)
	{
		return stopPlayer(playFd);
	}

	public synchronized int sdkRealplayOpenSound(int playFd)
	{
		return players.get(playFd) == null ? -1 : 0;
	}

	public synchronized int sdkRealplayCloseSound(int playFd)
	{
		return players.get(playFd) == null ? -1 : 0;
	}

	public synchronized int sdkRealplayCapturePic(int playFd, int type, String path)
	{
		return capture(playFd, path);
	}

	public synchronized int sdkStartRecord(int playFd, String path)
	{
		Player player = players.get(playFd);
		if (player == null || !createFile(path))
		{
			return -1;
		}
		player.recordPath = path;
		return 0;
	}

	public synchronized int sdkStopRecord(int playFd)
	{
		Player player = players.get(playFd);
		if (player == null || player.recordPath == null)
		{
			return -1;
		}
		player.recordPath = null;
		return 0;
	}

	public synchronized int sdkStartTalk(int logonFd, TalkInfo info, int type, Object obj)
	{
		return startTalk(logonFd);
	}

	public synchronized int sdkStartTalkByType(int logonFd, int channel, TalkInfo info, int type, Object obj)
	{
		return startTalk(logonFd);
	}

	private int startTalk(int logonFd)
	{
		if (logons.get(logonFd) == null)
		{
			return -1;
		}
		int fd = nextFd++;
		talks.put(fd, logonFd);
		notify(logonFd, MSG_TALK_SUCCESS, "");
		return fd;
	}

	public synchronized int sdkStopTalk(int talkFd)
	{
		if (talks.get(talkFd) == null)
		{
			return -1;
		}
		talks.remove(talkFd);
		return 0;
	}

	public synchronized int sdkTalkControl(int talkFd, int capture, int play)
	{
		return talks.get(talkFd) == null ? -1 : 0;
	}

	public synchronized int sdkPTZControlEx2(int playFd, Client_PTZ_Command command, int reserve)
	{
		if (players.get(playFd) == null)
		{
			return -1;
		}
		Log.i(TAG, "ptz cmd=" + command.cmd + " speed=" + command.speed);
		return 0;
	}

	public synchronized int sdkHardplayStart(int logonFd, HardPlayInfo info, SurfaceView surfaceView)
	{
		long begin = info.m_iStarttime == null ? 0 : info.m_iStarttime.toDeviceSeconds();
		long end = info.m_iStoptime == null ? 0 : info.m_iStoptime.toDeviceSeconds();
		if (begin == 0 || end <= begin)
		{
			return -1;
		}
		int fd = startPlayer(logonFd, info.m_lHwnd, surfaceView, true);
		if (fd != -1)
		{
			Player player = players.get(fd);
			player.playSeconds = begin;
			player.clockBase = SystemClock.elapsedRealtime();
			notify(logonFd, MSG_HARDPLAY_FIRST_FRAME, "");
		}
		return fd;
	}

	public synchronized int sdkHardplayStop(int playFd)
	{
		return stopPlayer(playFd);
	}

	/**
	 * 回放控制：播放/暂停/单帧/快放/声音，HARD_PLAYER_BY_TIME_PLAY_TIME_EX 取当前回放时间（秒）。
	 */
	public synchronized int sdkHardplayControl(int playFd, int cmd, String inValue, int inLength, int[] outValue)
	{
		Player player = players.get(playFd);
		if (player == null || !player.hardPlay)
		{
			return -1;
		}
		switch (cmd)
		{
			case SDKMacro.PLAYER_PLAY:
			case SDKMacro.PLAYER_FAST:
				if (player.paused)
				{
					player.clockBase = SystemClock.elapsedRealtime();
					player.paused = false;
				}
				return 0;
			case SDKMacro.PLAYER_PAUSE:
			case SDKMacro.PLAYER_STEP:
				if (!player.paused)
				{
					player.playSeconds = playSeconds(player);
					player.paused = true;
				}
				return 0;
			case SDKMacro.PLAYER_OPEN_AUDIO:
			case SDKMacro.PLAYER_CLOSE_AUDIO:
				return 0;
			case SDKMacro.HARD_PLAYER_BY_TIME_PLAY_TIME_EX:
				if (outValue == null || outValue.length == 0)
				{
					return -1;
				}
				outValue[0] = (int) playSeconds(player);
				return 0;
			default:
				return -1;
		}
	}

	public synchronized int sdkHardplayCapturePic(int playFd, int type, String path)
	{
		return capture(playFd, path);
	}

	private long playSeconds(Player player)
	{
		return player.paused ? player.playSeconds
				: player.playSeconds + (SystemClock.elapsedRealtime() - player.clockBase) / 1000;
	}

	private int startPlayer(int logonFd, int hwnd, SurfaceView surfaceView, boolean hardPlay)
	{
		if (logons.get(logonFd) == null || surfaceView == null)
		{
			return -1;
		}
		Player player = new Player();
		player.logonFd = logonFd;
		player.surfaceView = surfaceView;
		player.hardPlay = hardPlay;
		int fd = nextFd++;
		players.put(fd, player);
		surfaceViews.put(hwnd, new SurfaceViewEx(surfaceView, 0, 1));
		return fd;
	}

	private int stopPlayer(int playFd)
	{
		if (players.get(playFd) == null)
		{
			return -1;
		}
		players.remove(playFd);
		return 0;
	}

	private int capture(int playFd, String path)
	{
		Player player = players.get(playFd);
		if (player == null || path == null)
		{
			return -1;
		}
		int width = Math.max(1, player.surfaceView.getWidth());
		int height = Math.max(1, player.surfaceView.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return 0;
		} catch (IOException e)
		{
			Log.e(TAG, "capture " + path, e);
			return -1;
		} finally
		{
			bitmap.recycle();
		}
	}

	private boolean createFile(String path)
	{
		if (path == null)
		{
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null)
		{
			file.getParentFile().mkdirs();
		}
		try
		{
			return file.exists() || file.createNewFile();
		} catch (IOException e)
		{
			Log.e(TAG, "record " + path, e);
			return false;
		}
	}

	private void notify(final int id, final int cmd, final String msg)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				MainNotifyListener listener = mainNotifyListener;
				if (listener != null)
				{
					listener.MainNotifyFun(id, cmd, msg, msg.length(), null);
				}
			}
		});
	}
}
