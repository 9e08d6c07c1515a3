/* Stand-in for the DVR/NVR video SDK's native software decoder (not served): it keeps the frame
 * buffer each player hands it; there is no stream to decode into it. */
package com.mobile.jni;

import android.util.SparseArray;

public class SW_DecodePlayerJNIAPI
{
	private static final SW_DecodePlayerJNIAPI INSTANCE = new SW_DecodePlayerJNIAPI();
	private final SparseArray<byte[]> buffers = new SparseArray<byte[]>();

	public static SW_DecodePlayerJNIAPI GetInstance()
	{
		return INSTANCE;
	}

	public synchronized int setVideoPlayerHandle(int playerfd, byte[] rgbBuffer)
	{
		buffers.put(playerfd, rgbBuffer);
		return 0;
	}
}
