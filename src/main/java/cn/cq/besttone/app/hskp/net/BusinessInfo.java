/*
 * Pairs a reply's error code with its message. Both fields are public and mutable, and toString
 * joins them as code:message; for example, 500 and "busy" give "500:busy".
 */
package cn.cq.besttone.app.hskp.net;

import java.io.Serializable;

/**
 * The error of a reply: the server's code and message, or BaseResponseHandler.TYPE_SERVICE_DOWN
 * when the server could not be reached or answered with no reply.
 */
public class BusinessInfo implements Serializable {
	/**
	 * Fixed so that serialized copies stay readable while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;

	public BusinessInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
