// Stand-in for the Analytic Server's real value.
package com.spss.datarecord;

public class RealVal extends DataVal {

	public RealVal(Double val) {
		super(val);
	}

	public Double getVal() {
		return (Double) val;
	}

	public static RealVal makeNull() {
		return new RealVal(null);
	}
}
