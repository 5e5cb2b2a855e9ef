// Stand-in for the Analytic Server's list value.
package com.spss.datarecord;

import java.util.List;

public class ListVal extends DataVal {

	public ListVal(List<DataVal> val) {
		super(val);
	}

	@SuppressWarnings("unchecked")
	public List<DataVal> getVal() {
		return (List<DataVal>) val;
	}

	public static ListVal makeNull() {
		return new ListVal(null);
	}
}
