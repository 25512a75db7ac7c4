/*
 * The private constructor leaves getDefault as the only way to get one; it ignores the context and
 * returns a new, stateless helper on every call.
 */
package cn.cq.besttone.library.core.helper;

import android.content.Context;

/** Helper for the device's network (BaseApplication keeps the one it gets). */
public class NetworkHelper {

	private NetworkHelper() {
	}

	public static NetworkHelper getDefault(Context context) {
		return new NetworkHelper();
	}
}
