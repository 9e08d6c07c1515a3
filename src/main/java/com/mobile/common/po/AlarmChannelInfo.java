/*
 * Pairs a channel count with a per-channel alarm flag array; nothing ties the array's length to
 * channelNum.
 */
package com.mobile.common.po;

public class AlarmChannelInfo {
	public int[] alarmEnabled;//全通道0开1关
	public int channelNum;
	
	public int[] getAlarmEnabled() {
		return alarmEnabled;
	}
	public int getChannelNum() {
		return channelNum;
	}
	public void setAlarmEnabled(int[] alarmEnabled) {
		this.alarmEnabled = alarmEnabled;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	
	
}
