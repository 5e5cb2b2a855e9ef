// Stand-in for the embedded Analytic Server's data source API: one engine-wide map of data sources by name, and the geospatial back end's map service, here a local folder.
package com.spss.ae.client.api;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONValue;

import com.spss.ae.client.exception.ApiException;
import com.spss.ae.client.meta.records.RecordChannelSpec;
import com.spss.ae.embedded.specs.RecordChannelDataSourceInfo;

public class DataSourceApi {

	private static final Map<String, RecordChannelSpec> DATA_SOURCES = new ConcurrentHashMap<String, RecordChannelSpec>();

	static List<RecordChannelSpec> dataSources() {
		return new ArrayList<RecordChannelSpec>(DATA_SOURCES.values());
	}

	public void createDataSource(RecordChannelDataSourceInfo info) throws ApiException {
		DATA_SOURCES.put(info.getName(), info.getRecordChannel());
	}

	public void deleteDataSource(String name) {
		DATA_SOURCES.remove(name);
	}

	public InputStream getBackendMeta(String source, Map<String, String> params, boolean refresh) throws ApiException {
		String location = params.get("geo.location");
		if (!"geospatial".equals(source) || location == null || !new File(location).isDirectory())
			throw new ApiException("NoMapService: " + source + " at " + location);
		String[] layers = new File(location).list();
		Arrays.sort(layers);
		return new ByteArrayInputStream(JSONValue.toJSONString(Arrays.asList(layers)).getBytes(StandardCharsets.UTF_8));
	}
}
