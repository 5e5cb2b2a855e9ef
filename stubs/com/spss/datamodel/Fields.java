// Stand-in for the Analytic Server's data model fields.
package com.spss.datamodel;

import java.util.List;

public class Fields {

	private final List<Field> fields;

	public Fields(List<Field> fields) {
		this.fields = fields;
	}

	public Field getField(int index) {
		return fields.get(index);
	}

	public int getNumberOfFields() {
		return fields.size();
	}
}
