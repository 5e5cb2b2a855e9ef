package com.ibm.spss.eas.adaptor.data.spi;

import com.ibm.json.java.JSONArray;

/**
 * DataRecord defines a simple interface to a data iterators record. The
 * interface allows accessing individual data values of the record.
 * Data values can be retrieved by the data type and the index indicating the
 * position of the data field in the complete record.
 *
 */
public interface DataRecord {

	/**
	 * A null result means a null value; implementations here also return null when the field type
	 * differs.
	 */
	Long getLongValue(int index);

	Double getDoubleValue(int index);

	String getStringValue(int index);

	Double getTimeValue(int index);

	Double getDateValue(int index);

	Double getTimestampValue(int index);

	JSONArray getListValue(int index);
}
