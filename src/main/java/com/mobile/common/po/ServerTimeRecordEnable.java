/*
 * Recording settings: a type code whose values the Javadoc lists, a storage_time and a
 * TaskSchedule array.
 */
package com.mobile.common.po;

public class ServerTimeRecordEnable {

	/**
	 * type:
	 * 1 录象类型启用设置
	 * 2 录象明细设置
	 * 3 定时录像时间设置
	 */
	public int type;
	public int storage_time;
	/**
	 * Stored by reference through setTime_record, with no length check.
	 */
	public TaskSchedule[] time_record;
	
	public int getStorage_time() {
		return storage_time;
	}
	public TaskSchedule[] getTime_record() {
		return time_record;
	}
	public int getType() {
		return type;
	}
	public void setStorage_time(int storage_time) {
		this.storage_time = storage_time;
	}
	public void setTime_record(TaskSchedule[] time_record) {
		this.time_record = time_record;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
