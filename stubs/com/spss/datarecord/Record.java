// Stand-in for the Analytic Server's record.
package com.spss.datarecord;

public interface Record {

	DataVal getField(int index);

	int getNumFields();
}
