/*
 * Version data for a device and its ie, wg, ui and kernel parts, each with a description and,
 * except kernel, a version string and type code. A needUpdate flag and dev_type complete it.
 * Fields are public, and accessor names differ from field names, which matters to anything that
 * maps by property name.
 */
package com.mobile.common.po;

public class DeviceVersion {
	public String ie_version;
	/**
	 * Exposed as getUpdate and setUpdate, so bean-style mapping names the property update, not
	 * needUpdate.
	 */
	public boolean needUpdate;
	public String version;
	public String uiDescription;
	public String ieDescription;
	public String wgDescription;
	/**
	 * kernel has only a description; there is no kernel version or type field.
	 */
	public String kernelDescription;
	public String wg_version;
	public String ui_version;
	public int ui_type;
	public int ie_type;
	public int wg_type;
	public int dev_type;
	public String getIeDescription() {
		return ieDescription;
	}
	/**
	 * Camel-case accessors over underscore fields: getIeType reads ie_type, and the ui and wg
	 * accessors follow the same pattern.
	 */
	public int getIeType() {
		return ie_type;
	}
	public String getIeVersion() {
		return ie_version;
	}
	public String getKernelDescription() {
		return kernelDescription;
	}
	public String getUiDescription() {
		return uiDescription;
	}
	public int getUiType() {
		return ui_type;
	}
	public String getUiVersion() {
		return ui_version;
	}
	public boolean getUpdate() {
		return needUpdate;
	}
	public String getVersion() {
		return version;
	}
	public String getWgDescription() {
		return wgDescription;
	}
	public int getWgType() {
		return wg_type;
	}
	public String getWgVersion() {
		return wg_version;
	}
	public void setIeDescription(String ieDescription) {
		this.ieDescription = ieDescription;
	}
	public void setIeType(int ie_type) {
		this.ie_type = ie_type;
	}
	public void setIeVersion(String ie_version) {
		this.ie_version = ie_version;
	}
	public void setKernelDescription(String kernelDescription) {
		this.kernelDescription = kernelDescription;
	}
	
	public void setUiDescription(String uiDescription) {
		this.uiDescription = uiDescription;
	}
	public void setUiType(int ui_type) {
		this.ui_type = ui_type;
	}
	public void setUiVersion(String ui_version) {
		this.ui_version = ui_version;
	}
	public void setUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setWgDescription(String wgDescription) {
		this.wgDescription = wgDescription;
	}
	public void setWgType(int wg_type) {
		this.wg_type = wg_type;
	}
	public void setWgVersion(String wg_version) {
		this.wg_version = wg_version;
	}
	/**
	 * Unlike the other accessors, these keep the field's underscore form.
	 */
	public int getDev_type() {
		return dev_type;
	}
	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
	
	

}
