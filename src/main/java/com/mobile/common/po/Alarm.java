/*
 * Serializable holder for a single alarm record: type, status, description, parameter, host,
 * channel, image, time and read flag, plus captions, an assembled description, image-load fields,
 * a retry count and a selection flag. Every method is a plain getter or setter, and no value is
 * checked or derived.
 */
package com.mobile.common.po;

import java.io.Serializable;

/**
 * 告警信息实体
 */
public class Alarm implements Serializable {

	/**
	 * Fixed so serialized alarms stay readable as long as later field changes are compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String strAlarmType;
	private int iAlarmStatus;
	private String strDescription;
	private String strParam;
	private String strHostId;
	/**
	 * strId and Id are separate fields with separate accessors, getStrId and getId, so setting one
	 * leaves the other unchanged.
	 */
	private String strId;
	private String strImage;
	private int iAlarmTypeId;
	private int iChannelNum;
	private String dtTime;
	private int iHaveRead;
	private String Id;
	private int objTypeId;
	private String hostCaption;
	private String channelCaption;
	private String channelId;
	private String montageAlarmDescription;
	private boolean imageIsLoad;
	/**
	 * Starts at -1, unlike the other int fields, which start at 0.
	 */
	private int imageLoadfd = -1;
	private int RetryTime;
	/**
	 * An int flag rather than a boolean, 0 on creation.
	 */
	private int isSelect = 0;

	
	public String getChannelCaption() {
		return channelCaption;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getDtTime() {
		return dtTime;
	}

	public String getHostCaption() {
		return hostCaption;
	}

	/**
	 * Returns the capitalised Id field, not strId.
	 */
	public String getId() {
		return Id;
	}

	public int getImageLoadfd() {
		return imageLoadfd;
	}

	public int getIsSelect(){
		return isSelect;
	}
	
	public String getMontageAlarmDescription() {
		return montageAlarmDescription;
	}

	public int getObjTypeId() {
		return objTypeId;
	}

	/**
	 * Reads the capitalised RetryTime field.
	 */
	public int getRetryTime() {
		return RetryTime;
	}

	public String getStrAlarmType() {
		return strAlarmType;
	}

	public String getStrDescription() {
		return strDescription;
	}

	public String getStrHostId() {
		return strHostId;
	}

	public String getStrId() {
		return strId;
	}

	public String getStrImage() {
		return strImage;
	}

	public String getStrParam() {
		return strParam;
	}

	public int getiAlarmStatus() {
		return iAlarmStatus;
	}

	public int getiAlarmTypeId() {
		return iAlarmTypeId;
	}

	public int getiChannelNum() {
		return iChannelNum;
	}

	public int getiHaveRead() {
		return iHaveRead;
	}

	public boolean isImageIsLoad() {
		return imageIsLoad;
	}

	public void setChannelCaption(String channelCaption) {
		this.channelCaption = channelCaption;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDtTime(String dtTime) {
		this.dtTime = dtTime;
	}

	public void setHostCaption(String hostCaption) {
		this.hostCaption = hostCaption;
	}

	/**
	 * The lowercase parameter does not shadow the capitalised field Id, so no this prefix is
	 * needed; setRetryTime relies on the same difference.
	 */
	public void setId(String id) {
		Id = id;
	}

	public void setImageIsLoad(boolean imageIsLoad) {
		this.imageIsLoad = imageIsLoad;
	}

	public void setImageLoadfd(int imageLoadfd) {
		this.imageLoadfd = imageLoadfd;
	}
	
	public void setIsSelect(int isSelect){
		this.isSelect = isSelect;
	}

	public void setMontageAlarmDescription(String montageAlarmDescription) {
		this.montageAlarmDescription = montageAlarmDescription;
	}

	public void setObjTypeId(int objTypeId) {
		this.objTypeId = objTypeId;
	}

	public void setRetryTime(int retryTime) {
		RetryTime = retryTime;
	}

	public void setStrAlarmType(String strAlarmType) {
		this.strAlarmType = strAlarmType;
	}

	public void setStrDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public void setStrHostId(String strHostId) {
		this.strHostId = strHostId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public void setStrImage(String strImage) {
		this.strImage = strImage;
	}

	public void setStrParam(String strParam) {
		this.strParam = strParam;
	}

	public void setiAlarmStatus(int iAlarmStatus) {
		this.iAlarmStatus = iAlarmStatus;
	}

	public void setiAlarmTypeId(int iAlarmTypeId) {
		this.iAlarmTypeId = iAlarmTypeId;
	}

	public void setiChannelNum(int iChannelNum) {
		this.iChannelNum = iChannelNum;
	}

	public void setiHaveRead(int iHaveRead) {
		this.iHaveRead = iHaveRead;
	}

}
