// Stand-in for the Analytic Server's field storage.
package com.spss.datamodel;

public enum Storage {
	INT, REAL, STRING, DATE, TIME, TIMESTAMP
}
