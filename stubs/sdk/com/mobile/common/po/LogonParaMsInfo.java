/* Stand-in for the DVR/NVR video SDK (not served): logon through the platform (PT). */
package com.mobile.common.po;

import java.io.Serializable;

public class LogonParaMsInfo implements Serializable
{
	public int res_type;
	public String client_sup_id;
	public int module_s;
	public String dev_id;
	public String dev_sup_id;
	public String client_sup_ip;
	public int client_sup_port;
}
