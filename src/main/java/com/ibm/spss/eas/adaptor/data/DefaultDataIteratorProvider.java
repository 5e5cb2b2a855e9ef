/*
 * Wraps an existing DataIterator so it can be registered as an input provider. Its name and data
 * model come from the iterator, and its lifecycle calls do nothing.
 */
package com.ibm.spss.eas.adaptor.data;

import com.ibm.spss.eas.adaptor.data.spi.DataIterator;
import com.ibm.spss.eas.adaptor.data.spi.DataIteratorProvider;

public class DefaultDataIteratorProvider implements DataIteratorProvider {

	private DataIterator iterator;

	public DefaultDataIteratorProvider(DataIterator iterator) {
		this.iterator = iterator;
	}

	public DataIterator getIterator() {
		return iterator;
	}

	public String getDataModel() {
		return iterator.getDataModel();
	}

	public long getRecordCount() {
		// Always reports -1, an unknown count, so the input channel's progress reads 100 for this
		// provider.
		return -1;
	}

	public String getIteratorName() {
		return iterator.getName();
	}

	public void dispose() {
	}

	public void initialize(){
	}

	public void cancel() {
	}

}
