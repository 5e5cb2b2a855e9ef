package com.ibm.spss.eas.adaptor.data.spi;

/**
 * DataIterator defines a simple interface to a data cursor. The interface
 * allows looping through the cursor records and retrieving individual
 * record data.
 *
 */
public interface DataIterator {

	/**
	 * @return the name of the cursor.
	 */
	public String getName();

	/**
	 * @return the XML-serialized data model object.
	 */
	public String getDataModel();

	/**
	 * @return true if the cursor has more records to return.
	 */
	public boolean hasNext();

	/**
	 * @return the next cursor record data
	 */
	public DataRecord next();

	/**
	 * Releases the cursor resources.
	 */
	public void dispose();
}
