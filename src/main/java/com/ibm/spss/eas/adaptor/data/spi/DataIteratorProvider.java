/*
 * Supplies one named input cursor and its XML data model. ExecutionAdaptor calls initialize before
 * execution and dispose afterwards.
 */
package com.ibm.spss.eas.adaptor.data.spi;

import com.ibm.spss.eas.adaptor.common.ASAdaptorException;

public interface DataIteratorProvider {

	public String getIteratorName();
	public void initialize() throws ASAdaptorException;
  public DataIterator getIterator();
  public String getDataModel();
	public long getRecordCount();
	public void dispose();
	public void cancel();

}
