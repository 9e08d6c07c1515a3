/*
 * Alarm rule settings: a channel array plus an enable flag and a time for the delay and pre
 * settings. No value is checked.
 */
package com.mobile.common.po;

public class AlarmRule {

	private int delay_enable;
	private int[] channel;
	private int delay_time;
	
	private int pre_enable;
	private int pre_time;

	/**
	 * getChannal and setChannal read and write the channel field, so bean tools that derive names
	 * from accessors see a property called channal.
	 */
	public int[] getChannal() {
		return channel;
	}

	public int getDelay_enable() {
		return delay_enable;
	}

	public int getDelay_time() {
		return delay_time;
	}

	
	public int getPre_enable() {
		return pre_enable;
	}

	public int getPre_time() {
		return pre_time;
	}

	public void setChannal(int[] channel) {
		this.channel = channel;
	}

	public void setDelay_enable(int delay_enable) {
		this.delay_enable = delay_enable;
	}

	public void setDelay_time(int delay_time) {
		this.delay_time = delay_time;
	}

	
	public void setPre_enable(int pre_enable) {
		this.pre_enable = pre_enable;
	}

	public void setPre_time(int pre_time) {
		this.pre_time = pre_time;
	}

}
