/*
 * Remote permissions of one user over the device's channels, as parallel int arrays for realplay,
 * hardplay and PTZ control. Arrays are kept by reference and nothing ties their lengths to
 * channelNum.
 */
package com.mobile.common.po;

import java.util.Arrays;

public class ChannelAuthority {
	
	private String userName;
	private int channelNum;
	private int[] rmtRealplayAuth;
	private int[] rmtHardplayAuth;
	private int[] rmtPtzcontrolAuth;
	
	public int getChannelNum() {
		return channelNum;
	}
	public int[] getRmtHardplayAuth() {
		return rmtHardplayAuth;
	}
	public int[] getRmtPtzcontrolAuth() {
		return rmtPtzcontrolAuth;
	}
	public int[] getRmtRealplayAuth() {
		return rmtRealplayAuth;
	}
	public String getUserName() {
		return userName;
	}
	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}
	public void setRmtHardplayAuth(int[] rmtHardplayAuth) {
		this.rmtHardplayAuth = rmtHardplayAuth;
	}
	public void setRmtPtzcontrolAuth(int[] rmtPtzcontrolAuth) {
		this.rmtPtzcontrolAuth = rmtPtzcontrolAuth;
	}
	public void setRmtRealplayAuth(int[] rmtRealplayAuth) {
		this.rmtRealplayAuth = rmtRealplayAuth;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Arrays.toString prints the array contents instead of an identity hash, and prints null for
	 * an array that was never set.
	 */
	@Override
	public String toString() {
		return "ChannelAuthority [userName=" + userName + ", channelNum="
				+ channelNum + ", rmtRealplayAuth=" + Arrays.toString(rmtRealplayAuth)
				+ ", rmtHardplayAuth=" + Arrays.toString(rmtHardplayAuth) + ", rmtPtzcontrolAuth="
				+ Arrays.toString(rmtPtzcontrolAuth) + "]";
	}
	
}
