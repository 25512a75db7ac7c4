/*
 * ApiException subtype that ApiClient raises for HTTP 500, 502 and 503. Its message holds only the
 * status text and not the response body. Every constructor forwards its arguments unchanged.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class ServerException extends ApiException {

	private static final long serialVersionUID = -373811871937220818L;

	public ServerException(String message) {
		super(message);
	}

	public ServerException(String message, Exception e) {
		super(message, e);
	}

	public ServerException(Exception e) {
		super(e);
	}

	public ServerException(String message, int statusCode, String url,
			Map<String, Object> params) {
		super(message, statusCode, url, params);
	}

	public ServerException(String message, Exception e, int statusCode,
			String url, Map<String, Object> params) {
		super(message, e, statusCode, url, params);
	}

}
