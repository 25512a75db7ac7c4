/*
 * Delegates to Md5Util.md5 and rethrows any exception it raises as an IllegalStateException, so
 * callers need no try block.
 */
package cn.cq.besttone.app.hskp.util;

import com.velridex.android.base.util.Md5Util;

/** The form a password is sent to the server in: its MD5, lower-case hex ("" for an empty one). */
public class PasswordEncoder {

	public static String encode(String password) {
		try {
			return Md5Util.md5(password);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
