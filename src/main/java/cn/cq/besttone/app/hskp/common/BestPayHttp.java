/*
 * Sends a payment order. The parameter table is copied into a form map and posted through the
 * shared ApiClient, and the raw reply text is returned for the caller to split on "&".
 */
package cn.cq.besttone.app.hskp.common;

import android.util.Log;

import cn.cq.besttone.app.hskp.CRApplication;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 翼支付下单. Stand-in for the Bestpay billing client: the order parameters go to the server's
 * /bestpay/order instead of Bestpay, which answers "00&…" only for an order a test marked paid
 * and "01&…" (unpaid) otherwise.
 */
public class BestPayHttp {
	private static final String TAG = "BestPayHttp";

	/**
	 * Posts the parameters form-encoded through the app's ApiClient and returns the reply text,
	 * whose first "&" field is the result code; null when the request fails. Runs off the main
	 * thread.
	 */
	public static String submitOrder(Hashtable<String, String> params) {
		try {
			// Hashtable rejects null keys and values, so the copied form never holds nulls.
			Map<String, Object> form = new HashMap<String, Object>(params);
			return CRApplication.getService().getClient().post("http://203.0.113.6/bestpay/order", form).getBody();
		} catch (Exception e) {
			Log.e(TAG, "submitOrder failed", e);
			return null;
		}
	}
}
