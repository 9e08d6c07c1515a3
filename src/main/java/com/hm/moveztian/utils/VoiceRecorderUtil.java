/*
 * Records microphone audio as AMR narrowband into a caller-given directory and file name, and
 * reports progress to the Handler passed to the constructor. startRecording builds and starts a
 * MediaRecorder, stores the start time and starts a runnable that every 100 ms sends a message
 * carrying a 0–4 level and the elapsed seconds. stopRecoding ends the session and returns the
 * duration or INVALID_FILE, while discardRecording ends it and deletes the file. The polling
 * runnable reads the recorder, isRecording and startTime fields set by these synchronized methods.
 */
package com.hm.moveztian.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorderUtil {

	private Handler handler;

	public VoiceRecorderUtil(Handler handler) {
		this.handler = handler;
	}

	private MediaRecorder recorder;
	private File file;
	private boolean isRecording = false;

    /**
     * Returned by stopRecoding when the output file exists but has zero length.
     */
    public static final int INVALID_FILE = 10100;
    public static final int STOP_FAIL = 10101;

	private long startTime;

	private String voiceFilePath = null;
	private String voiceFileName = null;

	/**
	 * 开始录音 使用amr格式
	 *
	 * @param path
	 * @throws IOException
	 */
	public synchronized String startRecording(String path,String name) throws IOException {
		file = null;
		// A still-running recorder is stopped and released before being replaced, so the
		// microphone is freed for the new one.
		if (recorder != null && isRecording) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}

		recorder = new MediaRecorder();
		recorder.setOnErrorListener(new OnRecorderError());
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setAudioChannels(1); // MONO
		// 单声道
		recorder.setAudioSamplingRate(8000);// 录音频率
		recorder.setAudioEncodingBitRate(64);

		voiceFileName = name;
		voiceFilePath=path;

		// mkdirs also creates missing parent directories, so the output file has somewhere to be
		// written.
		if (!new File(voiceFilePath).exists()){
			new File(voiceFilePath).mkdirs();
		}

		file = new File(voiceFilePath,voiceFileName);
		recorder.setOutputFile(file.getAbsolutePath());

		try {
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			throw e;
		}
		recorder.start(); // Recording is now started
		isRecording = true;

		// Removing pending callbacks first keeps a restart from running two polling loops at once.
		timeHandler.removeCallbacks(timeRunnable);
		timeHandler.post(timeRunnable);
		startTime = SystemClock.elapsedRealtime();

		UtilityTool.Logcat("start voice recording to file:"
				+ file.getAbsolutePath());
		return file != null ? file.getAbsolutePath() : null;
	}

	/**
	 * 放弃录音，删除文件
	 */
	public synchronized void discardRecording() {
		if (recorder != null) {
			try {
				timeHandler.removeCallbacks(timeRunnable);
				recorder.stop();
			} catch (RuntimeException e) {
				// 未开始录音就停止时，会报RuntimeException Exception
				UtilityTool.Logcat("error:" + e.getMessage());
			} finally {
				recorder.release();
				recorder = null;

				if (file != null && file.exists() && !file.isDirectory()) {
					file.delete();
				}
			}
			isRecording = false;
		}
	}

	/**
	 * 停止录音操作
	 */
	public synchronized int stopRecoding() {
		if (recorder != null) {
			try {
				recorder.stop();
				recorder.release();
			} catch (Exception e) {
				UtilityTool.Logcat("stopRecoding fail:" + e.getMessage());
			}
			recorder = null;
			isRecording = false;

			if (file != null && file.exists() && file.isFile()) {
				// An empty file is reported but not deleted.
				if (file.length() == 0L) {
					return INVALID_FILE;
				}

				// Seconds are truncated: 1.9 s gives 1, and anything under one second gives 0,
				// which deletes the file yet still returns 0.
				int duration = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);

				if (duration <= 0) {
					file.delete();
				}

				UtilityTool.Logcat("voice recording finished. seconds:" + duration + " file length:"
						+ file.length());

				return duration;
			}
		}
		// Also reached when there is no recorder or no output file.
		return 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (recorder != null) {
			recorder.release();
		}
	}

	/**
	 * Created at construction, so the runnable runs on that thread's Looper.
	 */
	private Handler timeHandler = new Handler();
	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			if (isRecording && recorder != null) {
				Message message = new Message();
				// Scales the peak amplitude to 0–4; for example 16384 * 4 / 32767 gives 2.
				message.what = recorder.getMaxAmplitude() * 4 / 32767;// android
																		// 音量范围在0~32767
				message.obj = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
				if (handler != null) {
					handler.sendMessage(message);
				}

				// The loop keeps rescheduling only while recording and stops once isRecording is
				// false or the recorder is null.
				timeHandler.postDelayed(this, 100);
			}
		}
	};

	private class OnRecorderError implements MediaRecorder.OnErrorListener {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {
			try {
				if (mr != null) {
					// reset returns the recorder to its idle state but leaves isRecording
					// unchanged.
					mr.reset();
				}
			} catch (Exception ex) {
				UtilityTool.Logcat("MediaRecorder.OnErrorListener:" + ex.getMessage());
			}
		}
	}

	public String getVoiceFileName() {
		return voiceFileName;
	}

	public boolean isRecording() {
		return isRecording;
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public File getFile() {
		return file;
	}
}
