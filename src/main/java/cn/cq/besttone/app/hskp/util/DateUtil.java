/*
 * Answers two questions about the current hour, read in the device's default time zone through
 * Calendar: whether an order now falls in the evening window that is handled the next morning, and
 * whether it falls in the night window when no orders are taken. The two windows meet at 23:00 and
 * never overlap. The other methods parse and format dates with SimpleDateFormat, building a new
 * formatter on every call so that no formatter is shared between threads.
 */
package cn.cq.besttone.app.hskp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Dates of the server's replies, and the hours orders are taken. */
public class DateUtil {

	/** Orders placed from this hour on are taken the next morning. */
	private static final int SCHEDULE_FROM = 18;
	/** Orders are not taken from this hour until OPEN_FROM. */
	private static final int REFUSE_FROM = 23;
	private static final int OPEN_FROM = 8;

	/** True from 18:00 until 23:00: an order placed now is handled the next morning. */
	public static boolean isScheduleTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 18 through 22 qualify: at 22:59 the hour is 22 and this is true, while at 23:00 it
		// is false and isRefuseTime takes over.
		return hour >= SCHEDULE_FROM && hour < REFUSE_FROM;
	}

	/** True from 23:00 until 8:00: orders are not taken now. */
	public static boolean isRefuseTime() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The window crosses midnight, so either bound is enough: hours 23 and 0 through 7 refuse,
		// and hour 8 opens.
		return hour >= REFUSE_FROM || hour < OPEN_FROM;
	}

	/** The date a text gives in the pattern; null when it does not parse. */
	public static Date parse(String text, String pattern) {
		try {
			// A null text gives null without parsing. An invalid pattern is not a ParseException,
			// so it reaches the caller. The formatter is lenient, so an out-of-range field rolls
			// over instead of failing.
			return text == null ? null : new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A null date gives the empty text, so the result can go straight onto a view.
	 */
	public static String formatDate(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/** A time in ms as "yyyy-MM-dd". */
	public static String formatDate(long time) {
		// Both formatters below use the default time zone, so the same millisecond value can show
		// a different day on another device.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** A time in ms as "yyyy-MM-dd HH:mm". */
	public static String formatDateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
