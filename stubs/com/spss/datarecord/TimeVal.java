// Stand-in for the Analytic Server's time value.
package com.spss.datarecord;

public class TimeVal extends DataVal {

	public TimeVal(Double val) {
		super(val);
	}

	public Double getVal() {
		return (Double) val;
	}

	public static TimeVal makeNull() {
		return new TimeVal(null);
	}
}
