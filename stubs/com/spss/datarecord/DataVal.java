// Stand-in for the Analytic Server's record value.
package com.spss.datarecord;

public abstract class DataVal {

	public enum DataType {
		INT, REAL, STRING, DATE, TIME, TIMESTAMP, OPAQUE
	}

	protected final Object val;

	protected DataVal(Object val) {
		this.val = val;
	}

	public boolean isNull() {
		return val == null;
	}
}
