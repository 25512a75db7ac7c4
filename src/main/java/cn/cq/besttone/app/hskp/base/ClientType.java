/*
 * Each constant carries the integer code sent for that kind of client.
 */
package cn.cq.besttone.app.hskp.base;

/** The kind of client an order comes from (OrderRequest.setClientType). */
public enum ClientType {
	ANDROID_CLIENT(2);

	public final int code;

	ClientType(int code) {
		this.code = code;
	}
}
