/*
 * Batch of UserManagementParam entries plus a deal code, which the Javadoc says marks delete or
 * modify.
 */
package com.mobile.common.po;

public class ConfigUserManagement {
	/**
	 * deal 用来标识是删除还是修改
	 * */
	public int deal = -1;
	public UserManagementParam[] userManagementParamArray;
	
	/**
	 * Leaves deal at -1 and the array null.
	 */
	public ConfigUserManagement(){
		
	}
	
	
	public int getDeal() {
		return deal;
	}


	public UserManagementParam[] getUserManagementParamArray() {
		return userManagementParamArray;
	}


	public void setDeal(int deal) {
		this.deal = deal;
	}


	public void setUserManagementParamArray(
			UserManagementParam[] userManagementParamArray) {
		this.userManagementParamArray = userManagementParamArray;
	}


	/**
	 * Keeps the caller's array by reference rather than copying it.
	 */
	public ConfigUserManagement(int deal, UserManagementParam[] userManagementParamArray) {
		this.deal = deal;
		this.userManagementParamArray = userManagementParamArray;
	}
	
	
	
}
