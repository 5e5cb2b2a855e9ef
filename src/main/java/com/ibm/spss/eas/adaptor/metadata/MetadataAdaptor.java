/*
 * Exposes geospatial metadata as strings: coordinate systems and recommended projections are
 * fetched from the coordinate-system API and serialized as JSON text, while map service layers and
 * data models are read from streams as UTF-8 text. getDataModel runs an execution through an inner
 * listener that records the job ID, the latest status and any error text. That listener is kept in
 * a field so that cancel can later abort the same job by its ID. Most public methods catch any
 * Throwable and rethrow it as ASAdaptorException carrying only its message.
 */
package com.ibm.spss.eas.adaptor.metadata;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.ibm.spss.eas.adaptor.common.ASAdaptorException;
import com.ibm.spss.eas.adaptor.common.AdaptorBase;
import com.ibm.spss.eas.adaptor.container.Container;
import com.spss.ae.client.exception.ApiException;
import com.spss.ae.client.meta.CoordinateSystem;
import com.spss.ae.client.meta.ExecutionListener;
import com.spss.ae.client.meta.ExecutionResults;
import com.spss.ae.client.meta.Progress;
import com.spss.ae.client.meta.RecommendedProjectCoordinateSystem;
import com.spss.utilities.functional.Tuple2;
import com.spss.utilities.path.Path;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Metadata adaptor.
 *
 */
public class MetadataAdaptor extends AdaptorBase {
	/**
	 * Keys of the JSON objects built by the two toJSON methods.
	 */
	private static final String NAME_TAG = "name";
	private static final String WKID_TAG = "wkid";
	private static final String WKT_TAG = "wkt";
	private static final String UNIT = "unit";
	private static final String IS_PROJECTION = "isProjection";
	private static final String UNIT_DISPLAY = "unit_display";
	private static final String UNIT_VALUE = "unit_value";
	private static final String TRAN_METHOD_TAG = "trans_methods";
	/**
	 * Corner field names of each input extent object; jsonSRToMap reads them from the JSON and
	 * stores the values as Properties under the same names.
	 */
	private static final String TOP_LEFT_X = "leftUpperX";
	private static final String TOP_LEFT_Y = "leftUpperY";
	private static final String BOTTOM_RIGHT_X = "rightLowerX";
	private static final String BOTTOM_RIGHT_Y = "rightLowerY";
	/** Default execution listener */
	private DefaultExecutionListener executionListener;

	public MetadataAdaptor(String url) {
		super(url);
	}

	/**
	 * Queries backend metadata of the fixed geospatial source, passing the location as the single
	 * parameter geo.location, and returns the response body decoded as UTF-8 text.
	 */
	public String getMapServiceLayers(String location) throws ASAdaptorException {
		try {
			String source = "geospatial"; // hard coded data source
			String key = "geo.location";
			
			Map<String, String> params = new HashMap<String, String>();
			params.put(key, location);
			
	        InputStream inputStream = getDataSourceApi().getBackendMeta(source, params, false);
	        return inputStreamToString(inputStream);
		} catch (Throwable t) {
			// Any Throwable, runtime errors included, is rethrown with only its message, so the
			// cause and its stack trace are not carried along.
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * Runs an execution with a fresh listener, which also replaces the one cancel uses, then reads
	 * dataModel.xml from the output container chosen by metaInfo.
	 */
	public String getDataModel(String metaInfo) throws ASAdaptorException {
		executionListener = new DefaultExecutionListener();
		execute(executionListener);
		// Status is read as soon as execute returns; a status still at NOT_STARTED or RUNNING
		// matches neither branch, so the code goes on to read the output just as on success.
		ASExecutionStatus status = executionListener.getStatus();
		if (status == ASExecutionStatus.ES_FAILED) {
			throw new ASAdaptorException(executionListener.getError());
		} else if (status == ASExecutionStatus.ES_CANCELLED){
			// A cancelled run can still carry error text: if onError ran before onCancel, status
			// ends as CANCELLED while errMessage stays set, and that text is reported instead of
			// ExecutionCancelled.
			if (executionListener.getError() != null) {
				throw new ASAdaptorException(executionListener.getError());
			} else {
				throw new ASAdaptorException("ExecutionCancelled");
			}
		}
		//execution succeeded, read output container
		Container output=getOutputContainer(metaInfo);
		File datamodel=new File(output.getFileName());
		if(datamodel.exists()){
			Path path=new Path("file://"+output.getFileName());
			path.asAbsolute();
			InputStream inputStream = getContainerApi().getContainerItemContent(path, "dataModel.xml").getInputStream();
			return inputStreamToString(inputStream);
		}else{
			throw new ASAdaptorException("NoDatamodelFound");
		}
	}

	/**
	 * Serializes each geographic coordinate system to one JSON string in the order the API returns
	 * them; an empty list yields an empty array.
	 */
	public String[] getGeographics() throws ASAdaptorException {
		try {
	        List<String> res = new ArrayList<String>();
			List<CoordinateSystem> systems = getCoordinateSystemApi().getGeographics();
			for (CoordinateSystem system : systems) {
				JSONObject jsonSys = toJSON(system);
				res.add(jsonToString(jsonSys));
			}
			return res.toArray(new String[0]);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * Same steps as getGeographics, applied to projected coordinate systems.
	 */
	public String[] getProjections() throws ASAdaptorException {
		try {
	        List<String> res = new ArrayList<String>();
			List<CoordinateSystem> systems = getCoordinateSystemApi().getProjections();
			for (CoordinateSystem system : systems) {
				JSONObject jsonSys = toJSON(system);
				res.add(jsonToString(jsonSys));
			}
			return res.toArray(new String[0]);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * Looks up one coordinate system by numeric code and returns JSON text with name, wkid, wkt,
	 * isProjection and a nested unit object holding unit_display and unit_value.
	 */
	public String getCoordinateSystem(int code) throws ASAdaptorException {
		try {
			CoordinateSystem system = getCoordinateSystemApi().getCoordinateSystem(code);
			JSONObject jsonSys = toJSON(system);
			return jsonToString(jsonSys);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * Name-based counterpart of the lookup by code, returning the same JSON shape.
	 */
	public String getCoordinateSystem(String name) throws ASAdaptorException {
		try {
			CoordinateSystem system = getCoordinateSystemApi().getCoordinateSystem(name);
			JSONObject jsonSys = toJSON(system);
			return jsonToString(jsonSys);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * gcsCode is a JSON object of named extents turned into bounds by jsonSRToMap; each key of the
	 * returned recommendation map becomes one string holding a single-key object, e.g. key A gives
	 * {"A":[{name, wkid, wkt, trans_methods}]}, in the iteration order of that map's key set.
	 */
	public String[] getRecommendPCSs(String gcsCode, int wkid) throws ASAdaptorException {
		try {
	        List<String> res = new ArrayList<String>();
	        Map<String, Properties> bounds = jsonSRToMap(gcsCode);
			Map<String, List<RecommendedProjectCoordinateSystem>> recommended = getCoordinateSystemApi().getRecommendPCSs(bounds, wkid);
			Set<String> keys = recommended.keySet();
			for (String key : keys) {
				List<RecommendedProjectCoordinateSystem> systems = recommended.get(key);
				
				JSONArray jsonArray = toJSON(systems);
				
				JSONObject jsonRes = new JSONObject();
				jsonRes.put(key, jsonArray);
				
				String strRes = jsonToString(jsonRes);
				res.add(strRes);
			}
			return res.toArray(new String[0]);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}

	/**
	 * Same conversion as the other overload, but no wkid is passed to the API.
	 */
	public String[] getRecommendPCSs(String gcsCode) throws ASAdaptorException {
		try {
	        List<String> res = new ArrayList<String>();
	        Map<String, Properties> bounds = jsonSRToMap(gcsCode);
			Map<String, List<RecommendedProjectCoordinateSystem>> recommended = getCoordinateSystemApi().getRecommendPCSs(bounds);
			Set<String> keys = recommended.keySet();
			for (String key : keys) {
				List<RecommendedProjectCoordinateSystem> systems = recommended.get(key);
				
				JSONArray jsonArray = toJSON(systems);
				
				JSONObject jsonRes = new JSONObject();
				jsonRes.put(key, jsonArray);
				
				String strRes = jsonToString(jsonRes);
				res.add(strRes);
			}
			return res.toArray(new String[0]);
		} catch (Throwable t) {
			throw new ASAdaptorException(t.getMessage());
		}
	}
	
	/**
	 * Does nothing until a getDataModel call has created a listener and its onInit has stored a
	 * job ID; only the most recent execution can be cancelled, since each getDataModel call
	 * replaces the listener.
	 */
	public void cancel() throws ASAdaptorException {		
		if (executionListener != null 
				&& executionListener.getExecutionID() != null) {
			try {
				getAnalyticApi().cancelExecution(executionListener.getExecutionID());
			} catch (ApiException e) {
				throw new ASAdaptorException(e);
			}
		}
	}	
	
	/**
	 * Converts {"K":{"leftUpperX":-10,"leftUpperY":50,"rightLowerX":10,"rightLowerY":40}} into a
	 * map from K to Properties holding -10.0, 50.0, 10.0 and 40.0 under the same four keys; every
	 * top-level key must map to such an extent object.
	 */
	private Map<String, Properties> jsonSRToMap(String spatialReferences){
		Map<String, Properties> map = new HashMap<String, Properties>();
		try {
	        JSONObject mapObj = JSONObject.parse(spatialReferences);
	        Set entries = mapObj.keySet();
			for(Object entry : entries)
			{
				// A missing corner field leads to a NullPointerException and a non-numeric one to
				// a ClassCastException; the public callers wrap both in ASAdaptorException.
				JSONObject jsonExtent = (JSONObject) mapObj.get(entry);
				Properties props = new Properties();
				props.put(TOP_LEFT_X, ((Number) jsonExtent.get(TOP_LEFT_X)).doubleValue());
				props.put(TOP_LEFT_Y, ((Number) jsonExtent.get(TOP_LEFT_Y)).doubleValue());
				props.put(BOTTOM_RIGHT_X, ((Number) jsonExtent.get(BOTTOM_RIGHT_X)).doubleValue());
				props.put(BOTTOM_RIGHT_Y, ((Number) jsonExtent.get(BOTTOM_RIGHT_Y)).doubleValue());
				map.put((String) entry, props);	
			}
		} catch (IOException e) {
			// Parse failures surface as IllegalArgumentException, which the callers' Throwable
			// catch wraps in turn.
			throw new IllegalArgumentException(e.getMessage());
		}
		return map;
	}
	
	/**
	 * The unit is nested as its own object under the unit key rather than flattened into the
	 * system object.
	 */
	private JSONObject toJSON(CoordinateSystem system) {
		JSONObject json = new JSONObject();
		json.put(NAME_TAG, system.getName()); 
	    json.put(WKID_TAG, system.getWellKnownId()); 
	    json.put(WKT_TAG, system.getWellKnownText());
	    json.put(IS_PROJECTION, system.isProjection());
	    JSONObject jsonUnit = new JSONObject();
	    jsonUnit.put(UNIT_DISPLAY, system.getUnit().getDisplay());
	    jsonUnit.put(UNIT_VALUE, system.getUnit().getValue());
	    json.put(UNIT, jsonUnit);
	    return json;
	}

	/**
	 * Builds one JSON object per recommended system, without the isProjection and unit keys; each
	 * transform-method pair becomes its own single-entry object {first: second} inside
	 * trans_methods, so pairs that share a first value stay in separate objects.
	 */
	@SuppressWarnings("unchecked")
	private JSONArray toJSON(List<RecommendedProjectCoordinateSystem> systems) {
		JSONArray jsonArray = new JSONArray();
		for (RecommendedProjectCoordinateSystem system : systems) {
			JSONObject json = new JSONObject();
			json.put(NAME_TAG, system.getName()); 
			json.put(WKID_TAG, system.getWellKnownId());
			json.put(WKT_TAG, system.getWellKnownText());

			JSONArray jsonMtds = new JSONArray();
			List<Tuple2<String, String>> mtds = system.getTransformMethods();
			for (Tuple2<String, String> mtd : mtds) {
				JSONObject jsonMtd = new JSONObject();
				jsonMtd.put(mtd._1(), mtd._2());
				jsonMtds.add(jsonMtd);
			}
			json.put(TRAN_METHOD_TAG, jsonMtds);
			jsonArray.add(json);
		}		
	    return jsonArray;
	}
	
	/**
	 * A serialization failure yields an empty string rather than an exception, so callers add that
	 * empty string as a result entry.
	 */
	private String jsonToString(JSONObject jsonSys) {
		String serialized = "";
		try {
			serialized = jsonSys.serialize();
		} catch (IOException e) {
			// Not throwing an exception
		}
		return serialized;
	}
	
	/**
	 * Reads the whole stream as UTF-8 in 4096-char chunks; try-with-resources closes the reader,
	 * and through it the underlying stream.
	 */
	private String inputStreamToString(InputStream inputStream) throws ASAdaptorException {
		final int BUFFER_SIZE = 4096;
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
			char[] inputBuffer = new char[BUFFER_SIZE];
			int charRead = -1;
			// read returns -1 only at end of stream, and only the chars actually read are
			// appended, so a partly filled buffer adds no stale characters.
			while ((charRead = reader.read(inputBuffer)) != -1) {
				sb.append(inputBuffer, 0, charRead);
			}
		} catch (UnsupportedEncodingException e) {
		} catch (IOException e) {
			throw new ASAdaptorException(e.getMessage());
		}
		return sb.toString();
	}
	
	/**
	 * Records the job ID from onInit and the error text from onError, plus a status that every
	 * callback overwrites, so getStatus reports whichever callback ran last.
	 */
	private class DefaultExecutionListener implements ExecutionListener
	{
		private String executionID = null;
		private ASExecutionStatus status = ASExecutionStatus.ES_NOT_STARTED;
		private String errMessage = null;


		@Override
		public void onCancel()
		{
			status = ASExecutionStatus.ES_CANCELLED;
		}

		@Override
		public void onError(String message, String exception, String location)
		{
			status = ASExecutionStatus.ES_FAILED;
			// Keeps the exception argument, not the message, as the error text that getDataModel
			// passes to ASAdaptorException.
			this.errMessage = exception;
		}

		@Override
		public void onInit(String jobId)
		{
			this.executionID = jobId;
			status = ASExecutionStatus.ES_RUNNING;
		}

		/**
		 * The adaptor keeps no data from messages or progress; these callbacks only mark the run
		 * as RUNNING.
		 */
		@Override
		public void onMessage(String data)
		{
			status = ASExecutionStatus.ES_RUNNING;
		}

		@Override
		public void onProgress(Progress progress)
		{
			status = ASExecutionStatus.ES_RUNNING;
		}

		@Override
		public void onSuccess(ExecutionResults results)
		{
			status = ASExecutionStatus.ES_SUCCEEDED;
		}

		public String getExecutionID()
		{
			return executionID;
		}
		
		public ASExecutionStatus getStatus() {
			return status;
		}

		public String getError() {
			return errMessage;
		}

	}
}
