// Stand-in for the Analytic Server's timestamp value.
package com.spss.datarecord;

public class TimestampVal extends DataVal {

	public TimestampVal(Double val) {
		super(val);
	}

	public Double getVal() {
		return (Double) val;
	}

	public static TimestampVal makeNull() {
		return new TimestampVal(null);
	}
}
