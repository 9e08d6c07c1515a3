/* Stand-in for the DVR/NVR video SDK (not served): direct (DDNS/IP) logon to a host. */
package com.mobile.common.po;

import java.io.Serializable;

public class LogonHostInfo implements Serializable
{
	public int type;
	public String account_name;
	public String account_passwd;
	public int dns_server_port;
	public int port;
	public String nvs_ip;
	public String username;
	public String password;
}
