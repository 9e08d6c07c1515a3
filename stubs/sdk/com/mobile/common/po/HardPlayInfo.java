/* Stand-in for the DVR/NVR video SDK (not served): playback request. */
package com.mobile.common.po;

public class HardPlayInfo
{
	public String filename;
	public int factory_index;
	public int m_iChannel;
	public int m_iDecodeType;
	public Client_DVR_TIME m_iStarttime;
	public Client_DVR_TIME m_iStoptime;
	public int m_iType;
	public int m_lHwnd;
	public int m_iAlarmType;
	public int m_iVideoQuality;
	public int m_iRetransmit;
	public int m_iStreamType;
	public String deviceId;
}
