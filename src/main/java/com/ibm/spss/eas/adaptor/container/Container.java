package com.ibm.spss.eas.adaptor.container;

/**
 * A container file written by the analytical component's execution.
 *
 */
public class Container {

	private String fileName;

	public Container(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
