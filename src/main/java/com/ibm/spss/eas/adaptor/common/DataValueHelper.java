package com.ibm.spss.eas.adaptor.common;

import com.ibm.json.java.JSONArray;
import com.spss.datarecord.DataVal;
import com.spss.datarecord.DataVal.DataType;
import com.spss.datarecord.DateVal;
import com.spss.datarecord.IntVal;
import com.spss.datarecord.ListVal;
import com.spss.datarecord.RealVal;
import com.spss.datarecord.StringVal;
import com.spss.datarecord.TimeVal;
import com.spss.datarecord.TimestampVal;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts list values between the Analytic Server records and JSON arrays.
 *
 */
public class DataValueHelper {

	/**
	 * @return the list's element values: Long, Double or String, and Double for
	 *         dates, times and timestamps; null for a null element.
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray serializeListValue(ListVal list) {
		JSONArray array = new JSONArray();
		for (DataVal val : list.getVal()) {
			if ((val == null) || val.isNull())
				array.add(null);
			else if (val instanceof IntVal)
				array.add(((IntVal) val).getVal());
			else if (val instanceof RealVal)
				array.add(((RealVal) val).getVal());
			else if (val instanceof StringVal)
				array.add(((StringVal) val).getVal());
			else if (val instanceof DateVal)
				array.add(((DateVal) val).getVal());
			else if (val instanceof TimeVal)
				array.add(((TimeVal) val).getVal());
			else if (val instanceof TimestampVal)
				array.add(((TimestampVal) val).getVal());
		}
		return array;
	}

	/**
	 * @return a list value of the given type; null elements become that type's null value.
	 * @throws IllegalArgumentException if the type is no list element type
	 */
	public static ListVal unserializeListValue(JSONArray array, DataType type) {
		List<DataVal> vals = new ArrayList<DataVal>();
		for (Object o : array) {
			switch (type) {
			case INT:
				vals.add(o != null ? new IntVal(((Number) o).longValue()) : IntVal.makeNull());
				break;
			case REAL:
				vals.add(o != null ? new RealVal(((Number) o).doubleValue()) : RealVal.makeNull());
				break;
			case STRING:
				vals.add(o != null ? new StringVal((String) o) : StringVal.makeNull());
				break;
			case DATE:
				vals.add(o != null ? new DateVal(((Number) o).doubleValue()) : DateVal.makeNull());
				break;
			case TIME:
				vals.add(o != null ? new TimeVal(((Number) o).doubleValue()) : TimeVal.makeNull());
				break;
			case TIMESTAMP:
				vals.add(o != null ? new TimestampVal(((Number) o).doubleValue()) : TimestampVal.makeNull());
				break;
			default:
				throw new IllegalArgumentException("UnsupportedListType: " + type);
			}
		}
		return new ListVal(vals);
	}
}
