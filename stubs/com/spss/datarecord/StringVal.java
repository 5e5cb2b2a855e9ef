// Stand-in for the Analytic Server's string value.
package com.spss.datarecord;

public class StringVal extends DataVal {

	public StringVal(String val) {
		super(val);
	}

	public String getVal() {
		return (String) val;
	}

	public static StringVal makeNull() {
		return new StringVal(null);
	}
}
