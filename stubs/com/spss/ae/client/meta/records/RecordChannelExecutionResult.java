// Stand-in for the Analytic Server's output record channel, its records held in memory.
package com.spss.ae.client.meta.records;

import java.util.Iterator;
import java.util.List;

import com.spss.datamodel.DataModel;
import com.spss.datarecord.Record;

public class RecordChannelExecutionResult {

	private final String name;
	private final DataModel dataModel;
	private final List<Record> records;

	public RecordChannelExecutionResult(String name, DataModel dataModel, List<Record> records) {
		this.name = name;
		this.dataModel = dataModel;
		this.records = records;
	}

	public RecordChannelSpec getRecordChannel() {
		return new RecordChannelSpec() {
			public String getName() {
				return name;
			}

			public DataModel getDataModel() {
				return dataModel;
			}

			public RecordIteratorSpec getRecordIterator() {
				final Iterator<Record> it = records.iterator();
				return new RecordIteratorSpec() {
					public boolean hasNext() {
						return it.hasNext();
					}

					public Record next() {
						return it.next();
					}
				};
			}
		};
	}

	public boolean discard() {
		records.clear();
		return true;
	}
}
