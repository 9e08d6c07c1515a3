/*
 * One user entry: username, password, auth code and a selection flag. All fields are public.
 */
package com.mobile.common.po;

public class UserManagementParam {

	public String username;
	public String password;
	public int auth;
	public boolean isSelect;
	
	/**
	 * Leaves both strings null, auth at 0 and isSelect false.
	 */
	public UserManagementParam(){
		
	}
	
	public int getAuth() {
		return auth;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * isSelect and setSelect follow the boolean bean pattern, so mapping tools see a property
	 * named select.
	 */
	public boolean isSelect() {
		return isSelect;
	}

	public void setAuth(int auth) {
		this.auth = auth;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Sets every field at once in declaration order.
	 */
	public UserManagementParam(String username, String password, int auth,
			boolean isSelect) {
		this.username = username;
		this.password = password;
		this.auth = auth;
		this.isSelect = isSelect;
	}
	
	
	
}
