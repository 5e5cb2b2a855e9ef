package com.ibm.spss.eas.adaptor.execution.spi;

/**
 * AS Adaptor listener for execution, with typed messages.
 *
 */
public interface ASExtendedExecutionListener extends ASExecutionListener
{
	/**
	 * Execution message with a message type.
	 */
	public void onMessage(String type, String msg);
	
}
