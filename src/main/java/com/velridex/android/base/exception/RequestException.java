/*
 * Plain checked exception holding only a message; it does not extend ApiException.
 */
package com.velridex.android.base.exception;

public class RequestException extends Exception{
	private static final long serialVersionUID = 6252160557595001718L;
	
	public RequestException(String message){
		super(message);
	}

}
