/*
 * Device time settings: an enable flag, a long time_zone, two NTP server strings and a
 * Client_DVR_TIME value. All fields are public, so accessors are optional.
 */
package com.mobile.common.po;

public class ConfigDevTime {

	public int enable;
	public long time_zone;
	public String ntp;
	public String ntp2;
	public Client_DVR_TIME time;
	
	public int getEnable() {
		return enable;
	}
	public String getNtp() {
		return ntp;
	}
	public String getNtp2() {
		return ntp2;
	}
	public Client_DVR_TIME getTime() {
		return time;
	}
	public long getTime_zone() {
		return time_zone;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public void setNtp(String ntp) {
		this.ntp = ntp;
	}
	public void setNtp2(String ntp2) {
		this.ntp2 = ntp2;
	}
	public void setTime(Client_DVR_TIME time) {
		this.time = time;
	}
	public void setTime_zone(long time_zone) {
		this.time_zone = time_zone;
	}
	
}
