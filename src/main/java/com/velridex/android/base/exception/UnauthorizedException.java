/*
 * ApiClient raises this for HTTP 401, with the status text and the response body as the message.
 * Because it extends ForbiddenException, a handler for refused requests also receives it. A catch
 * for this type must therefore come before one for ForbiddenException.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class UnauthorizedException extends ForbiddenException {

	private static final long serialVersionUID = -583714594538783590L;
	
	public UnauthorizedException(String message) {
		super(message);
	}

	public UnauthorizedException(String message, Exception e) {
		super(message, e);
	}

	public UnauthorizedException(Exception e) {
		super(e);
	}

	public UnauthorizedException(String message, int statusCode, String url,
			Map<String, Object> params) {
		super(message, statusCode, url, params);
	}

	public UnauthorizedException(String message, Exception e, int statusCode,
			String url, Map<String, Object> params) {
		super(message, e, statusCode, url, params);
	}
	
}
