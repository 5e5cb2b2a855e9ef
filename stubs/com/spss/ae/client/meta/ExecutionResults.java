// Stand-in for the Analytic Server's execution results: the output record channels.
package com.spss.ae.client.meta;

import java.util.List;

import com.spss.ae.client.meta.records.RecordChannelExecutionResult;

public class ExecutionResults {

	private final List<RecordChannelExecutionResult> recordChannels;

	public ExecutionResults(List<RecordChannelExecutionResult> recordChannels) {
		this.recordChannels = recordChannels;
	}

	public List<RecordChannelExecutionResult> getRecordChannels() {
		return recordChannels;
	}
}
