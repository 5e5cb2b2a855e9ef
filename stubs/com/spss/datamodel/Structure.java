// Stand-in for the Analytic Server's field structure.
package com.spss.datamodel;

public enum Structure {
	PRIMITIVE, LIST
}
