/*
 * Device type code and version string, as public fields with plain accessors.
 */
package com.mobile.common.po;

public class GetDeviceVersion {

	public int dev_type;
	public String version;
	
	public int getDev_type() {
		return dev_type;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
}
