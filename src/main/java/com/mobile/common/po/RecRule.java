/*
 * Recording rule as four public ints: enable, mode, start_time and end_time, with nothing checking
 * that start precedes end.
 */
package com.mobile.common.po;

public class RecRule {

	public int enable;
	public int mode;
	public int start_time;
	public int end_time;
	
	public int getEnable() {
		return enable;
	}
	public int getEnd_time() {
		return end_time;
	}
	public int getMode() {
		return mode;
	}
	public int getStart_time() {
		return start_time;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public void setEnd_time(int end_time) {
		this.end_time = end_time;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
}
