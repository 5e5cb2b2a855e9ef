// Stand-in for the Analytic Server's execution listener.
package com.spss.ae.client.meta;

public interface ExecutionListener {

	void onInit(String jobId);

	void onCancel();

	void onError(String message, String exception, String location);

	void onMessage(String data);

	void onProgress(Progress progress);

	void onSuccess(ExecutionResults results);
}
