package cn.cq.besttone.library.core.helper;

import android.content.Context;

/** Helper for the device's network, one per process. */
public class NetworkHelper {

	private static NetworkHelper sInstance;

	private NetworkHelper() {
	}

	public static synchronized NetworkHelper getDefault(Context context) {
		if (sInstance == null) {
			sInstance = new NetworkHelper();
		}
		return sInstance;
	}
}
