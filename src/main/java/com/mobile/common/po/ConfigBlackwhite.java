/*
 * IP filter settings: a filter_type code, an address array and a separate ip_num count that
 * setFilter_ip does not update.
 */
package com.mobile.common.po;

public class ConfigBlackwhite {

	public int ip_num;//IP地址数
	public int filter_type;
	public String[] filter_ip;//IP地址组
	
	public String[] getFilter_ip() {
		return filter_ip;
	}
	public int getFilter_type() {
		return filter_type;
	}
	public int getIp_num() {
		return ip_num;
	}
	public void setFilter_ip(String[] filter_ip) {
		this.filter_ip = filter_ip;
	}
	public void setFilter_type(int filter_type) {
		this.filter_type = filter_type;
	}
	public void setIp_num(int ip_num) {
		this.ip_num = ip_num;
	}

}
