/*
 * Adapts a DataIteratorProvider into an engine record channel so its records can feed an analytic
 * execution as a data source. The provider's XML data model is parsed into a DataModel, and each
 * DataRecord from the provider's iterator is wrapped in a Record. That Record builds typed engine
 * values on demand, choosing the value class from the field's storage and structure in the shared
 * model. Iteration errors are rethrown as unchecked exceptions, and progress is the share of
 * records read against the provider's count.
 */
package com.ibm.spss.eas.adaptor.execution;

import com.ibm.json.java.JSONArray;
import com.ibm.spss.eas.adaptor.common.DataValueHelper;
import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataIteratorProvider;
import com.ibm.spss.eas.adaptor.data.spi.DataRecord;
import com.spss.ae.client.meta.records.RecordChannelSpec;
import com.spss.ae.client.meta.records.RecordIteratorSpec;
import com.spss.datamodel.DataModel;
import com.spss.datamodel.Field;
import com.spss.datamodel.Storage;
import com.spss.datamodel.Structure;
import com.spss.datarecord.DataVal;
import com.spss.datarecord.DataVal.DataType;
import com.spss.datarecord.DateVal;
import com.spss.datarecord.IntVal;
import com.spss.datarecord.ListVal;
import com.spss.datarecord.RealVal;
import com.spss.datarecord.Record;
import com.spss.datarecord.StringVal;
import com.spss.datarecord.TimeVal;
import com.spss.datarecord.TimestampVal;

class InputRecordChannelSpec implements RecordChannelSpec {

	private DataIteratorProvider provider;
	private DataModel dm;

	InputRecordChannelSpec(DataIteratorProvider provider) {
		this.provider = provider;
		dm = new DataModel();
		dm.fromXMLString(provider.getDataModel());
	}

	public RecordIteratorSpec getRecordIterator() {
		DataIterator iterator = provider.getIterator();
		long recordCount = provider.getRecordCount();
		return new RecordIteratorSpecImpl(iterator, recordCount);
	}

	public DataModel getDataModel() {
		// The model is reparsed on each call and stored in dm, which RecordImpl reads. Records
		// read after this call therefore use the refreshed field list.
		dm = new DataModel();
		dm.fromXMLString(provider.getDataModel());
		return dm;
	}

	@Override
	public String getName() {
		try{
			return provider.getIteratorName();
		}catch (Throwable t){
			// A failing provider name falls back to a fixed label instead of propagating.
			return "unknown";
		}
	}

	private class RecordIteratorSpecImpl implements RecordIteratorSpec {

		private DataIterator it;
		long count;
		long idx = 0;
		RecordIteratorSpecImpl(DataIterator it, long count) {
			this.it = it;
			this.count = count;
		}

		public boolean hasNext() {
			try {
				return it.hasNext();
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}

		public Record next() {
			try {
				// idx is incremented before it.next(), so a call that then throws is still
				// counted.
				idx++;
				DataRecord r = it.next();
				return new RecordImpl(r);
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}

		public void remove() {

		}

		public float getProgress() {
			// A count of zero or less means unknown, and progress reports 100. For example, idx 25
			// with count 100 gives 100f * 25 / 100 = 25.0.
			if (count <= 0)
				return 100;
			else
				return 100f * idx / count;
		}

	}

	private class RecordImpl implements Record {

		private DataRecord r;

		RecordImpl(DataRecord r) {
			this.r = r;
		}

		public DataVal getField(int index) {
			DataVal val = null;
			if (r == null)
				return val;

			// The same index selects the model field and the provider's value, so the provider
			// must order its values as the data model orders its fields.
			Field f = dm.getFields().getField(index);
			Storage s = f.getStorage();

			if (f.getStructure() == Structure.PRIMITIVE){

				// A null getter result becomes a typed null value. A storage matching none of
				// these cases leaves val null.
				switch(s){
				case INT:
					Long l = r.getLongValue(index);
					val = l != null ? new IntVal(l): IntVal.makeNull();
					break;
				case REAL:
					Double d = r.getDoubleValue(index);
					val = d != null ? new RealVal(d): RealVal.makeNull();
					break;
				case STRING:
					String str = r.getStringValue(index);
					val = str != null? new StringVal(str): StringVal.makeNull();
					break;
				case DATE:
					d = r.getDateValue(index);
					val = d != null ? new DateVal(d): DateVal.makeNull();
					break;
				case TIME:
					d = r.getTimeValue(index);
					val = d != null? new TimeVal(d): TimeVal.makeNull();
					break;
				case TIMESTAMP:
					d = r.getTimestampValue(index);
					val = d != null ? new TimestampVal(d): TimestampVal.makeNull();
					break;

				}
			} else {

				// Non-primitive fields are read as JSON arrays and rebuilt with the element type
				// taken from the field's storage. Storages not listed here map to OPAQUE, and a
				// null array becomes a null list.
				JSONArray array = r.getListValue(index);
				if (array != null) {
					DataType type;
					switch(s){
					case INT:
						type = DataType.INT;
						break;
					case REAL:
						type = DataType.REAL;
						break;
					case STRING:
						type = DataType.STRING;
						break;
					case DATE:
						type = DataType.DATE;
						break;
					case TIME:
						type = DataType.TIME;
						break;
					case TIMESTAMP:
						type = DataType.TIMESTAMP;
						break;
					default:
						type = DataType.OPAQUE;
						break;

					}
					val = DataValueHelper.unserializeListValue(array, type);
				} else {
					val = ListVal.makeNull();
				}
			}
			return val;
		}

		public int getNumFields() {
			// The count comes from the data model, not from the provider's record.
			return dm.getFields().getNumberOfFields();
		}

	}
}
