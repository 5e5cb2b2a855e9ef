// Stand-in for the embedded Analytic Server's data source description: a name and its record channel.
package com.spss.ae.embedded.specs;

import com.spss.ae.client.meta.records.RecordChannelSpec;

public class RecordChannelDataSourceInfo {

	private final String name;
	private final RecordChannelSpec recordChannel;

	public RecordChannelDataSourceInfo(String name, RecordChannelSpec recordChannel) {
		this.name = name;
		this.recordChannel = recordChannel;
	}

	public String getName() {
		return name;
	}

	public RecordChannelSpec getRecordChannel() {
		return recordChannel;
	}
}
