/*
 * ApiException subtype for transport and decoding failures. ApiClient raises it for protocol
 * errors and encoding failures, and ApiResponse raises it for unreadable entities and invalid
 * JSON. The constructors only forward their arguments, so statusCode stays -1 unless one is given.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class NetworkException extends ApiException {

	private static final long serialVersionUID = 927387375827039465L;

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Exception e) {
		super(message, e);
	}

	public NetworkException(Exception e) {
		super(e);
	}

	public NetworkException(String message, int statusCode, String url,
			Map<String, Object> params) {
		super(message, statusCode, url, params);
	}

	public NetworkException(String message, Exception e, int statusCode,
			String url, Map<String, Object> params) {
		super(message, e, statusCode, url, params);
	}
	
}
