/*
 * Status of one channel and stream type, with a chnState int array kept by reference.
 */
package com.mobile.common.po;

import java.util.Arrays;

public class ChannelStatus {

	private int channel;
	private int streamType;
	private int[] chnState;
	public int getChannel() {
		return channel;
	}
	public int[] getChnState() {
		return chnState;
	}
	public int getStreamType() {
		return streamType;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setChnState(int[] chnState) {
		this.chnState = chnState;
	}
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	/**
	 * Arrays.toString prints chnState element by element, or null if it was never set.
	 */
	@Override
	public String toString() {
		return "ChannelStatus [channel=" + channel + ", streamType="
				+ streamType + ", chnState=" + Arrays.toString(chnState) + "]";
	}
	
}
