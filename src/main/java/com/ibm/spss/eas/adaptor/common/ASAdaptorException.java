package com.ibm.spss.eas.adaptor.common;

/**
 * Exception thrown by the AS Adaptor.
 *
 */
public class ASAdaptorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ASAdaptorException(String message) {
		super(message);
	}

	public ASAdaptorException(Throwable cause) {
		super(cause);
	}
}
