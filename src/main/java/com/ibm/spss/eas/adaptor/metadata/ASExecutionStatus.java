/*
 * Enumerates execution lifecycle states, each paired with a fixed integer code that getValue
 * returns.
 */
package com.ibm.spss.eas.adaptor.metadata;

/**
 * AS execution status
 *
 */
public enum ASExecutionStatus
{
	ES_NOT_STARTED(0),
	ES_RUNNING(1),
	ES_SUCCEEDED(2),
	ES_FAILED(3),
	ES_CANCELLED(4)
	;
	
	private final int value;
	
	private ASExecutionStatus(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
