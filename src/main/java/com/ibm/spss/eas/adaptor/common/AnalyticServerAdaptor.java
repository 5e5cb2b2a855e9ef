package com.ibm.spss.eas.adaptor.common;

import com.ibm.spss.eas.adaptor.data.OutputIterator;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Keeps the output iterators that outlive their execution adaptor.
 *
 */
public class AnalyticServerAdaptor {

	private static final List<OutputIterator> danglingIterators = new Vector<OutputIterator>();

	/**
	 * Keeps the given output iterator and drops those that were disposed meanwhile.
	 */
	public static void addDanglingIterator(OutputIterator iterator) {
		synchronized (danglingIterators) {
			Iterator<OutputIterator> itr = danglingIterators.iterator();
			while (itr.hasNext()) {
				if (itr.next().disposed())
					itr.remove();
			}
			danglingIterators.add(iterator);
		}
	}
}
