package com.ibm.spss.eas.adaptor.common;

import com.ibm.spss.eas.adaptor.container.Container;
import com.spss.ae.client.api.AnalyticApi;
import com.spss.ae.client.api.ContainerApi;
import com.spss.ae.client.api.CoordinateSystemApi;
import com.spss.ae.client.api.DataSourceApi;
import com.spss.ae.client.meta.ExecutionListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base of the adaptors: holds the Analytic Server APIs and runs the analytical component
 * with an output folder of its own.
 *
 */
public class AdaptorBase {

	private String url;
	private File outputFolder;
	private DataSourceApi dataSourceApi = new DataSourceApi();
	private AnalyticApi analyticApi = new AnalyticApi();
	private ContainerApi containerApi = new ContainerApi();
	private CoordinateSystemApi coordinateSystemApi = new CoordinateSystemApi();

	/**
	 * @param url the location of the analytical component to execute.
	 */
	public AdaptorBase(String url) {
		this.url = url;
	}

	protected DataSourceApi getDataSourceApi() {
		return dataSourceApi;
	}

	protected AnalyticApi getAnalyticApi() {
		return analyticApi;
	}

	protected ContainerApi getContainerApi() {
		return containerApi;
	}

	protected CoordinateSystemApi getCoordinateSystemApi() {
		return coordinateSystemApi;
	}

	/**
	 * Executes the analytical component and returns when the execution has ended.
	 * @param listener the listener that receives the execution's events
	 * @throws ASAdaptorException if the output folder could not be created
	 */
	protected void execute(ExecutionListener listener) throws ASAdaptorException {
		try {
			if (outputFolder == null)
				outputFolder = Files.createTempDirectory("asadaptor").toFile();
		} catch (IOException e) {
			throw new ASAdaptorException(e);
		}
		analyticApi.execute(url, outputFolder, listener);
	}

	/**
	 * @return the container that the last execution wrote for the given output.
	 */
	protected Container getOutputContainer(String name) {
		return new Container(new File(outputFolder, name + ".zip").getPath());
	}

	/**
	 * Deletes the output folder.
	 */
	public void dispose() {
		if (outputFolder != null) {
			for (File file : outputFolder.listFiles())
				file.delete();
			outputFolder.delete();
			outputFolder = null;
		}
	}
}
