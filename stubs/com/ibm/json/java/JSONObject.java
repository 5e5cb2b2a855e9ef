// Stand-in for IBM JSON4J's JSONObject: parsing and writing are handed on to json-simple.
package com.ibm.json.java;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONValue;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

@SuppressWarnings({ "rawtypes", "serial" })
public class JSONObject extends HashMap {

	public static JSONObject parse(String text) throws IOException {
		try {
			return (JSONObject) new JSONParser().parse(text, new ContainerFactory() {
				public Map createObjectContainer() {
					return new JSONObject();
				}

				public List creatArrayContainer() {
					return new JSONArray();
				}
			});
		} catch (ParseException e) {
			throw new IOException(e.toString());
		}
	}

	public String serialize() throws IOException {
		StringWriter writer = new StringWriter();
		JSONValue.writeJSONString(this, writer);
		return writer.toString();
	}
}
