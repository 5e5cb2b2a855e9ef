// Stand-in for the Analytic Server's integer value.
package com.spss.datarecord;

public class IntVal extends DataVal {

	public IntVal(Long val) {
		super(val);
	}

	public Long getVal() {
		return (Long) val;
	}

	public static IntVal makeNull() {
		return new IntVal(null);
	}
}
