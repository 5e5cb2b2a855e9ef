// Stand-in for the Analytic Server's API exception.
package com.spss.ae.client.exception;

@SuppressWarnings("serial")
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
