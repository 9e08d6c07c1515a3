/*
 * Serializable record of one alarm category's on/off state: a type code, an enable value and a
 * label string.
 */
package com.mobile.common.po;

import java.io.Serializable;

public class AlarmEnable implements Serializable{
private static final long serialVersionUID = 1L;
/**
 * 告警启用信息
 * 色彩、隐蔽、输入、前端掉线、掉电、录像丢失、硬盘未格式化
 * */
	private long type;
	private long enable;
	private String alarmType;//告警类型
	public String getAlarmType() {
		return alarmType;
	}
	public long getEnable() {
		return enable;
	}
	public long getType() {
		return type;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	public void setEnable(long enable) {
		this.enable = enable;
	}
	/**
	 * Accepts an int that is widened into the long field, so types set here stay within int range.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
