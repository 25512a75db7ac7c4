/*
 * Checks a string against a date pattern by parsing strictly from index 0 and requiring the parse
 * to stop at the end of the string. For example, a value with one extra trailing character fails,
 * because the parse position stops one short of the length.
 */
package cn.cq.besttone.app.hskp.customui;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 日期格式校验
 */
public class DateValidator {

	/**
	 * 严格按pattern解析：不接受越界的日期（如2月30日），整个字符串都须被解析.
	 */
	public static boolean isValid(String value, String pattern) {
		if (value == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}
