// Stand-in for the Analytic Server's record channel.
package com.spss.ae.client.meta.records;

import com.spss.datamodel.DataModel;

public interface RecordChannelSpec {

	String getName();

	DataModel getDataModel();

	RecordIteratorSpec getRecordIterator();
}
