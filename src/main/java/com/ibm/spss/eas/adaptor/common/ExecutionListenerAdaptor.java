package com.ibm.spss.eas.adaptor.common;

import com.ibm.spss.eas.adaptor.data.OutputIterator;
import com.ibm.spss.eas.adaptor.execution.ExecutionAdaptor;
import com.ibm.spss.eas.adaptor.execution.spi.ASExecutionListener;
import com.spss.ae.client.meta.ExecutionListener;
import com.spss.ae.client.meta.ExecutionResults;
import com.spss.ae.client.meta.Progress;
import com.spss.ae.client.meta.records.RecordChannelExecutionResult;

/**
 * Passes the Analytic Server execution events on to an AS Adaptor execution listener
 * and registers the execution's output iterators with the execution adaptor.
 *
 */
public class ExecutionListenerAdaptor implements ExecutionListener {

	protected ASExecutionListener listener;
	private ExecutionAdaptor adaptor;
	private String executionID = null;

	public ExecutionListenerAdaptor(ASExecutionListener listener, ExecutionAdaptor adaptor) {
		this.listener = listener;
		this.adaptor = adaptor;
	}

	public void onInit(String jobId) {
		executionID = jobId;
		listener.onInit(jobId);
	}

	public void onCancel() {
		listener.onCancel();
	}

	public void onError(String message, String exception, String location) {
		listener.onError(message, exception, location);
	}

	public void onMessage(String data) {
		listener.onMessage(data);
	}

	public void onProgress(Progress progress) {
		listener.onProgress(progress.getPercent());
	}

	public void onSuccess(ExecutionResults results) {
		for (RecordChannelExecutionResult result : results.getRecordChannels())
			adaptor.addOutputIterator(result.getRecordChannel().getName(), new OutputIterator(result));
		listener.onSuccess();
	}

	/**
	 * @return the job id of the execution, once it is initialized.
	 */
	public String getExecutionID() {
		return executionID;
	}

	/**
	 * Drops the references to the listener and the adaptor.
	 */
	public void dispose() {
		listener = null;
		adaptor = null;
	}
}
