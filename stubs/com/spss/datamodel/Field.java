// Stand-in for the Analytic Server's data model field.
package com.spss.datamodel;

public class Field {

	private final String name;
	private final Storage storage;
	private final Structure structure;

	public Field(String name, Storage storage, Structure structure) {
		this.name = name;
		this.storage = storage;
		this.structure = structure;
	}

	public String getName() {
		return name;
	}

	public Storage getStorage() {
		return storage;
	}

	public Structure getStructure() {
		return structure;
	}
}
