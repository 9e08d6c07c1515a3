/*
 * Serializable type and enable pair in public long fields that start at 0; getters box them to
 * Long and setters take int.
 */
package com.mobile.common.po;

import java.io.Serializable;

public class ConfigAlarmEnable implements Serializable {

	public long type = 0;//告警类别
	public long enable = 0;//0-关闭|1-开启
	public ConfigAlarmEnable(){
	}
	
	public Long getEnable() {
		return enable;
	}
	public Long getType() {
		return type;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public void setType(int type) {
		this.type = type;
	}
	@Override
	public String toString() {
		return "ConfigAlarmEnable [type=" + type + ", enable=" + enable + "]";
	}
	
}
