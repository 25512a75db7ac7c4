/*
 * Checked exception for a failed API call. It can carry the HTTP status code, the request URL and
 * the parameter map that led to the failure. The network, server, forbidden and unauthorized
 * subtypes forward to these constructors.
 */
package com.velridex.android.base.exception;

import java.util.Map;

public class ApiException extends Exception {
	private static final long serialVersionUID = -2395811430989891794L;
	/**
	 * Stays -1 when a constructor without a status code was used, as for failures before any
	 * response arrived.
	 */
	private int statusCode = -1;
	protected String url;
	protected Map<String,Object> params;
	
	
	public ApiException(String message){
		super(message);
	}
	
	public ApiException(Exception e){
		super(e);
	}
	
	public ApiException(String message, int statusCode, String url, Map<String, Object> params) {
		super(message);
		this.statusCode = statusCode;
		this.url = url;
		this.params = params;
	}
	
	public ApiException(String message,Exception e) {
		super(message,e);
	}
	
	public ApiException(String message,Exception e, int statusCode, String url, Map<String, Object> params){
		super(message, e);
		this.statusCode = statusCode;
		this.url = url;
		this.params = params;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, Object> getParams() {
		return params;
	}
	
	
}
