/* Stand-in for the DVR/NVR video SDK (not served): a device time, built from "yyyy-MM-dd HH:mm:ss". */
package com.mobile.common.po;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Client_DVR_TIME
{
	private static final Pattern FORMAT = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2}) (\\d{1,2}):(\\d{1,2}):(\\d{1,2})");

	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public Client_DVR_TIME()
	{
	}

	/**
	 * 格式不符时各字段保持 0。
	 */
	public Client_DVR_TIME(String time)
	{
		Matcher m = FORMAT.matcher(time == null ? "" : time.trim());
		if (m.matches())
		{
			year = Integer.parseInt(m.group(1));
			month = Integer.parseInt(m.group(2));
			day = Integer.parseInt(m.group(3));
			hour = Integer.parseInt(m.group(4));
			minute = Integer.parseInt(m.group(5));
			second = Integer.parseInt(m.group(6));
		}
	}

	/**
	 * 设备时间按 UTC 计的秒数（设备时间不带时区）；格式不符时为 0。
	 */
	public long toDeviceSeconds()
	{
		if (year == 0)
		{
			return 0;
		}
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT0"));
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return c.getTimeInMillis() / 1000;
	}
}
