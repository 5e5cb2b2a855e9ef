package com.ibm.spss.eas.adaptor.execution.spi;

/**
 * AS Adaptor listener for execution.
 *
 */
public interface ASExecutionListener
{
	/**
	 * Execution is initialized.
	 */
	public void onInit(String jobId);

	/**
	 * Execution is cancelled.
	 */
	public void onCancel();

	/**
	 * Execution succeeded.
	 */
	public void onSuccess();

	/**
	 * Execution error.
	 */
	public void onError(String errorCode, String errorMsg, String errorDetails);

	/**
	 * Execution progress.
	 */
	public void onProgress(float percent);

	/**
	 * Execution message.
	 */
	public void onMessage(String msg);
}
