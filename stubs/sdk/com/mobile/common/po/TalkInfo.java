/* Stand-in for the DVR/NVR video SDK (not served): two-way talk request. */
package com.mobile.common.po;

public class TalkInfo
{
	public int factory_index;
	public int m_blCapture;
	public int m_blPlay;
}
