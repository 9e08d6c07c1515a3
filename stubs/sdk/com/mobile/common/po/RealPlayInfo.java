/* Stand-in for the DVR/NVR video SDK (not served): live-view request. */
package com.mobile.common.po;

public class RealPlayInfo
{
	public int factory_index;
	public int m_iStream_type;
	public int m_lHwnd;
	public int m_iChannel;
}
