/*
 * Holds one shared constant, an absolute directory path ending in a slash.
 */
package com.demo.macro;

public class AppMacro {
	//数据库路径
	public static final String DATABASE_PATH = "/sdcard/SDKDemo/";
	
}
