/*
 * Two shared display patterns, one for the day only and one down to the minute, both in the
 * default time zone.
 */
package cn.cq.besttone.app.hskp.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 日期显示格式.
 */
public class AppConfig {

	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
}
