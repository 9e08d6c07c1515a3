/* Stand-in for the DVR/NVR video SDK (not served): one PTZ command. */
package com.mobile.common.po;

public class Client_PTZ_Command
{
	public int cmd;
	public int speed;
	public int param;
}
