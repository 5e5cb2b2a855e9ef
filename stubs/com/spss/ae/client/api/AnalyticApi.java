// Stand-in for the embedded Analytic Server's analytic API: it does not read the component; every registered data source flows through unchanged to an output record channel of the same name.
package com.spss.ae.client.api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.simple.JSONValue;

import com.spss.ae.client.exception.ApiException;
import com.spss.ae.client.meta.ExecutionListener;
import com.spss.ae.client.meta.ExecutionResults;
import com.spss.ae.client.meta.Progress;
import com.spss.ae.client.meta.records.RecordChannelExecutionResult;
import com.spss.ae.client.meta.records.RecordChannelSpec;
import com.spss.ae.client.meta.records.RecordIteratorSpec;
import com.spss.datamodel.DataModel;
import com.spss.datarecord.DataVal;
import com.spss.datarecord.Record;

public class AnalyticApi {

	private final Set<String> runningJobs = ConcurrentHashMap.newKeySet();

	public void execute(String component, File outputFolder, ExecutionListener listener) {
		String jobId = UUID.randomUUID().toString();
		runningJobs.add(jobId);
		try {
			listener.onInit(jobId);
			listener.onMessage(info("Executing " + component));
			List<RecordChannelSpec> sources = DataSourceApi.dataSources();
			List<RecordChannelExecutionResult> results = new ArrayList<RecordChannelExecutionResult>();
			for (RecordChannelSpec source : sources) {
				DataModel dataModel = source.getDataModel();
				List<Record> records = new ArrayList<Record>();
				RecordIteratorSpec it = source.getRecordIterator();
				while (runningJobs.contains(jobId) && it.hasNext())
					records.add(copy(it.next(), dataModel.getFields().getNumberOfFields()));
				if (!runningJobs.contains(jobId)) {
					listener.onCancel();
					return;
				}
				writeContainer(new File(outputFolder, source.getName() + ".zip"), dataModel);
				results.add(new RecordChannelExecutionResult(source.getName(), dataModel, records));
				listener.onMessage(info(records.size() + " records written to " + source.getName()));
				listener.onProgress(new Progress(100f * results.size() / sources.size()));
			}
			listener.onSuccess(new ExecutionResults(results));
		} catch (RuntimeException | IOException e) {
			listener.onError("ExecutionFailed", e.getMessage(), component);
		} finally {
			runningJobs.remove(jobId);
		}
	}

	public void cancelExecution(String jobId) throws ApiException {
		runningJobs.remove(jobId);
	}

	private static Record copy(Record record, int numFields) {
		final DataVal[] values = new DataVal[numFields];
		for (int i = 0; i < numFields; i++)
			values[i] = record.getField(i);
		return new Record() {
			public DataVal getField(int index) {
				return values[index];
			}

			public int getNumFields() {
				return values.length;
			}
		};
	}

	private static void writeContainer(File file, DataModel dataModel) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			zip.putNextEntry(new ZipEntry("dataModel.xml"));
			zip.write(dataModel.toXmlString().getBytes("UTF-8"));
		}
	}

	private static String info(String message) {
		return "{\"type\": \"INFO\", \"message\": \"" + JSONValue.escape(message) + "\"}";
	}
}
