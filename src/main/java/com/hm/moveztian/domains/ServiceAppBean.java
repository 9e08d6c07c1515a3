/*
 * Holds a list of service app items, each with an icon, a name, a usecount and an intafaceId. The
 * list starts empty, so getList returns an empty list until setList replaces it.
 */
package com.hm.moveztian.domains;

import java.util.ArrayList;
import java.util.List;

public class ServiceAppBean {private List<ServiceAppItemBean> list=new ArrayList<>();
public List<ServiceAppItemBean> getList() {
	return list;
}
public void setList(List<ServiceAppItemBean> list) {
	this.list = list;
}
public class ServiceAppItemBean{
	private String icon;
	private int intafaceId;
	/**
	 * Items compare equal when intafaceId matches, ignoring icon, name and usecount, so
	 * List.contains and remove on the list match by that id.
	 */
	@Override
	public boolean equals(Object o) {
		ServiceAppItemBean Ms = (ServiceAppItemBean) o;
		return this.intafaceId == Ms.getIntafaceId();
	}
	private String name;
	private int usecount;
	public String getIcon() {
		return icon;
	}
	public int getIntafaceId() {
		return intafaceId;
	}
	public String getName() {
		return name;
	}
	public int getUsecount() {
		return usecount;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIntafaceId(int intafaceId) {
		this.intafaceId = intafaceId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setUsecount(int usecount) {
		this.usecount = usecount;
	}
	
}
}
