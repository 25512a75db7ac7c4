/*
 * ApiException subtype for refused requests, which ApiClient raises for HTTP 403.
 * UnauthorizedException (401) extends it, so catching this type also catches 401s. Every
 * constructor forwards its arguments unchanged.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class ForbiddenException extends ApiException {
	private static final long serialVersionUID = -3184520095812834304L;

	public ForbiddenException(String message) {
		super(message);
	}

	public ForbiddenException(String message, Exception e) {
		super(message, e);
	}

	public ForbiddenException(Exception e) {
		super(e);
	}

	public ForbiddenException(String message, int statusCode, String url,
			Map<String, Object> params) {
		super(message, statusCode, url, params);
	}

	public ForbiddenException(String message, Exception e, int statusCode,
			String url, Map<String, Object> params) {
		super(message, e, statusCode, url, params);
	}

	

}
