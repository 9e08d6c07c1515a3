/*
 * Six private int fields, iOp, iCon and four iVideo values, with plain accessors and no range
 * checks.
 */
package com.mobile.common.po;

public class VideoParam {
	private int iOp;
	private int iCon;
	private int iVideoBrightness;
	private int iVideoConrtast;
	private int iVideoSaturability;
	private int iVideoChroma;
	
	public int getiCon() {
		return iCon;
	}
	public int getiOp() {
		return iOp;
	}
	public int getiVideoBrightness() {
		return iVideoBrightness;
	}
	public int getiVideoChroma() {
		return iVideoChroma;
	}
	/**
	 * getiVideoConrtas and setiVideoConrtas access the field iVideoConrtast, whose name ends in an
	 * extra t, so bean tools report the property as iVideoConrtas.
	 */
	public int getiVideoConrtas() {
		return iVideoConrtast;
	}
	public int getiVideoSaturability() {
		return iVideoSaturability;
	}
	public void setiCon(int iCon) {
		this.iCon = iCon;
	}
	public void setiOp(int iOp) {
		this.iOp = iOp;
	}
	public void setiVideoBrightness(int iVideoBrightness) {
		this.iVideoBrightness = iVideoBrightness;
	}
	public void setiVideoChroma(int iVideoChroma) {
		this.iVideoChroma = iVideoChroma;
	}
	public void setiVideoConrtas(int iVideoConrtast) {
		this.iVideoConrtast = iVideoConrtast;
	}
	public void setiVideoSaturability(int iVideoSaturability) {
		this.iVideoSaturability = iVideoSaturability;
	}
}
