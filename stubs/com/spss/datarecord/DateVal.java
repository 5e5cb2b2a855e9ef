// Stand-in for the Analytic Server's date value.
package com.spss.datarecord;

public class DateVal extends DataVal {

	public DateVal(Double val) {
		super(val);
	}

	public Double getVal() {
		return (Double) val;
	}

	public static DateVal makeNull() {
		return new DateVal(null);
	}
}
