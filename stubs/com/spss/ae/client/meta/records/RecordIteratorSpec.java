// Stand-in for the Analytic Server's record iterator.
package com.spss.ae.client.meta.records;

import java.util.Iterator;

import com.spss.datarecord.Record;

public interface RecordIteratorSpec extends Iterator<Record> {
}
