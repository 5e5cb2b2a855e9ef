/*
 * Exposes the records of an engine record channel result as a DataIterator, wrapping each engine
 * Record in a DataRecord view. The channel's record iterator is fetched once at construction and
 * drives hasNext and next. dispose calls discard on the result, and ExecutionAdaptor checks
 * disposed() to hand any iterator not yet discarded to AnalyticServerAdaptor's dangling list.
 */
package com.ibm.spss.eas.adaptor.data;

import com.ibm.json.java.JSONArray;
import com.ibm.spss.eas.adaptor.common.DataValueHelper;
import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataRecord;
import com.spss.ae.client.meta.records.RecordChannelExecutionResult;
import com.spss.ae.client.meta.records.RecordIteratorSpec;
import com.spss.datarecord.DataVal;
import com.spss.datarecord.DateVal;
import com.spss.datarecord.IntVal;
import com.spss.datarecord.ListVal;
import com.spss.datarecord.RealVal;
import com.spss.datarecord.Record;
import com.spss.datarecord.StringVal;
import com.spss.datarecord.TimeVal;
import com.spss.datarecord.TimestampVal;

public class OutputIterator implements DataIterator {

	private RecordIteratorSpec iterator;
	private RecordChannelExecutionResult rcp;
	private boolean disposed;

	public OutputIterator(RecordChannelExecutionResult rcp) {
		this.rcp = rcp;
		// Fetched once so that hasNext and next advance the same cursor.
		iterator = rcp.getRecordChannel().getRecordIterator();
		disposed = false;
	}

	public String getName() {
		return rcp.getRecordChannel().getName();
	}

	public String getDataModel() {
		return rcp.getRecordChannel().getDataModel().toXmlString();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public DataRecord next() {
		Record record = iterator.next();
		return new DataRecordImpl(record);
	}

	public void dispose() {
		// disposed takes discard's return value, so a false result leaves the iterator undisposed
		// and a later dispose call tries again.
		if (!disposed)
		disposed = rcp.discard();
	}

	public boolean disposed() {
		return disposed;
	}

	/**
	 * Read-only view of one engine Record. Each typed getter returns a value only when the field
	 * holds that exact value class and is not null.
	 */
	private class DataRecordImpl implements DataRecord {

		private Record record;

		DataRecordImpl(Record record) {
			this.record = record;
		}

		public Long getLongValue(int index) {
			DataVal val = record.getField(index);
			// instanceof is false for null as well, so a missing field, a field of another type or
			// a null value all return null rather than throwing.
			if ((val != null) && (val instanceof IntVal) && (!val.isNull()))
				return ((IntVal) val).getVal();
			else
				return null;
		}

		public Double getDoubleValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof RealVal) && (!val.isNull()))
				return ((RealVal) val).getVal();
			else
				return null;
		}

		public String getStringValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof StringVal) && (!val.isNull()))
				return ((StringVal) val).getVal();
			else
				return null;
		}

		public Double getTimeValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof TimeVal) && (!val.isNull()))
				return ((TimeVal) val).getVal();
			else
				return null;
		}

		public Double getDateValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof DateVal) && (!val.isNull()))
				return ((DateVal) val).getVal();
			else
				return null;
		}

		public Double getTimestampValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof TimestampVal) && (!val.isNull()))
				return ((TimestampVal) val).getVal();
			else
				return null;
		}

		public JSONArray getListValue(int index) {
			DataVal val = record.getField(index);
			if ((val != null) && (val instanceof ListVal) && (!val.isNull())) {
				// List values are turned into a JSONArray by the shared helper.
				// InputRecordChannelSpec rebuilds such arrays with unserializeListValue.
				return DataValueHelper.serializeListValue((ListVal)val);
			} else {
				return null;
			}			
		}
	}
}
