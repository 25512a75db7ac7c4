/*
 * Matches the trimmed text against one anchored pattern, so spaces around the number pass, spaces
 * inside it fail, and null is never a number.
 */
package cn.cq.besttone.app.hskp.util;

/** Phone numbers. */
public class PhoneUtil {

	/** A mobile number (11 digits from 1) or a fixed one (7 to 8 digits, maybe after an area code and "-"). */
	public static boolean isPhoneNumber(String text) {
		return text != null && text.trim().matches("^(1\\d{10}|(0\\d{2,3}-?)?\\d{7,8})$");
	}
}
