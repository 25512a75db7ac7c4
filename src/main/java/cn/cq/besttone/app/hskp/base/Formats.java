/*
 * Holds one shared pattern, precise to the second, in the device's default time zone.
 */
package cn.cq.besttone.app.hskp.base;

import java.text.SimpleDateFormat;

/** Date formats of the server's times. */
public class Formats {
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
