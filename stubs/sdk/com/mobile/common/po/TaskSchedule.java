/* Stand-in for the DVR/NVR video SDK (not served): one timed-recording period. */
package com.mobile.common.po;

public class TaskSchedule
{
}
